/*
 * Shows a reward button whose icon, exposure source and guide tip depend on a mode (0 or 1), and
 * overlays a highlight tip under it the first time it appears in each mode. setRewardVisible
 * routes to showReward or hideReward. showReward reports an exposure event on each hidden-to-shown
 * change and posts showGuide to run later on the view's message queue. The guide reads the number
 * held in rewardText, so setTipText must have set an integer string before the button is shown.
 * Whether the guide may still appear is stored in CountStorage under a key ending in the mode
 * number, and it is cleared once the tip has been shown.
 */
package com.galdedor.view

import android.content.Context
import android.graphics.RectF
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.snail.utilsdk.CountStorage
import com.snail.utilsdk.DensityUtils
import com.walk.steps.mm.R
import unnamed.AppDataManager
import unnamed.EventReporter
import zhy.com.highlight.interfaces.HighLightInterface
import zhy.com.highlight.position.OnBaseCallback
import zhy.com.highlight.shape.RectLightShape
import zhy.com.highlight.view.HightLightView

class RewardAdBtn1(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var rewardImage: ImageView
    private lateinit var rewardText: TextView
    /**
     * In practice 0 or 1. It selects the icon, exposure source, tip width and tip background, and
     * it is the suffix of the guide storage key.
     */
    private var rewardMode = 0
    private var rewardShown = false

    private val spManager: CountStorage = AppDataManager.getInstance().countStorage
    private val guideKeyPrefix = "key_sp_reward_btn_guide_times"

    override fun onFinishInflate() {
        super.onFinishInflate()
        rewardImage = findViewById<ImageView>(R.id.view_reward_bg)
        rewardText = findViewById<TextView>(R.id.view_reward_txt)
        // Starts in mode 0 so the scan icon is set before any caller changes the mode.
        setRewardMode(0)
    }


    /**
     * Modes other than 0 and 1 leave the current image in place but are still stored, so they
     * report source 6 and use the full tip width.
     */
    fun setRewardMode(mode: Int) {
        when (mode) {
            0 -> rewardImage.setImageDrawable(
                context.resources.getDrawable(
                    R.drawable.ic_reward_scan
                )
            )
            1 -> rewardImage.setImageDrawable(
                context.resources.getDrawable(
                    R.drawable.ic_reward_heart
                )
            )
        }
        rewardMode = mode;
    }

    fun setTipText(text: String){
        rewardText.setText(text);
    }

    fun setRewardVisible(visible: Boolean) {
        if (visible) {
            showReward()
        } else {
            hideReward()
        }
    }

    private fun showReward() {
        // This guard keeps repeated show calls from reporting the exposure again or stacking a
        // second guide.
        if (this.isRewardShown()) {
            return
        }
        rewardShown = true
        visibility = View.VISIBLE
        // Posted so the highlight runs after the now-visible view has been laid out and its bounds
        // are known.
        post { this.showGuide() }
        this.reportExposure()
    }

    private fun reportExposure() {
        val source =
            if (rewardMode == 1) 7 else 6
        /*
         * 曝光
         */EventReporter.reportVideoButtonFragment(
            source,
            2
        )
    }


    private fun hideReward() {
        rewardShown = false
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        visibility = View.INVISIBLE
    }

    fun isRewardShown(): Boolean {
        return rewardShown
    }

    private fun showGuide() {
        if (!canShowGuide()) return
        zhy.com.highlight.HighLight(context).addHighLight(this,
            R.layout.view_reward_tips,
            object : OnBaseCallback(15f) {
                override fun getPosition(
                    x: Float,
                    y: Float,
                    rectF: RectF,
                    marginInfo: zhy.com.highlight.HighLight.MarginInfo
                ) {
                    val width =
                        context.resources.getDimensionPixelSize(R.dimen.reward_guide_dialog_width)
                    // Mode 1 narrows the tip to 75% of the dimension, so 200px becomes 150px.
                    val realWidth = if (rewardMode == 1) (width * 0.75f).toInt() else width
                    // This puts the tip's right edge on the button's horizontal centre. For rect
                    // right 300, width 120 and realWidth 150, left = 300 - 60 - 150 = 90.
                    marginInfo.leftMargin = rectF.right - rectF.width()/2 - realWidth;
                    marginInfo.topMargin = y + rectF.height() + offset;
                }
            }, RectLightShape()
        ).setOnShowCallback(
            object : HighLightInterface.OnShowCallback {
                override fun onShow(view: HightLightView) {
                    if (rewardMode == 1) {
                        val tipParent = view.findViewById<View>(com.st.rewardsdk.R.id.tip_parent)
                        tipParent.setBackgroundResource(R.drawable.bg_heart_bubble)
                        val padding = DensityUtils.dp2px(23f)
                        val hPadding = DensityUtils.dp2px(30f)
                        tipParent.setPadding(hPadding, padding, hPadding, padding)
                    }
                    val tipDialogTip = context.resources.getString(R.string.photo_tip)
                    val tipText = view.findViewById<TextView>(R.id.tip_text)
                    // Throws NumberFormatException unless the button text is a plain decimal
                    // integer.
                    val isLeft = rewardText.text.toString().toInt()
                    tipText.text = String.format(tipDialogTip, isLeft)
                    // Clearing the flag only inside onShow means the guide for this mode counts as
                    // seen only once it has actually appeared.
                    markGuideSeen()
                }
            }).show()
    }

    private fun canShowGuide() = spManager.getBoolean(guideKey(), true)


    private fun markGuideSeen() = spManager.putBoolean(guideKey(), false)

    private fun guideKey(): String = guideKeyPrefix + rewardMode
}
