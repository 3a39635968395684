/*
 * Drives the ready countdown shown before each training action. On start it fills the layout,
 * starts a ten-second TickTimer and records the start time. Each countdown tick updates the number
 * on screen, speaks at fixed seconds and moves to the next step at second 10. Layout clicks come
 * into onAction and are sent on to the stage listener or the tracker. Pause callbacks unregister
 * the timer and pause the video. onRestEnd, which onActivityResume and onPauseAction also reach,
 * restarts them.
 */
package com.galdedor.training

import android.view.View
import com.walk.steps.mm.R
import unnamed.EventReporter
import unnamed.TrainingAction

class TrainingPagePresenter2(
    private val stage: TrainingStepListener,
    private val layout: TrainingActionLayout,
    private val training: TrainingAction
) :
    ActionPresenter() {

    init {
        // The layout gets this presenter at construction, before onStart runs.
        layout.setActuator(this)
    }

    override fun onAction(action: ClickAction) {
        when (action) {
            ClickAction.Layout -> {
                stage.pause()
            }

            ClickAction.Skip -> {
                // The stage advances before the skip is reported.
                stage.next(this, training)
                EventReporter.reportReadySkipClick(training)
            }
            ClickAction.Back -> {
                stage.back()
            }
            ClickAction.Music -> {
                // The tracker gets the opposite of the button's current state. The button then
                // reads the value back, so it shows what the tracker stored, and the stage is told
                // the result.
                getTracker().setMusicOn(!layout.musicBtn.isSelected)
                layout.musicBtn.isSelected = getTracker().isMusicOn()
                stage.setMusicOn(layout.musicBtn.isSelected)
            }
            ClickAction.Sound -> {
                // Sound toggles in the same way as music but does not notify the stage.
                getTracker().setSoundOn(!layout.soundBtn.isSelected)
                layout.soundBtn.isSelected = getTracker().isSoundOn()
            }
            ClickAction.Help -> {
                stage.showDetail(training)
            }
            ClickAction.VideoBtn -> {
                stage.openVideo(training)
            }
            else -> {}
        }
    }

    override fun onStart() {
        layout.setTraining(training)
        layout.soundBtn.isSelected = getTracker().isSoundOn()
        layout.musicBtn.isSelected = getTracker().isMusicOn()
        // The index is zero-based, so index 0 of 8 actions shows "1/8".
        layout.fraction.setText("${training.index + 1}/${training.schedule.actionCount}")
        layout.readLy.visibility = View.VISIBLE
        layout.readNextName.setText(training.title)
        layout.playTools.visibility = View.INVISIBLE
        layout.mReadyTimer.setTextColor(layout.mReadyTimer.resources.getColor(R.color.training_page_timer_t_c))
        layout.mReadyTimer.setTextSize(40f)
        // The countdown runs for 10 × 1000 = 10,000 ms. onCountdownTick converts this to seconds
        // when it computes the number shown.
        timer = TickTimer(layout, 10 * 1000)
        timer!!.startTimer()
        // The start time is stamped after the countdown begins, when the ready screen appears.
        training.setStartTime(System.currentTimeMillis())
        EventReporter.reportReadyFragment(training)
    }

    override fun onActivityResume() {
        onRestEnd()
    }

    override fun onRestEnd() {
        // The timer restarts only when the listener reports not paused. The video restarts either
        // way.
        if (stage.isNotPaused()) {
            timer?.startTimer()
        }
        layout.resumeVideo()
    }

    override fun onPauseAction() {
        // This routes through onActivityResume to onRestEnd, so all three callbacks share the same
        // restart rule.
        onActivityResume()
    }

    override fun onDetach() {
        layout.resetVideo()
    }

    override fun onCountdownTick(second: Int) {
        // Ticks are ignored until onStart has created the timer.
        if (timer == null) {
            return
        }
        // The shown number is the duration in seconds minus the elapsed second, the seconds left.
        val count = timer!!.durationMs / 1000 - second
        layout.mReadyTimer.showText(count.toString())
        // Only ticks 10, 3 and 0 have side effects: going to the next step, announcing the next
        // training, and the start-ready text.
        when (second) {
            10 -> {
                stage.next(this, training)
            }
            3 -> {
                layout.apply {
                    val reString = resources.getString(R.string.training_next_training)
                    val name = training.describe(context)
                    stage.speak(reString + "," + name)
                }
            }
            0 -> {
                layout.apply {
                    stage.speak(R.string.training_start_ready)
                }
            }
        }
    }

    override fun onProgress(progress: Float) {
        layout.mReadyTimer.setProgress(progress)
        // Whatever the ring progress, the stage always receives 0f and true for this ready step.
        stage.updateProgress(this, training, 0f, true)
    }

    override fun onPause() {
        // The timer is unregistered rather than stopped, and onRestEnd calls startTimer on it
        // again.
        timer?.unregister()
        layout.pauseVideo()
    }

    override fun onResume() {
        timer?.unregister()
        layout.pauseVideo()
    }

    override fun stopTimer() {
        // The timer stops only when the listener reports not paused. The video resumes either way.
        if (stage.isNotPaused()) {
            timer?.stopTimer()
        }
        layout.resumeVideo()
    }
}
