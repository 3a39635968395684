/*
 * Measures like a plain relative layout first. Then, if the recycler holds at least one child, it
 * replaces the height with the recycler's measured height plus a fixed top offset. recyclerView is
 * lateinit and must be set before measuring.
 */
package com.zenrevo.history

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.walk.steps.mm.R

class HistoryRelativeLayout1(context: Context?, attrs: AttributeSet): RelativeLayout(context, attrs) {

    lateinit var recyclerView: RecyclerView

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var newHeight = measuredHeight
        // With no children, the size measured by super is kept; the width always is.
        if (recyclerView.childCount > 0) {
            val view = recyclerView.getChildAt(0)
            if (view != null) {
                // Measures only the first child against this layout's specs. The new height still
                // uses the recycler's height from super's pass, so 500 px plus a 40 px offset
                // gives 540.
                measureChild(view, widthMeasureSpec, heightMeasureSpec)
                newHeight = recyclerView.measuredHeight +
                        context.resources.getDimensionPixelOffset(R.dimen.exercise_history_data_top_height)
            }
        }
        setMeasuredDimension(measuredWidth, newHeight)
    }
}
