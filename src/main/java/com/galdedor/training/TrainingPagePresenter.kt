package com.galdedor.training

import android.media.MediaPlayer
import android.view.View

import com.walk.steps.mm.R

import unnamed.EventReporter
import unnamed.TrainingAction
import unnamed.VideoPlaybackListener

/**
 * Runs one training page. Repeat-based trainings count rounds from video playback, and timed
 * trainings count down seconds. Button clicks are forwarded to the stage.
 */
class TrainingPagePresenter(
    private val stage: TrainingStepListener,
    private val layout: TrainingActionLayout,
    private val training: TrainingAction
) : ActionPresenter(), VideoPlaybackListener {
    override fun onAction(action: ClickAction) {
        when (action) {
            ClickAction.Timer -> {
                stage.pauseTraining()
                EventReporter.reportPauseClick(training)
            }

            ClickAction.Sound -> {
                // The new value is the inverse of the button's current state. The button then
                // shows the stored setting.
                getSettings().setSoundOn(!layout.getSoundBtn().isSelected())
                layout.getSoundBtn().setSelected(getSettings().isSoundOn())
                EventReporter.reportTrainingVoiceClick(training)
            }

            ClickAction.Music -> {
                getSettings().setMusicOn(!layout.getMusicBtn().isSelected())
                layout.getMusicBtn().setSelected(getSettings().isMusicOn())
                stage.setEnabled(layout.getMusicBtn().isSelected())
            }

            ClickAction.Help -> {
                stage.showTrainingDetail(training)
                EventReporter.reportTrainingDetailClick(training)
            }

            ClickAction.Back -> stage.reset()
            ClickAction.Next -> {
                stage.showStep(this, training)
                EventReporter.reportTrainingNext(training)
            }

            ClickAction.Previous -> {
                stage.bindStep(this, training)
                EventReporter.reportTrainingPrevious(training)
            }

            ClickAction.VideoBtn -> {
                stage.addStep(training)
                EventReporter.reportTrainingVideoClick(training)
            }

            else -> {}
        }
    }

    /**
     * Registers itself with the layout as actuator and callback before onStart runs.
     */
    init {
        layout.setActuator(this)
        layout.setCallBack(this)
    }

    override fun onStart() {
        layout.setTraining(training)
        // For example, index 0 in a schedule of 8 actions reads "1/8".
        layout.getFraction().text = "${training.index + 1}/${training.schedule.actionCount}"
        val readyToolsGroup = layout.getReadyToolsGroup()
        readyToolsGroup.visibility = View.INVISIBLE

        layout.getRewardTip().visibility = View.VISIBLE
        layout.getPlayTools().visibility = View.VISIBLE
        layout.getReadyTimer().visibility = View.INVISIBLE
        layout.getReadSkip().visibility = View.INVISIBLE
        layout.getNameText().text = training.title
        layout.getPrevious().setVisibilityState(if (training.isFirst()) View.INVISIBLE else View.VISIBLE)

        // Saved trainings always show next. Otherwise, next appears only once the training is
        // skipped or completed.
        if (training.isSaved()) {
            layout.getNext().setVisibilityState(View.VISIBLE)
        } else {
            layout.getNext()
                .setVisibilityState(if (training.isSkipped() || training.isCompleted()) View.VISIBLE else View.INVISIBLE)
        }

        val next = layout.getNext()
        // A hidden next button is also made fully transparent and unclickable.
        if (next.visibility == View.VISIBLE) {
            next.alpha = 1f
            next.isClickable = true
        } else {
            next.alpha = 0f
            next.isClickable = false
        }
        layout.getSoundBtn().setSelected(getSettings().isSoundOn())
        layout.getMusicBtn().setSelected(getSettings().isMusicOn())

        when {
            training.hasRepeat() -> {
                layout.setLooping(false)
                layout.getTimerBtn().setDisplayMode(0)
                layout.getTimerBtn().showPauseIcon()
                layout.getTimerBtn().setProgress(0.0f)
                layout.getTimerBtn().setProgress(0.0f)
                layout.getRepeatTimer().text = "X" + training.getRepeatCount()
                // Repeat trainings use a fixed 60000 ms timer regardless of their round count.
                setTimer(ActionPresenter.TickTimer(layout.getTimerBtn(), 60000))
                getTimer()?.startTimer()
                stage.setTitle(training.getRound().toString())
                // Replaces the "X" text set above with round/count, e.g. "1/10".
                layout.getRepeatTimer().text = "${training.getRound()}/${training.getRepeatCount()}"
            }

            training.isTimed() -> {
                layout.setLooping(true)
                layout.getTimerBtn().setDisplayMode(layout.getContext().getResources().getColor(R.color.training_page_timer_in_c))
                layout.getTimerBtn().showPauseIcon()
                // For example, 30 seconds gives a 30000 ms timer.
                setTimer(ActionPresenter.TickTimer(layout.getTimerBtn(), training.getSeconds() * 1000))
                getTimer()?.startTimer()
            }
        }
    }

    override fun onPauseAction() {
        onActivityResume()
    }

    override fun onCountdownTick(remaining: Int) {
        if (getTimer() == null) return
        // For example, with 30 seconds and 25 remaining, this is 5.
        val elapsed = training.getSeconds() - remaining
        // Integer division: for both 30 and 31 seconds, the cue fires at 15 remaining.
        if (training.isTimed() && remaining == training.getSeconds() / 2) {
            stage.setCurrentIndex(R.string.tts_half_time)
        }
        if (training.isTimed()) {
            layout.getRepeatTimer().text = "$elapsed''"
            // Only the first five ticks matter here. At 0 the stage is told to show the step; at 1
            // to 5 the number becomes the title.
            if (elapsed <= 5) {
                if (elapsed != 0) {
                    stage.setTitle(elapsed.toString())
                } else {
                    stage.showStep(this, training)
                }
            }
        }
        // Only non-repeat trainings speak per-second text. Null or empty text is ignored.
        if (!training.hasRepeat()) {
            val str = training.getTts(remaining)
            if (str != null && str.length > 0) {
                stage.setTitle(str)
            }
        }
    }

    override fun onProgress(progress: Float) {
        if (training.isTimed()) {
            layout.getTimerBtn().setProgress(progress)
        }
        // Repeat trainings forward only the 0 and 1 endpoints. Round progress reaches the stage
        // through updateProgress.
        if (training.isTimed() || progress == 0.0f || progress == 1.0f) {
            stage.bindStepWithTiming(this, training, progress, false)
        }
    }

    private fun updateProgress(progress: Float) {
        layout.getTimerBtn().setProgress(progress)
        // Passes true, unlike onProgress, which passes false.
        stage.bindStepWithTiming(this, training, progress, true)
    }

    override fun onPause() {
        getTimer()?.unregister()
        layout.stopVideo()
    }

    override fun onResume() {
        getTimer()?.unregister()
        layout.stopVideo()
    }

    /**
     * The timer is stopped only when the stage reports finished. The video is resumed in every
     * case.
     */
    override fun onStop() {
        if (stage.isFinished()) {
            getTimer()?.stopTimer()
        }
        layout.resumeVideo()
    }

    override fun onRestEnd() {
        onStop()
    }

    override fun onActivityResume() {
        if (stage.isFinished()) {
            getTimer()?.startTimer()
        }
        layout.resetVideo()
    }

    override fun onDestroy() {
        layout.releaseVideo()
    }

    override fun onPrepared(mp: MediaPlayer) {
    }

    // Counts one repetition and moves on once all repetitions are done.
    override fun onPlaybackStopped() {
        training.setRound(training.getRound() + 1)
        if (training.getRound() > training.getRepeatCount()) {
            stage.showStep(this, training)
        } else {
            stage.setTitle(training.getRound().toString())
        }
        layout.getRepeatTimer().text = "${training.getRound()}/${training.getRepeatCount()}"
        // For example, round 3 of 10 gives 0.3.
        updateProgress(training.getRound().toFloat() / training.getRepeatCount())
    }
}
