/*
 * Shows a month calendar of diet records and a summary of how many days in a month have a valid
 * record. onCreate sets up the calendar view, limits it to dates between a fixed minimum and
 * today, and registers this activity as both its decorator and its date listener. It then computes
 * the summary for the current month. Each date selection runs updatePunchDescription again. That
 * method counts the days on a worker thread with one ReportManager query per day, then posts the
 * text back to the UI thread. getDecorations returns the month's diet records as a one-element
 * list, and shouldDecorate reads that list at index 0.
 */
package com.raltania.diet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadavel.base.BaseActivity
import com.raltania.db.DietReport
import com.raltania.db.ReportManager
import com.zenrevo.history.CalendarDecorator
import com.galdedor.utils.AppUtils
import com.galdedor.view.SecondPagerToolBar1
import com.galdedor.widget.calendarview.CalendarDay
import com.galdedor.widget.calendarview.CalendarMode
import com.galdedor.widget.calendarview.MaterialCalendarView
import com.galdedor.widget.calendarview.OnDateSelectedListener
import com.walk.steps.mm.R
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import unnamed.ArrayWeekDayFormatter
import unnamed.EventReporter
import unnamed.MonthArrayTitleFormatter
import unnamed.ThreadUtil
import java.util.Calendar

class DietCalenderActivity1 : BaseActivity(), CalendarDecorator, SecondPagerToolBar1.ToolBarListener,
    OnDateSelectedListener {
    private lateinit var mCalenderDescriptionTextView: TextView
    private lateinit var mCalenderShowGoodView: ImageView
    private lateinit var mToolBar: SecondPagerToolBar1

    companion object Launcher {
        /**
         * Starts the activity with a plain intent that carries no extras, so it always opens on
         * today's month.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DietCalenderActivity1::class.java))
        }
    }

    override fun onTabSelected(position: Int) {
    }

    private fun initToolBar() {
        mToolBar = this.findViewById(com.st.adsdk.R.id.toolbar) as SecondPagerToolBar1
        mToolBar.setTitle(this.resources.getString(R.string.exercise_history_title))
        mToolBar.setListener(this)
    }

    override fun onBackClicked() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.diet_make_card)

        initToolBar()

        val calendarView = findViewById(R.id.calendarView) as MaterialCalendarView
        calendarView.setFirstDayOfWeek(7)
        calendarView.setSelectionMode(0)
        calendarView.setLeftArrow(R.drawable.ic_arrow_back)
        calendarView.setRightArrow(R.drawable.ic_arrow_forward)
        calendarView.setSelectionColor(this.resources.getColor(R.color.colorprimary))
        calendarView.setWeekDayTextAppearance(R.style.CalendarTextAppearanceWeek)
        calendarView.setHeaderTextAppearance(R.style.CalendarTextAppearanceHeader)
        calendarView.setDateTextAppearance(R.style.CalendarTextAppearanceDate)
        calendarView.setTitleFormatter(
            MonthArrayTitleFormatter(this.resources.getTextArray(R.array.exercise_history_custom_months))
        )
        calendarView.setWeekDayFormatter(
            ArrayWeekDayFormatter(this.resources.getTextArray(R.array.exercise_history_custom_weekdays))
        )
        // The screen width is split into seven day columns and each tile is made 2dp narrower. For
        // example, a 1080px-wide screen at density 3 gives 1080/7 = 154 by integer division, minus
        // 6px, so each tile is 148px.
        val cellWidth = this.resources.displayMetrics.widthPixels / 7
        val decorationWidth: Int =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                this.resources.displayMetrics
            ).toInt()
        calendarView.setTileWidth(cellWidth - decorationWidth)
        calendarView.setTileHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40f,
                this.resources.displayMetrics
            ).toInt()
        )
        calendarView.setShowOtherDates(1)
        // Selecting today keeps the initial view consistent with updatePunchDescription(null),
        // which summarises the current month.
        calendarView.selectedDate = CalendarDay.today()

        // Setting today as the maximum date and the app's constant as the minimum bounds the
        // months that can be shown.
        calendarView.state().edit()
            .setFirstDayOfWeek(DayOfWeek.SUNDAY)
            .setMinimumDate(
                CalendarDay.from(
                    AppUtils.CALENDER_MIN_DATE.year,
                    AppUtils.CALENDER_MIN_DATE.monthOfYear,
                    AppUtils.CALENDER_MIN_DATE.dayOfMonth
                )
            )
            .setMaximumDate(CalendarDay.today())
            .setCalendarDisplayMode(CalendarMode.MONTHS)
            .commit(null)
        calendarView.addDecorator(this)
        mCalenderDescriptionTextView = this.findViewById(R.id.txt_description) as TextView
        mCalenderShowGoodView = this.findViewById(R.id.img_good) as ImageView
        calendarView.setOnDateChangedListener(this)
        // Passing null makes the summary cover the month containing today.
        updatePunchDescription(null)
        EventReporter.reportDietHistoryFragment()
    }

    override fun onDateSelected(widget: MaterialCalendarView?, date: CalendarDay?) {
        updatePunchDescription(date)
        EventReporter.reportDietHistoryDateClick()
    }

    /**
     * Counts the days of the selected date's month that have a valid record. The count runs off
     * the main thread because it makes one database lookup per day, and the result updates the
     * text and icon only after the count finishes.
     */
    private fun updatePunchDescription(date: CalendarDay?) {
        ThreadUtil.execute(Runnable {
            val calendar = Calendar.getInstance()
            if (date != null) {
                // The day is reset to 1 before the year and month change so that a lenient
                // Calendar cannot roll over. Without it, today being the 31st and the target being
                // February would land in March.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, date.year)
                // CalendarDay months are 1-based here while Calendar.MONTH is 0-based, so month 3
                // (March) becomes 2.
                calendar.set(Calendar.MONTH, date.month - 1)
            }

            // Jumping to the last day of the month lets the loop walk backwards and stop as soon
            // as it steps into the previous month.
            calendar.set(
                Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            )
            val currentMonth: Int = calendar.get(Calendar.MONTH)
            var maxPunchDays = 0

            // Count the days of the month that have a diet record, walking back from the last day
            while (calendar.get(Calendar.MONTH) == currentMonth) {
                val record: DietReport? = ReportManager.getLatestDietRecordOfDay(calendar)
                if (record != null && record.valid) {
                    maxPunchDays += 1
                }
                // Stepping back from day 1 changes the month and ends the loop, so a month takes
                // at most 31 queries.
                calendar.add(Calendar.DAY_OF_MONTH, -1)
            }

            // The views are only touched on the UI thread, because this code runs on ThreadUtil's
            // worker.
            runOnUiThread(Runnable {
                if (maxPunchDays != 0) {
                    mCalenderDescriptionTextView.setText(
                        String.format(
                            this.resources.getString(R.string.diet_punch_in_max_punch_day),
                            maxPunchDays
                        )
                    )
                    mCalenderShowGoodView.visibility = View.VISIBLE
                } else {
                    mCalenderDescriptionTextView.setText(this.resources.getString(R.string.diet_punch_in_no_records))
                    mCalenderShowGoodView.visibility = View.GONE
                }
            })
        })
    }

    override fun shouldDecorate(date: LocalDate, reportList: List<Any>): Boolean {
        // Expects element 0 to be the List<DietReport> built by getDecorations. An empty list or
        // another element type would throw here.
        val reports: List<DietReport> = reportList[0] as List<DietReport>
        for (report in reports) {
            if ((report.year == date.year) &&
                (report.day == date.dayOfMonth) &&
                (report.month + 1) == (date.month.value)
            ) {
                return true
            }
        }
        return false
    }

    override fun getDecorations(calendarDay: CalendarDay):List<Any?>{
        // Only year, month and day are set, so the time-of-day fields keep the current time. Only
        // the month matters for the lookup below.
        val calender: Calendar = Calendar.getInstance()
        calender.set(Calendar.YEAR, calendarDay.year)
        calender.set(Calendar.MONTH, calendarDay.month - 1)
        calender.set(Calendar.DAY_OF_MONTH, calendarDay.day)
        val decors = ArrayList<Any>()
        // The whole month's records go in as the single element, which is the shape shouldDecorate
        // casts at index 0.
        decors.add(ReportManager.getDietRecordsByMonth(calender))
        return decors
    }

}
