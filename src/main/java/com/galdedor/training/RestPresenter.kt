/*
 * Drives the rest screen before the next action. It counts down a 10-second rest (3 seconds in
 * time-test mode), which the user can extend or skip, and then calls stage.next to move on.
 * onStart fills the layout and creates the TickTimer; the timer's callbacks update the timer
 * button's progress, speak countdown cues and advance when the count reaches zero. Skipping goes
 * through an A/B config that picks among a confirm dialog, a rewarded video or advancing directly.
 * Unless rest is disabled, onStart first shows a coin reward dialog and holds the timer until that
 * dialog closes; while it is open, trainingDone blocks timer restarts.
 */
package com.galdedor.training

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import com.quadavel.course.TextLoader
import com.cytarel.ab.SkipABBean
import com.snail.utilsdk.LogUtil
import com.st.rewardsdk.controller.JiController
import com.st.rewardsdk.taskmodule.common.widget.CircleBarView
import com.walk.steps.mm.R

import unnamed.AdManager
import unnamed.EventReporter
import unnamed.MediaResManager
import unnamed.RestDialog
import unnamed.RewardAdListener
import unnamed.RewardDialog
import unnamed.RewardItem
import unnamed.TaskManager
import unnamed.TrainingAction

class RestPresenter(private val stage: TrainingStepListener, private val layout: RestActionLayout, private val training: TrainingAction) : ActionPresenter()  {
    /**
     * Base rest length; maxRestMs caps how far Add10 can extend it.
     */
    private val restTimeMs = 10 * 1000
    private val maxRestMs = 60 * 1000
    private var imageWidth = 0
    private var imageHeight = 0
    private var skipping = false
    private lateinit var restDialog: RestDialog
    /**
     * When true, finishTraining shows no reward and onStart starts the countdown immediately.
     */
    private var restDisabled = false
    /**
     * Set while the reward dialog is up; onPauseAction and onActivityResume leave the timer
     * stopped until it is cleared.
     */
    private var trainingDone = false

    init {
        layout.setActuator(this)
        val resources = layout.resources
        imageWidth = resources.getDimensionPixelSize(R.dimen.schedule_item_img_width)
        imageHeight = resources.getDimensionPixelSize(R.dimen.schedule_item_img_height)
        restDialog = RestDialog(layout.context)
        restDialog.setListener(object : RestDialog.Listener {
            // Confirming the skip advances at once; cancelling restarts the timer that
            // maybeSkipRest stopped before showing the dialog.
            override fun onConfirm() {
                stage.next(this@RestPresenter, training)
                EventReporter.reportFitRestSkipYes(training.categoryIndex.toString())
                getRestDialog().dismiss()
            }

            override fun onCancel() {
                timer?.startTimer()
                EventReporter.reportFitRestSkipNo(training.categoryIndex.toString())
                getRestDialog().dismiss()
            }
        })
    }

    override fun onAction(action: ClickAction) {
        when (action) {
            ClickAction.Back -> stage.back()
            ClickAction.Next -> stage.next(this, training)
            ClickAction.Skip -> {
                //点击"跳过休息"按钮
                maybeSkipRest()
                EventReporter.reportRestSkip(training)
            }
            ClickAction.Preview -> {
                stage.showDetail(training)
                EventReporter.reportRestPreNext(training)
            }
            ClickAction.Add10 -> {
                // Example: from 10000, five presses reach 60000. At that cap, further presses only
                // show a toast, and the button is deselected once durationMs reaches maxRestMs.
                timer?:return
                val ms = timer!!.durationMs
                if (ms < maxRestMs) {
                    timer!!.addTime(10 * 1000)
                } else {
                    Toast.makeText(layout.context,R.string.too_more_rest, Toast.LENGTH_SHORT).show()
                }
                layout.add10.isSelected = timer!!.durationMs < maxRestMs
                EventReporter.reportRestAddTen(training)
            }
            else -> {
            }
        }
    }

    /**
     * 跳过 or 激励视频 or 倒计时
     */
    private fun maybeSkipRest() {
        var skipRest: SkipABBean? = AdManager.getAbConfig().getAbValue(1673, SkipABBean::class.java)
        if(null==skipRest)
            skipRest = SkipABBean.createDefault()
        var abProbability =false
        val probability = skipRest!!.oProbability
        // random is drawn from 0 to 100 inclusive and a hit is random <= oProbability; for
        // example, with oProbability 30, the draws 0 through 30 hit.
        val random = (Math.random() * 101).toInt()
        if (random <= probability) {
            abProbability = true
        }
        LogUtil.d(TAG, "skipRest:" + skipRest.skipRest + ",abProbability:" + skipRest.oProbability + ",random:" + random)
        // With skipRest 1, a hit stops the timer and asks for confirmation, and a miss advances
        // directly. Any other value stops the timer first. Then a positive probability shows a
        // rewarded video on a hit (advancing on reward, or at once if showRewardVideo returns
        // false) and advances on a miss, while probability 0 shows the confirm dialog.
        when (skipRest.skipRest) {
            1 -> if (probability > 0 && abProbability) {
                timer?.stopTimer()
                EventReporter.reportFitRestSkipShow(training.categoryIndex.toString())
                getRestDialog().show()
            } else {
                stage.next(this, training)
            }
            else -> {
                timer?.stopTimer()
                if (probability > 0) {
                    if (abProbability) {
                        val context = layout.context
                        if (context is Activity) {
                            val result = AdManager.getRewardVideoManager().showRewardVideo(1201, context, object : RewardAdListener {
                                override fun onRewarded(item: RewardItem?, verify: Boolean) {
                                    stage.next(this@RestPresenter, training)
                                }

                                override fun onAdDestroy() {}
                            })
                            if (!result) {
                                stage.next(this, training)
                            }
                        }
                    } else {
                        stage.next(this, training)
                    }
                } else {
                    EventReporter.reportFitRestSkipShow(training.categoryIndex.toString())
                    getRestDialog().show()
                }
            }
        }
    }

