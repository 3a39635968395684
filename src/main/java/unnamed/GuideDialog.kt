/*
 * Full-screen transparent dialog that loops a Lottie guide animation chosen by type 1, 2 or 3, and
 * opens the matching activity when tapped. The init block sets the content view and then binds
 * views. bindViews sizes the animation view and picks its asset folder and JSON for the type.
 * Tapping the background or the animation reports a click and calls openTarget, which dismisses
 * only when the jump check passes. The close icon reports a close and dismisses. Back presses are
 * swallowed, so only those two paths close the dialog.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.zentafen.core.StepMatchActivity
import com.st.rewardsdk.luckmodule.scratchcard.view.activity.ScratchCardActivity
import com.st.rewardsdk.luckmodule.turntable.view.activity.TurntableActivity
import com.walk.steps.mm.R

class GuideDialog(
    private val type: Int,
    private val source: Int,
    private val activity: Activity
) :
    Dialog(activity, R.style.TransparentDialog),
    View.OnClickListener {
    lateinit var parentLayout: ConstraintLayout
    lateinit var closeIcon: AppCompatImageView
    lateinit var animView: LottieAnimationView

    init {
        // The layout must be set before bindViews, because every findViewById there looks inside
        // it.
        setContentView(R.layout.dialog_guide)
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        bindViews()
    }

    private fun bindViews() {
        parentLayout = findViewById(R.id.dialog_parent)
        closeIcon = findViewById(R.id.dialog_close_icon)
        animView = findViewById(R.id.anim_view)

        parentLayout.setOnClickListener(this)
        closeIcon.setOnClickListener(this)
        animView.setOnClickListener(this)

        // The cast only holds while anim_view's parent in the layout is a ConstraintLayout.
        val layoutParams = animView.layoutParams as ConstraintLayout.LayoutParams

        // Any other type keeps the layout's size and sets no animation, yet playAnimation is still
        // called below.
        when (type) {
            1 -> {
                layoutParams.width =
                    context.resources.getDimension(com.st.errorsdk.R.dimen.dp_300).toInt()
                layoutParams.height =
                    context.resources.getDimension(com.st.errorsdk.R.dimen.dp_340).toInt()
                animView.layoutParams = layoutParams

                // The folder holds the images that the JSON animation refers to.
                animView.setImageAssetsFolder("images/guide_turntable")
                animView.setAnimation("guide_turntable_anim.json")
            }

            2 -> {
                layoutParams.width =
                    context.resources.getDimension(com.st.errorsdk.R.dimen.dp_300).toInt()
                layoutParams.height =
                    context.resources.getDimension(com.st.errorsdk.R.dimen.dp_320).toInt()
                animView.layoutParams = layoutParams

                animView.setImageAssetsFolder("images/guide_scratch_card")
                animView.setAnimation("guide_scratch_anim.json")
            }
            3 -> {
                layoutParams.width =
                    context.resources.getDimension(com.st.errorsdk.R.dimen.dp_300).toInt()
                layoutParams.height =
                    context.resources.getDimension(com.st.errorsdk.R.dimen.dp_320).toInt()
                animView.layoutParams = layoutParams

                animView.setImageAssetsFolder("images/guide_step_match")
                animView.setAnimation("guide_step_match.json")
            }
        }
        animView.repeatMode = LottieDrawable.RESTART
        // The animation loops without end, restarting from the first frame each time.
        animView.repeatCount = LottieDrawable.INFINITE
        animView.playAnimation()
    }

    /**
     * Left empty so that the back key cannot dismiss the guide.
     */
    override fun onBackPressed() {
    }

    override fun onClick(v: View?) {
        // A null view or any other id is ignored.
        when (v?.id) {
            R.id.dialog_parent, R.id.anim_view -> {
                GuideStatistics.reportClick(type, source)
                openTarget()
            }
            R.id.dialog_close_icon -> {
                GuideStatistics.reportClose(type, source)
                dismiss()
            }
        }
    }

    fun openTarget() {
        when (type) {
            1 -> {
                // If canjump is false, nothing opens and the dialog stays on screen.
                var result = TurntableActivity.checkActivityCanJump(activity)
                if (result.canjump) {
                    TurntableActivity.start(activity, "4")
                    this.dismiss()
                }
            }
            2 -> {
                var result = ScratchCardActivity.checkActivityCanJump(activity)
                if (result.canjump) {
                    ScratchCardActivity.start(activity, "4")
                    this.dismiss()
                }
            }
            3 -> {
                // Skips launching when the host activity is already finishing or the step match
                // cannot be joined.
                if (!activity.isFinishing && StepMatchChecker.canJoin()) {
                    EventReporter.reportStepsRaceClick(4)
                    StepMatchActivity.startFrom(activity, "4")
                    this.dismiss()
                }
            }
        }
    }
}
