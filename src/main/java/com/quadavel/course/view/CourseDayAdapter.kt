/*
 * Binds each ScheduleDay into a horizontal day strip, showing a two-digit label, a selected look
 * for the item at currentIndex, a background highlight for today and a rest dot for days with no
 * actions. setIndexes only stores the two values, so the caller must notify the changed items for
 * them to redraw.
 */
package com.quadavel.course.view

import android.content.Context
import android.view.View
import com.walk.steps.mm.R
import unnamed.ScheduleDay
import unnamed.BaseRecyclerAdapter
import unnamed.ViewHolder

class CourseDayAdapter(context: Context, list: List<ScheduleDay>) :
    BaseRecyclerAdapter<ScheduleDay>(context, list) {

    private var todayScheduleId = 0
    private var currentIndex = 0

    override fun getItemLayoutId(viewType: Int) = R.layout.item_rcv_course_day

    override fun bindItem(helper: ViewHolder?, index: Int, item: ScheduleDay?) {
        // %02d pads to two digits, so scheduleId 3 shows as 03.
        helper?.getTextView(R.id.item_course_label)?.text = String.format("%02d", item?.scheduleId)
        val isCurrent = index == currentIndex
        helper?.getTextView(R.id.item_course_day)?.visibility = if (isCurrent) View.VISIBLE else View.GONE
        helper?.convertView?.isSelected = isCurrent
        // This compares scheduleIds, while the selected look above compares list positions.
        helper?.getView<View>(R.id.item_course_bg)?.isSelected = todayScheduleId == item!!.scheduleId
        helper?.getView<View>(R.id.item_course_rest_dot)?.visibility = if (item!!.isActionListEmpty) View.VISIBLE else View.GONE
    }

    fun setIndexes(todayScheduleId: Int, current: Int) {
        this.todayScheduleId = todayScheduleId
        currentIndex = current
    }
}
