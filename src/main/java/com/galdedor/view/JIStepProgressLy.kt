/*
 * Shows today's step count against a 6,000-step target, together with a staged step reward task.
 * The view listens to StepTable while attached and refreshes on step changes and whenever its
 * window becomes visible. showStep is the single place that updates the number, the progress bar,
 * currentTask and the button state. A click on a collectable task shows a coin dialog after 600
 * ms, tagged with rewardTag. A successful reward video carrying that tag adds coins and shows the
 * double-coin dialog after a further 600 ms. All these dialogs share one mObtainCoinDialog field.
 */
package com.galdedor.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cytarel.earn.EarnFragment
import com.cytarel.reminder.db.StepTable
import com.st.rewardsdk.StaticsHelper
import com.st.rewardsdk.controller.JiController
import com.st.rewardsdk.data.bean.JiTask
import com.st.rewardsdk.data.bean.TaskState
import com.st.rewardsdk.taskmodule.common.controller.RewardManager
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog
import com.st.rewardsdk.taskmodule.view.dialog.CoinObtainCompareDialog
import com.walk.steps.mm.R
import unnamed.AnalyticsLogger
import unnamed.StepBean

class JIStepProgressLy : ConstraintLayout, View.OnClickListener,
    StepTable.StepDataListener,
    IRewardObserver {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * This holds the last shown count, so that onClick can run showStep again without reading
     * StepTable.
     */
    private var stepCount = 0
    /**
     * showStep reassigns this on every call. Null means no step task is available, so clicks do
     * nothing.
     */
    private var currentTask: JiTask? = null
    /**
     * The target caps the progress bar at full and decides when the "completed" label appears.
     */
    private val targetSteps = 6_000
    private lateinit var mStepNumber: TextView
    private lateinit var mCustomProgressBar: MainStepProgressBar
    private lateinit var mStepTv: TextView
    private lateinit var imageView: ImageView
    private lateinit var mBtnStart: Button

    override fun onFinishInflate() {
        super.onFinishInflate()
        mCustomProgressBar = findViewById(R.id.custom_progress)
        imageView = findViewById(R.id.imageView)
        mStepNumber = findViewById(R.id.step_number)
        mStepTv = findViewById(R.id.step_tv)
        mBtnStart = findViewById(R.id.btn_start)
        mBtnStart.setOnClickListener(this)
        mStepTv.setOnClickListener(this)
        // Creating a dialog here makes sure the lateinit field is set before loadRewardVideo can
        // dismiss it.
        mObtainCoinDialog = CoinDoubleDialog(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregisters in onDetachedFromWindow.
        registerStepObserver()
        RewardManager.getInstance().registerRewardObservers(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This removes the listener that registerStepObserver added in onAttachedToWindow.
        StepTable.getInstance(this.context).removeListener(this)
        RewardManager.getInstance().unRegisterRewardObservers(this)
    }

    private fun registerStepObserver() {
        StepTable.getInstance(this.context).addListener(this)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            val stepTable = StepTable.getInstance(this.context)
            // Becoming visible reloads today's stored record rather than using stepCount.
            showStep(stepTable.todayRecord.steps)
        }
    }

    private fun showStep(step: Int) {
        stepCount = step
        mStepNumber.text = step.toString()
        // progress is capped at the daily target
        mCustomProgressBar.setProgress(step.coerceAtMost(targetSteps).toFloat() / targetSteps)
        JiController.getsInstance().taskFinish("walk_bodybuilding")
        // The stage is found with integer division. 0 to 1,499 steps is stage 1, 1,500 is stage 2,
        // and 4,500 is stage 4.
        currentTask = JiController.getsInstance().forceCorrectTaskFinish("count_step_task", step / 1500 + 1)
        if (currentTask != null) {
            mStepTv.text = resources.getString(R.string.ji_zoulu_zhuan)
            if (currentTask!!.taskState == TaskState.TO_BE_COLLECTED) {
                mBtnStart.text = resources.getString(R.string.ji_step_done)
                mBtnStart.isEnabled = true
            } else {
                mBtnStart.text = resources.getString(R.string.ji_step_un_done)
                // The label appears only above 6,000. At exactly 6,000 the button still shows the
                // un-done text.
                if (step > targetSteps) {
                    mBtnStart.text = resources.getString(R.string.completed)
                }
                mBtnStart.isEnabled = false
            }
        } else {
            mBtnStart.text = resources.getString(R.string.ji_step_un_done)
            mBtnStart.isEnabled = false
        }
    }


    override fun onClick(view: View?) {
        // Clicks are ignored unless showStep has found a task waiting to be collected.
        if (currentTask?.taskState != TaskState.TO_BE_COLLECTED) {
            return
        }

        AnalyticsLogger.logTaskClick(currentTask!!.id)

        // Running showStep again updates currentTask and the button right after the click.
        showStep(stepCount)
        EarnFragment.tTeit()

        // The runnable reads currentTask when it runs, not at click time, and does nothing if that
        // is null by then.
        handler.postDelayed(object : Runnable {
            override fun run() {
                val task = currentTask ?: return
                StaticsHelper.GENERAL_GOLD_REWARD(task.rewardNum, "阶段步数")
                mObtainCoinDialog = CoinObtainCompareDialog(context)
                mObtainCoinDialog.setTask(task.id, task.taskName)
                mObtainCoinDialog.setCoinCount(task.rewardNum)
                mObtainCoinDialog.setRewardCoinCount(task.rewardNum)
                // The tag lets watchRewardVideoOver recognise the video callbacks started from
                // this dialog.
                mObtainCoinDialog.setRewardTag(rewardTag)
                mObtainCoinDialog.show()
            }
        }, 600)

    }

    val rewardTag = "JIStepProgressLy"


    override fun onStepDataChanged(stepBean: StepBean, isRefreshed: Boolean, needReFresh: Boolean) {
        if (needReFresh) {
            // The refresh is posted to the view's message queue, so showStep runs on the UI thread
            // even when the data comes from elsewhere.
            post(object : Runnable {
                override fun run() {
                    showStep(stepBean.steps)
                }
            })
        }
    }

    override fun watchRewardVideoOver(
        tag: String?,
        success: Boolean,
        rewardCoinCount: Long,
        coinCount: Long,
        extraInfo: String?,
        extraData: String?
    ) {
        // Callbacks for other tags, and failed videos, are ignored.
        if (rewardTag == tag && success) {
            // Coins are added at once. Only the dialog is delayed.
            JiController.getsInstance().addCoin(rewardCoinCount)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val task = currentTask ?: return
                    StaticsHelper.GENERAL_GOLD_REWARD_DOUBLE(task.rewardNum.toLong(), "阶段步数")
                    mObtainCoinDialog = CoinDoubleDialog(context)
                    mObtainCoinDialog.setTask(task.id, task.taskName)
                    // The dialog shows the amounts from the video callback, not from the task.
                    mObtainCoinDialog.setCoinCount(coinCount)
                    mObtainCoinDialog.setRewardCoinCount(rewardCoinCount)
                    mObtainCoinDialog.show()
                }
            }, 600)
        }
    }

    lateinit var mObtainCoinDialog: CoinDialog
    override fun loadRewardVideo(tag: String?, loaded: Boolean, extraInfo: String?) {
        // This dismisses whichever dialog was assigned last, whatever the tag or the loaded flag.
        if (mObtainCoinDialog != null) {
            mObtainCoinDialog.dismiss()
        }
    }

}
