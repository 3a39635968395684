/*
 * Shows a BMI result dialog. showResult takes a pair of height in centimetres and BMI. It passes
 * the BMI to the dial bar and fills in the healthy weight range, in kg or lb, and the category
 * text. Values the dial bar reports through the registered listener reach onValueChanged. That
 * method picks a body image, moves the four-band gradient background to a band and position, and
 * blends the button text color between neighbouring category colors. show starts the dial
 * animation and re-applies immersive mode on every system UI visibility change. Attaching the
 * dialog to its window reports the stored BMI value.
 */
package com.cytarel.report.bmi

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galdedor.utils.PreferenceStore
import com.galdedor.utils.StringUtils
import com.galdedor.view.LinearGradientView1
import com.snail.utilsdk.WindowUtils
import com.walk.steps.mm.R
import unnamed.EventReporter

class BmiResultDialog(activity: Activity) : Dialog(activity, R.style.TransparentDialog),
    BmiDialBar.OnValueChangeListener {
    /**
     * BMI from the last showResult call. It stays 0 until then, and 0 is what the attach event
     * reports if show runs before showResult.
     */
    private var bmiValue = 0f
    private var targetBmi = 0f
    /**
     * Blends two ARGB ints channel by channel; onValueChanged uses it to mix adjacent category
     * colors by position.
     */
    private val colorEvaluator = ArgbEvaluator()
    private val okButton: Button
    private val sizeText: TextView
    private val bodyLayout: FrameLayout
    private val gradientBackground: LinearGradientView1
    private val bmiText: TextView
    private val bmiTypeText: TextView
    private val bodyImage: ImageView
    private val dialBar: BmiDialBar
    private val animator: ValueAnimator
    /**
     * Button text colors for the four categories, read once in init and blended in pairs in
     * onValueChanged.
     */
    private val healthyColor: Int
    private val underweightColor: Int
    private val overweightColor: Int
    private val obeseColor: Int
    /**
     * Read only in showResult, for the weight unit flag.
     */
    private val prefs: PreferenceStore

    init {
        setContentView(R.layout.bmi_result_dialog)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
        okButton = findViewById(R.id.bt)
        sizeText = findViewById(R.id.bmi_size)
        bodyLayout = findViewById(R.id.body)
        gradientBackground = findViewById(R.id.bg)
        bmiText = findViewById(R.id.bmi_text)
        bmiTypeText = findViewById(R.id.bmi_type)
        bodyImage = findViewById(R.id.img)
        // The color pairs are passed in category order: underweight, healthy, overweight, obese.
        // The band index 0 to 3 that onValueChanged gives to setColorPosition follows this same
        // order.
        gradientBackground.run {
            clearColorStops()
            setColorResources(
                R.color.bmi_result_bmi_body_underweight_color1,
                R.color.bmi_result_bmi_body_underweight_color2
            )
            setColorResources(
                R.color.bmi_result_bmi_body_healthy_color1,
                R.color.bmi_result_bmi_body_healthy_color2
            )
            setColorResources(
                R.color.bmi_result_bmi_body_overweight_color1,
                R.color.bmi_result_bmi_body_overweight_color2
            )
            setColorResources(
                R.color.bmi_result_bmi_body_obese_color1,
                R.color.bmi_result_bmi_body_obese_color2
            )
            val radius = gradientBackground.resources.getDimension(R.dimen.bmi_result_radius)
            setCornerRadii(radius, radius, radius, radius)
        }

        dialBar = findViewById(R.id.dialBar)
        // Registers this dialog so that values reported by the dial bar reach onValueChanged.
        dialBar.setOnValueChangeListener(this)
        okButton.setOnClickListener { dismiss() }
        animator = ValueAnimator.ofFloat(0f, 1f)
        setCanceledOnTouchOutside(true)
        // Applied once here, and again from the listener set in show.
        WindowUtils.applyImmersiveMode(window)
        healthyColor = context.resources.getColor(R.color.bmi_result_bt_healthy_t)
        underweightColor = context.resources.getColor(R.color.bmi_result_bt_underweight_t)
        overweightColor = context.resources.getColor(R.color.bmi_result_bt_overweight_t)
        obeseColor = context.resources.getColor(R.color.bmi_result_bt_obese_t)
        prefs = PreferenceStore(context)
    }

    /**
     * The healthy weight range is BMI 18 to 25 times height in metres squared. For 200 cm, h = 2,
     * so 4 × 18 = 72 and 4 × 25 = 100, shown as "72" and "100", each followed by the unit string.
     */
    fun showResult(result: Pair<Float, Float>) {
        bmiValue = result.second
        dialBar.setValue(bmiValue)
        val h = result.first * 0.01f
        var weight =
            h * h * 18 to h * h * 25
        var unit = context.getString(R.string.report_moniter_dialog_kg)
        // Switches to pounds only when the stored flag equals LB; the default is KG.
        if (StringUtils.isEqual(
                prefs.readString("pref_flag_weight_unit", "KG"),
                "LB"
            )
        ) {
            unit = context.getString(R.string.report_moniter_dialog_lb)
            // Both ends are converted to pounds, e.g. 72 kg / 0.4535 ≈ 158.8 lb.
            weight = weight.first.toPounds() to weight.second.toPounds()
        }
        val weightRange = "${weight.first.formatBmi()}$unit" +
                "~${weight.second.formatBmi()}$unit"
        sizeText.text = context.getString(R.string.bmi_size) + bmiValue.formatBmi()
        // The \r\n puts the weight range on its own line below the detail text.
        bmiText.text = "${context.getString(R.string.bmi_dialog_detail)}\r\n$weightRange."
        // Category cut-offs: below 18 is underweight, 18 to 25 inclusive is healthy, up to 30
        // inclusive is overweight, and above 30 is obese.
        bmiTypeText.text = when {
            result.second < 18 -> context.getString(R.string.bmi_underweight)
            result.second <= 25 -> context.getString(R.string.bmi_healthy)
            result.second <= 30 -> context.getString(R.string.bmi_overweight)
            else -> context.getString(R.string.bmi_obese)
        }
    }


    /**
     * Maps a dial value to a gradient band index, a 0–1 position within that band, a blended
     * button color and a body image. The bands are 14–21 (underweight to healthy), 21–27 (healthy
     * to overweight) and 27–30 (overweight to obese). For example, 24 gives index 1 and position
     * (24 − 21) / 6 = 0.5, which yields a color halfway between healthy and overweight and the
     * healthy image.
     */
    override fun onValueChanged(value: Float) {
        sizeText.text = value.formatBmi()
        val index: Int
        val position: Float
        val color: Int
        var res = 0
        when {
            // Values below 14 are pinned to the start of the first band, with the plain
            // underweight color.
            value < 14 -> {
                index = 0
                position = 0f
                res = R.drawable.ico_bmi_und
                color = underweightColor
            }
            else -> {
                // The image cut-offs are inclusive upper bounds of 18, 25 and 30, set apart from
                // the gradient band limits below.
                res = when {
                    value <= 18 -> R.drawable.ico_bmi_und
                    value <= 25 -> R.drawable.ico_bmi_hea
                    value <= 30 -> R.drawable.ico_bmi_ove
                    else -> R.drawable.ico_bmi_obe
                }
                when {
                    value <= 21 -> {
                        index = 0
                        position = (value - 14) / 7
                        color =
                            colorEvaluator.evaluate(position, underweightColor, healthyColor) as Int
                    }
                    value <= 27 -> {
                        index = 1
                        position = (value - 21) / 6
                        color =
                            colorEvaluator.evaluate(position, healthyColor, overweightColor) as Int
                    }
                    value <= 30 -> {
                        index = 2
                        position = (value - 27) / 3
                        color =
                            colorEvaluator.evaluate(position, overweightColor, obeseColor) as Int
                    }
                    else -> {
                        // Values above 30 are pinned to the start of the last band, with the plain
                        // obese color.
                        index = 3
                        position = 0f
                        color = obeseColor
                    }
                }
            }
        }
        gradientBackground.setColorPosition(index, position)
        okButton.setTextColor(color)
        bodyImage.setImageResource(res)
    }

    /**
     * The dial animation starts only once the dialog is on screen. Immersive mode is re-applied
     * whenever the decor view reports a system UI visibility change.
     */
    override fun show() {
        super.show()
        window!!.decorView.setOnSystemUiVisibilityChangeListener {
            WindowUtils.applyImmersiveMode(window)
        }
        dialBar.startAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sends bmiValue, so showResult must run before show for a real value to be reported.
        EventReporter.reportPopupBmiFragment(bmiValue)
    }

    /**
     * Used only for the weight range in showResult; the BMI value itself has no unit.
     */
    private fun Float.toPounds(): Float = this / 0.4535f
}
