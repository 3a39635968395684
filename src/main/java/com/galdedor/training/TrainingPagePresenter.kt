/*
 * Drives one training action page. It fills in the layout when started, routes the layout's button
 * clicks to the stage listener and the event reporter, and runs either a repetition count or a
 * countdown. At construction the presenter registers itself with the layout as both the click
 * handler and the video callback. For repetition actions, each onPlaybackStopped adds a round, and
 * the stage moves on once the rounds exceed the repeat count. For time-based actions,
 * onCountdownTick speaks the last seconds and advances when none are left. The timer starts and
 * stops only while stage.isNotPaused is true, but the video follows in every case.
 */
package com.galdedor.training

import android.media.MediaPlayer
import android.view.View

import com.walk.steps.mm.R

import unnamed.EventReporter
import unnamed.TrainingAction
import unnamed.VideoPlaybackListener

class TrainingPagePresenter(
    private val stage: TrainingStepListener,
    private val layout: TrainingActionLayout,
    private val training: TrainingAction
) : ActionPresenter(), VideoPlaybackListener {
    /**
     * Each click goes to the matching stage call and, for most actions, an event report. Actions
     * not listed are ignored.
     */
    override fun onAction(action: ClickAction) {
        when (action) {
            ClickAction.Timer -> {
                stage.pause()
                EventReporter.reportPauseClick(training)
            }

            ClickAction.Sound -> {
                // The new setting is the opposite of the button's current selected state. The
                // button is then reread from the tracker, so it shows the stored value.
                getTracker().setSoundOn(!layout.soundBtn.isSelected())
                layout.soundBtn.setSelected(getTracker().isSoundOn())
                EventReporter.reportTrainingVoiceClick(training)
            }

            ClickAction.Music -> {
                getTracker().setMusicOn(!layout.musicBtn.isSelected())
                layout.musicBtn.setSelected(getTracker().isMusicOn())
                // Music is also forwarded to the stage, which the sound toggle is not.
                stage.setMusicOn(layout.musicBtn.isSelected())
            }

            ClickAction.Help -> {
                stage.showDetail(training)
                EventReporter.reportTrainingDetailClick(training)
            }

            ClickAction.Back -> stage.back()
            ClickAction.Next -> {
                stage.next(this, training)
                EventReporter.reportTrainingNext(training)
            }

            ClickAction.Previous -> {
                stage.previous(this, training)
                EventReporter.reportTrainingPrevious(training)
            }

            ClickAction.VideoBtn -> {
                stage.openVideo(training)
                EventReporter.reportTrainingVideoClick(training)
            }

            else -> {}
        }
    }

    /**
     * Registers this presenter with the layout, so the layout's clicks and video events come back
     * here.
     */
    init {
        layout.setActuator(this)
        layout.setCallBack(this)
    }

    override fun onStart() {
        layout.setTraining(training)
        // Shown 1-based: index 2 in a day of 8 actions reads "3/8".
        layout.fraction.text = "${training.index + 1}/${training.schedule.actionCount}"
        layout.readLy.visibility = View.INVISIBLE

        layout.rewardTip.visibility = View.VISIBLE
        layout.playTools.visibility = View.VISIBLE
        layout.mReadyTimer.visibility = View.INVISIBLE
        layout.readSkip.visibility = View.INVISIBLE
        layout.nameTv.text = training.title
        layout.previous.setVisibilityState(if (training.isFirst()) View.INVISIBLE else View.VISIBLE)

        // Next is shown only once the action is saved or skipped.
        if (training.isSaved()) {
            layout.next.setVisibilityState(View.VISIBLE)
        } else {
            layout.next
                .setVisibilityState(if (training.isSkipped() || training.isSaved()) View.VISIBLE else View.INVISIBLE)
        }

        // A hidden next button is also made fully transparent and unclickable. A visible one is
        // restored to full opacity and made clickable.
        val next = layout.next
        if (next.visibility == View.VISIBLE) {
            next.alpha = 1f
            next.isClickable = true
        } else {
            next.alpha = 0f
            next.isClickable = false
        }
        layout.soundBtn.setSelected(getTracker().isSoundOn())
        layout.musicBtn.setSelected(getTracker().isMusicOn())

        // A repetition action takes precedence over a time-based one. If neither applies, no timer
        // is created.
        when {
            training.hasRepeat() -> {
                layout.setLooping(false)
                layout.mTimerBtn.setDisplayMode(0)
                layout.mTimerBtn.showPauseIcon()
                layout.mTimerBtn.setProgress(0.0f)
                layout.mTimerBtn.setProgress(0.0f)
                layout.repeatTimer.text = "X" + training.getRepeatCount()
                // Repetition actions use a fixed 60000 ms timer. The round label ends up as
                // "round/count", for example "1/10".
                timer = TickTimer(layout.mTimerBtn, 60000)
                timer?.startTimer()
                stage.speak(training.getRound().toString())
                layout.repeatTimer.text = "${training.getRound()}/${training.getRepeatCount()}"
            }

            training.isTimeBased() -> {
                layout.setLooping(true)
                layout.mTimerBtn.setDisplayMode(layout.getContext().getResources().getColor(R.color.training_page_timer_in_c))
                layout.mTimerBtn.showPauseIcon()
                // Time-based actions loop the video, and the timer runs for the action's seconds
                // in milliseconds, for example 30 s gives 30000.
                timer = TickTimer(layout.mTimerBtn, training.getSeconds() * 1000)
                timer?.startTimer()
            }
        }
    }

    /**
     * Treated exactly like an activity resume.
     */
    override fun onPauseAction() {
        onActivityResume()
    }

    override fun onCountdownTick(elapsed: Int) {
        if (timer == null) return
        // For example, with 30 seconds and 25 elapsed, this is 5.
        val remaining = training.getSeconds() - elapsed
        // Integer division: for both 30 and 31 seconds, the cue fires at 15 elapsed.
        if (training.isTimeBased() && elapsed == training.getSeconds() / 2) {
            stage.speak(R.string.tts_half_time)
        }
        if (training.isTimeBased()) {
            layout.repeatTimer.text = "$remaining''"
            // Only the last five seconds matter here. At 0 left the stage is told to go to the next
            // step; at 1 to 5 left the number is spoken.
            if (remaining <= 5) {
                if (remaining != 0) {
                    stage.speak(remaining.toString())
                } else {
                    stage.next(this, training)
                }
            }
        }
        // For actions without repetitions, any text-to-speech line keyed to the elapsed second is
        // spoken. Null or empty lines are skipped.
        if (!training.hasRepeat()) {
            val str = training.getTts(elapsed)
            if (str != null && str.length > 0) {
                stage.speak(str)
            }
        }
    }

    /**
     * The button's progress tracks only time-based actions. Other actions notify the stage only at
     * 0 and at 1.
     */
    override fun onProgress(progress: Float) {
        if (training.isTimeBased()) {
            layout.mTimerBtn.setProgress(progress)
        }
        if (training.isTimeBased() || progress == 0.0f || progress == 1.0f) {
            stage.updateProgress(this, training, progress, false)
        }
    }

    /**
     * Used for rounds. Unlike onProgress, it passes true as the last argument to the stage.
     */
    private fun updateProgress(progress: Float) {
        layout.mTimerBtn.setProgress(progress)
        stage.updateProgress(this, training, progress, true)
    }

    /**
     * Both pause and resume unregister the timer and stop the video.
     */
    override fun onPause() {
        timer?.unregister()
        layout.stopVideo()
    }

    override fun onResume() {
        timer?.unregister()
        layout.stopVideo()
    }

    /**
     * The timer is stopped only when the stage reports not paused. The video is paused in every
     * case.
     */
    override fun stopTimer() {
        if (stage.isNotPaused()) {
            timer?.stopTimer()
        }
        layout.stopVideo()
    }

    /**
     * The end of a rest is handled the same way as a stop.
     */
    override fun onRestEnd() {
        stopTimer()
    }

    override fun onActivityResume() {
        // The timer restarts only while the stage is not paused. The video resumes in every case.
        if (stage.isNotPaused()) {
            timer?.startTimer()
        }
        layout.resumeVideo()
    }

    override fun onDetach() {
        layout.resetVideo()
    }

    override fun onPrepared(mp: MediaPlayer) {
    }

    // Counts one repetition and moves on once all repetitions are done.
    override fun onPlaybackStopped() {
        training.setRound(training.getRound() + 1)
        if (training.getRound() > training.getRepeatCount()) {
            stage.next(this, training)
        } else {
            stage.speak(training.getRound().toString())
        }
        layout.repeatTimer.text = "${training.getRound()}/${training.getRepeatCount()}"
        // For example, with a repeat count of 4 and round 1, the round becomes 2: "2" is spoken,
        // the label reads "2/4", and the progress is 0.5.
        updateProgress(training.getRound().toFloat() / training.getRepeatCount())
    }
}
