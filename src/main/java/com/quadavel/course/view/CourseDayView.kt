/*
 * Shows one course day: a pager of day pages, a horizontal strip of day labels, and the selected
 * day's duration, intensity, difficulty, rest and lock state. bind installs the pager adapter and
 * calls setCourse. setCourse stores the current lesson's scheduleId as todayScheduleId and its
 * position as currentIndex, then fills the strip and details. A tap on the strip goes through
 * onItemClick, which moves the pager and calls showSchedule. showSchedule tells the listener
 * whether the day is a rest day or lies after today.
 */
package com.quadavel.course.view

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quadavel.course.CoursePagerAdapter
import com.raltania.db.DateFormatter
import com.raltania.diet.view.MyViewPager1
import com.walk.steps.mm.R
import unnamed.AppDataManager
import unnamed.BillingManager
import unnamed.CourseProgress
import unnamed.ScheduleDay
import unnamed.BaseRecyclerAdapter

class CourseDayView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    BaseRecyclerAdapter.ItemClickListener {

    private lateinit var mViewPager: MyViewPager1
    private var dayAdapter: CourseDayAdapter? = null
    private lateinit var dayRecyclerView: RecyclerView
    private lateinit var timeView: TextView
    private lateinit var kcalView: TextView
    private lateinit var difficultView: TextView
    private lateinit var mRestView: View
    private lateinit var mLockView: View
    private lateinit var mLockTxt: TextView

    private var listener: CourseDayListener? = null

    private var todayScheduleId = 0
    private var currentIndex = 0
    private var hasNextLock = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_course_day, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mViewPager = findViewById(R.id.course_view_pager)
        // Swiping is off, so the page changes only through code that keeps it in step with
        // currentIndex.
        mViewPager.setSwipeEnabled(false)
        dayRecyclerView = findViewById(R.id.course_day_list)
        timeView = findViewById(R.id.course_day_time)
        kcalView = findViewById(R.id.course_day_kcal)
        difficultView = findViewById(R.id.course_day_difficult)
        mRestView = findViewById(R.id.course_day_rest)
        mLockView = findViewById(R.id.course_day_lock)
        mLockTxt = findViewById(R.id.course_day_lock_txt)

        dayRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (dayRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Items redrawn by notifyItemChanged in onItemClick switch state with no animation.
        dayRecyclerView.itemAnimator = null
    }

    fun bind(fm: FragmentManager, course: CourseProgress, listener: CourseDayListener?) {
        this.listener = listener
        mViewPager.adapter = CoursePagerAdapter(context, fm, course)
        setCourse(course)
    }

    fun setCourse(course: CourseProgress) {
        val current = course.findCurrentLesson()
        // With no current lesson, the view keeps whatever state it had before.
        if (current != null) {
            // todayScheduleId holds a scheduleId, while currentIndex is a list position. isFuture
            // compares scheduleIds against todayScheduleId.
            todayScheduleId = current.second!!.scheduleId
            currentIndex = current.first
            mViewPager.currentItem = currentIndex
            setupDayList(course.getLessons())
            // This must be set before showSchedule, because updateLock reads it.
            hasNextLock = course.isSpecialType() || course.getType() == 1
            // setup infos of current
            showSchedule(course.getLessons()[currentIndex])
        }
    }

    private fun setupDayList(schedules: List<ScheduleDay>) {
        // With zero or one lesson the strip is hidden and no new adapter is made.
        if (schedules.size <= 1) {
            dayRecyclerView.visibility = View.GONE
            return
        }
        dayAdapter = CourseDayAdapter(context, schedules)
        dayAdapter!!.setIndexes(todayScheduleId, currentIndex)
        dayAdapter!!.setItemClickListener(this)
        dayRecyclerView.adapter = dayAdapter
        // The strip scrolls to one day before the current one so the previous day stays in view:
        // current 0 gives 0 and current 5 gives 4.
        val scrollIndex = if (currentIndex - 1 < 0) 0 else currentIndex - 1
        dayRecyclerView.scrollToPosition(scrollIndex)
    }

    fun showSchedule(schedule: ScheduleDay) {
        timeView.text = DateFormatter.formatDuration(schedule.totalDuration)
        kcalView.text = "${schedule.totalIntensity}"
        // phase.index is used directly as a position in the string array, so it must fall inside
        // the array.
        difficultView.text = context.resources.getStringArray(R.array.subs_plan_title_array)[schedule.phase.index]
        updateLock(schedule)
        mRestView.visibility = if (schedule.isActionListEmpty) View.VISIBLE else View.GONE
        // The flag is true for a rest day or a day after today.
        listener?.onScheduleShown(schedule, schedule.isActionListEmpty || isFuture(schedule))
    }

    fun updateLock(schedule: ScheduleDay) {
        // For VIP users, every shown day is saved as the current day by its scheduleId.
        if (BillingManager.instance.isLocalVip) {
            AppDataManager.getInstance().setCurrentDay(schedule.scheduleId)
        }
        var lock = false
        if (hasNextLock && !schedule.isInCurrentPlan) {
            mLockTxt.text = context.resources.getText(R.string.unlodk_next_schedule)
            lock = true
        }
        // This check comes second, so when both locks apply the future-day text replaces the
        // next-schedule text.
        if (isFuture(schedule)) {
            mLockTxt.text = context.resources.getText(R.string.toast_click_undo_item)
            lock = true
        }
        mLockView.visibility = if (lock) View.VISIBLE else View.GONE
    }

    override fun onItemClick(view: View, index: Int) {
        // Tapping the already selected day does nothing.
        if (index == currentIndex) return
        val adapter = dayAdapter
        if (adapter != null) {
            adapter.setIndexes(todayScheduleId, index)
            // currentIndex still holds the old position here, so this redraws the previously
            // selected item as unselected.
            adapter.notifyItemChanged(currentIndex)
            adapter.notifyItemChanged(index)
            mViewPager.currentItem = index
            showSchedule(adapter.getItem(index))
        }
        // currentIndex changes even when no adapter exists.
        currentIndex = index
    }

    /**
     * The comparison is strict, so today itself is not a future day: with todayScheduleId 4,
     * scheduleId 5 is future and 4 is not.
     */
    private fun isFuture(schedule: ScheduleDay) = schedule.scheduleId > todayScheduleId

}
