/*
 * Provides an inflated action button whose text can carry a reward video icon, and whose
 * visibility changes are passed to an optional callback. setState swaps the leading drawable and
 * reports an event every time state 1 is set, while show and hide toggle visibility and notify the
 * callback with the new value.
 */
package com.zenrevo.heartrate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.walk.steps.mm.R

import unnamed.EventReporter

class HeartRateActionBtn @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private var callback: HeartRateCallback? = null
    private var state: Int = 0
    private var actionText: TextView

    // 0: plain action, 1: action shown with a reward video icon
    fun setState(state: Int) {
        this.state = state

        // Values other than 0 and 1 are stored but leave the drawable as it was.
        when (this.state) {
            0 -> {
                actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            1 -> {
                actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_video, 0, 0, 0)
                EventReporter.reportVideoButtonFragment(7, 1)
            }
        }
    }

    fun getState(): Int = state

    init {
        LayoutInflater.from(context).inflate(R.layout.view_heart_action_btn, this)
        actionText = findViewById<TextView>(R.id.txt_action)
    }

    fun setCallback(callback: HeartRateCallback) {
        this.callback = callback
    }

    fun show() {
        visibility = View.VISIBLE
        callback?.onStateChanged(true)
    }

    fun hide() {
        // INVISIBLE keeps the button's layout space, unlike GONE.
        visibility = View.INVISIBLE
        callback?.onStateChanged(false)
    }
}
