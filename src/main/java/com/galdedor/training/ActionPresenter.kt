/*
 * Base class for training-screen presenters: subclasses receive click, lifecycle and timer
 * callbacks, and the inner TickTimer drives the timer callbacks. TickTimer registers with
 * TickHelper and reposts each tick onto its View, so run() executes on the UI thread. From the
 * stopwatch's elapsed time, run() calls onProgress on every tick and onCountdownTick once per new
 * whole second. startTimer must come before any tick, because run() dereferences the stopwatch.
 * stopTimer and unregister both halt ticking; stopTimer also passes the span since startTime to
 * addOffset.
 */
package com.galdedor.training

import android.view.View
import com.galdedor.utils.ElapsedTimer
import com.snail.utilsdk.TickHelper
import unnamed.AppDataManager
import java.util.concurrent.TimeUnit

abstract class ActionPresenter {

    protected var timer : TickTimer? = null
    private val tracker = AppDataManager.getInstance()

    fun getTracker() : AppDataManager {
        return tracker
    }

    abstract fun onAction(action: ClickAction)
    abstract fun onStart()
    abstract fun onPause()
    abstract fun onResume()
    abstract fun onProgress(progress: Float)
    abstract fun onCountdownTick(second: Int)
    abstract fun onDetach()
    abstract fun onPauseAction()
    abstract fun stopTimer()
    abstract fun onRestEnd()

    /**
     * 页面在Resume时会被调用
     */
    abstract fun onActivityResume()

    inner class TickTimer( private val view : View,  private val totalMs: Int) : TickHelper.TickTask(50),Runnable{

        private var stopwatch: ElapsedTimer? = null
        private var addedMs = 0
        private var lastSecond = -1

        override fun onTick() {
            view.post(this)
        }

        override fun run() {
            // Example: total 10000 and ms 4500 give second 4 and percent 0.45.
            val total = durationMs
            val ms = stopwatch!!.elapsed().toInt()
            val percent = ms * 1.0f / total
            val second = ms / 1000
            // Once the elapsed time passes the total, the final second (10 for 10000 ms) is
            // reported once and ticking stops, while progress is pinned at 1.0.
            if (ms > total) {
                val finishSecond = total / 1000
                if (lastSecond != finishSecond) {
                    lastSecond = finishSecond
                    onCountdownTick(finishSecond)
                    unregister()
                }
                onProgress(1.0f)
                return
            }
            if (lastSecond != second) {
                lastSecond = second
                onCountdownTick(second)
            }
            onProgress(percent)
        }

        fun addTime(ms: Int): Int {
            addedMs += ms
            // Clearing lastSecond makes the next tick re-report the current second, so the
            // countdown shows the extended duration.
            lastSecond = -1
            return durationMs
        }

        val durationMs: Int
            get() = totalMs + addedMs

        fun stopTimer() {
            TickHelper.getInstance().unregister(this)
            stopwatch?.addOffset(System.currentTimeMillis() - stopwatch!!.startTime)
            stopwatch?.startTime = System.currentTimeMillis()
        }

        fun unregister() {
            TickHelper.getInstance().unregister(this)
        }

        fun startTimer() {
            if (stopwatch == null) {
                stopwatch = ElapsedTimer(TimeUnit.MICROSECONDS)
            }
            stopwatch!!.startTime = System.currentTimeMillis()
            TickHelper.getInstance().register(this)
        }

    }

}
