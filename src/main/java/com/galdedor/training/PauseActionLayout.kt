/*
 * A pause overlay that hides itself and fires the resume callback when it or its start button is
 * tapped. Clicks are wired in onFinishInflate, so the layout must contain start_btn. The callback
 * can be set before or after inflation.
 */
package com.galdedor.training

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.walk.steps.mm.R

class PauseActionLayout : ConstraintLayout, View.OnClickListener {

    private lateinit var startBtn: ImageView
    private var resumeCallback: unnamed.VoidAction<Unit>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener(this)
        this.startBtn = findViewById(R.id.start_btn)
        startBtn.setOnClickListener(this)
    }

    fun setResumeCallback(resumeCallback: unnamed.VoidAction<Unit>) {
        this.resumeCallback = resumeCallback
    }

    override fun onClick(view: View?) {
        if (view == null) return
        // The overlay is hidden before the callback runs, so it disappears even when no callback
        // was set.
        visibility = View.INVISIBLE
        resumeCallback?.invoke()
    }

}
