/*
 * Sizes this layout to the sum of the calendar, a fixed divider, the history data and the empty
 * views, using the heights super.onMeasure gave each of them. The calendar, data and empty view
 * fields are lateinit and must be assigned before the first measure pass, since reading them
 * unassigned throws. recyclerView is not read here.
 */
package com.zenrevo.history

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.walk.steps.mm.R

class HistoryConstraintLayout1(context: Context?, attrs: AttributeSet): LinearLayout(context, attrs) {

     lateinit var recyclerView: RecyclerView

     lateinit var calendarView: View

     lateinit var historyDataLayout: View

     lateinit var emptyLayout: View

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (calendarView != null && historyDataLayout != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // The width is the one super.onMeasure measured, kept exact.
            val width = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
            var height = calendarView.measuredHeight
            height += context.resources.getDimensionPixelOffset(R.dimen.exercise_history_divide_height)
            height += historyDataLayout.measuredHeight
            height += emptyLayout.measuredHeight
            // For example, calendar 300 px, divider 20, data 400 and empty 0 sum to a height of
            // 720, made exact whatever the parent offered.
            val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            setMeasuredDimension(width, newHeightMeasureSpec)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