    override fun onStart() {
        LogUtil.i("测试", "start")
        skipping = false
        val bitmap = MediaResManager.instance.loadBitmap(training.previewUri, imageWidth, imageHeight)
        layout.gif.setImageBitmap(bitmap)
        layout.add10.isSelected = true
        // fraction shows the 1-based position; for example, index 2 of 8 actions reads "3/8".
        layout.fraction.text = (training.index + 1).toString() + "/" + training.schedule.actionCount
        layout.ready2Go.visibility = View.VISIBLE
        layout.nextName.visibility = View.VISIBLE
        layout.nextName.text = training.title
        layout.timerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,layout.context.resources.getDimension(R.dimen.training_rest_page_time_text))
        layout.timerButton.setTextColor(Color.WHITE)
        layout.timerButton.setDisplayMode(0)
        layout.timerButton.showPauseIcon()
        val delay : Int = if (TextLoader.isTimeTest())  3 * 1000 else restTimeMs
        timer = TickTimer(layout, delay)
        // When finishTraining shows the reward dialog, the timer is created but not started; the
        // dialog's close listener starts it later.
        if (!finishTraining()) {
            timer?.startTimer()
        }
    }

    override fun onPauseAction() {
        // Does nothing while the reward dialog is showing.
        if (!trainingDone) {
            timer?.startTimer()
        }
    }

    override fun onCountdownTick(second: Int) {
        timer ?: return
        // Example: duration 10000 and second 7 leave 3, which is spoken as three. At 0 the
        // presenter advances, which happens when TickTimer reports its final second after running
        // past the end.
        val secondsLeft = timer!!.durationMs / 1000 - second
        layout.timerButton.showText(secondsLeft.toString())
        // On second 1 only the rest announcement is spoken; the 2/3/1 cues are skipped for that tick.
        if (second == 1) {
            stage.speak(layout.resources.getString(R.string.training_has_a_rest) + "," + layout.resources.getString(R.string.training_next_training) + "," + training.describe(layout.context))
            return
        }
        when {
            secondsLeft == 2 -> stage.speak(R.string.two)
            secondsLeft == 3 -> stage.speak(R.string.three)
            secondsLeft == 1 -> stage.speak(layout.context.getString(R.string.one))
            secondsLeft == 0 -> stage.next(this, training)
        }
    }

    override fun onProgress(progress: Float) {
        layout.timerButton.setProgress(progress)
        // Passes a fixed 0.0f to the stage whatever the timer fraction is; only the timer button
        // receives the real fraction.
        stage.updateProgress(this, training, 0.0f, true)
    }

    override fun onPause() {
        timer?.unregister()
    }

    override fun onResume() {
        timer?.unregister()
    }

    override fun stopTimer() {
        timer?.stopTimer()
    }

    override fun onDetach() {}

    override fun onRestEnd() {
        stopTimer()
    }

    override fun onActivityResume() {
        if(!trainingDone){
            LogUtil.i("测试","onActivityResume_1")
            timer?.startTimer()
        }
    }

    fun getStage(): TrainingStepListener {
        return stage
    }

    fun getTraining(): TrainingAction {
        return training
    }

    fun setRestDisabled(restDisabled: Boolean) {
        this.restDisabled = restDisabled
    }

    fun getRestDialog(): RestDialog {
        return restDialog
    }

    fun setTrainingDone(trainingDone: Boolean) {
        this.trainingDone = trainingDone
    }

    /**
     * 完成训练
     *
     * @return 弹出奖励弹窗时返回 true
     */
    private fun finishTraining(): Boolean {
        // Returning false tells onStart to start the countdown at once.
        if (restDisabled) {
            return false
        }
        trainingDone = true
        stopTimer()
        // 刷新任务
        TaskManager.getInstance().refresh()
        val dialog = RewardDialog(layout.context)
        // Math.random() * 11 is below 11, so data is 30 to 40 coins (for example, 0.5 gives 35),
        // and the dialog is given twice that through setRewardCoinCount.
        val data = (30 + Math.random() * 11).toInt()
        val coin = data.toLong()
        EventReporter.reportGeneralGoldReward(coin, "健身动作完成")
        JiController.getsInstance().addCoin(coin)
        dialog.showThree()
        dialog.setCoinCount(coin)
        dialog.setRewardCoinCount(2 * data)
        dialog.setTask("reward_train_done", "健身动作完成")
        dialog.setAdPosition(1603)
        dialog.setCloseListener(object : CircleBarView.OnClickCloseListener {
            override fun click() {
                // Closing clears trainingDone first, so the guard in onActivityResume passes and
                // the rest countdown starts.
                trainingDone = false
                onActivityResume()
            }
        })
        dialog.show()
        return true
    }

    companion object {
        private var TAG = "RestActuator"
    }
}
