/*
 * A rest-screen overlay that turns taps on its banner, skip, +10 and close controls into
 * ClickAction values for an ActionPresenter. onFinishInflate looks up each child view by id, so
 * the layout must contain all of them. Only after that does it register this view as their click
 * listener. Taps are dropped until setActuator supplies a presenter. Taps on the overlay itself
 * are consumed without any action.
 */
package com.galdedor.training

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galdedor.typeface.AppFont
import com.galdedor.typeface.applyFont
import com.walk.steps.mm.R

class RestActionLayout : ConstraintLayout, View.OnClickListener {
    lateinit var fraction: TextView
    lateinit var ready2Go: TextView
    lateinit var nextName: TextView
    lateinit var gif: ImageView
    lateinit var closeButton: ImageView
    lateinit var timerButton: TimerButton
    lateinit var skipButton: TextView
    lateinit var add10: TextView
    private lateinit var nextBanner: ConstraintLayout

    private var actuator: ActionPresenter? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        fraction = findViewById(R.id.fraction)
        ready2Go = findViewById(R.id.ready_to_go)
        nextName = findViewById(R.id.next_name)
        gif = findViewById(R.id.gif)
        closeButton = findViewById(R.id.close)
        nextBanner = findViewById(R.id.next_banner)
        timerButton = findViewById(R.id.oval_view)
        add10 = findViewById(R.id.add10)
        skipButton = findViewById(R.id.skip)
        // The skip button is marked selected on inflate, and nothing in this class clears that
        // state.
        skipButton.isSelected = true
        nextBanner.setOnClickListener(this)
        add10.setOnClickListener(this)
        skipButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        // Registering the root makes it clickable. Taps on empty overlay area then land in
        // onClick's else branch instead of passing to views underneath.
        setOnClickListener(this)
        val font = AppFont.Anton

        // Only the fraction text gets the Anton font.
        applyFont(font, fraction)
    }

    fun setActuator(iActuator: ActionPresenter) {
        this.actuator = iActuator
    }

    override fun onClick(view: View?) {
        // Both checks guard the whole when. The branches still use ?. because actuator is a
        // mutable var.
        if (view !=null && actuator !=null){
            when(view){
                nextBanner->{
                    actuator?.onAction(ClickAction.Preview)
                }
                skipButton->{
                    actuator?.onAction(ClickAction.Skip)
                }
                add10->{
                    actuator?.onAction(ClickAction.Add10)
                }
                closeButton->{
                    actuator?.onAction(ClickAction.Back)
                }
                else ->{
                    if (view == this){

                    }
                }
            }
        }
    }
}
