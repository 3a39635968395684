/*
 * Shows a month calendar of past workouts and, for the selected day, a summary bar plus a list of
 * that day's workouts grouped by category and schedule. On creation it loads the current month's
 * reports and looks back from today for the most recent day with data, then builds the views and
 * selects that day if one was found. Day selection runs onDateSelectedWithState, which queries
 * ReportManager, rebuilds the shared items list and notifies the adapter. Calendar decoration
 * works in two steps: getDecorations fetches a month's reports and shouldDecorate marks a day when
 * any of them falls on it. The custom LayoutManager gives the list its full height so the scroll
 * layout can show every row.
 */
package com.zenrevo.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quadavel.base.BaseActivity
import com.quadavel.course.CourseDataManager
import com.raltania.db.ReportManager
import com.raltania.db.Report
import com.zenrevo.main.MainActivity1
import com.galdedor.utils.AppUtils
import com.galdedor.view.SecondPagerToolBar1
import com.galdedor.widget.calendarview.CalendarDay
import com.galdedor.widget.calendarview.CalendarMode
import com.galdedor.widget.calendarview.MaterialCalendarView
import com.galdedor.widget.calendarview.OnDateSelectedListener
import com.galdedor.widget.calendarview.OnMonthChangedListener
import com.walk.steps.mm.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import unnamed.BaseRecyclerAdapter
import unnamed.EventReporter
import unnamed.MonthArrayTitleFormatter
import unnamed.ViewHolder
import unnamed.ArrayWeekDayFormatter

/**
 * Activity that acts as its own click, toolbar, month-change, date-selection and
 * calendar-decorator listener, so all calendar callbacks land in the methods below.
 */
class CalenderHistoryActivity1 : BaseActivity(), View.OnClickListener,
    CalendarDecorator, SecondPagerToolBar1.ToolBarListener, OnMonthChangedListener, OnDateSelectedListener{

    private lateinit var mToolBar: SecondPagerToolBar1
    private lateinit var mEmptyDataLayout: LinearLayout
    private lateinit var mGoExerciseView: View
    private lateinit var mHistoryBarDataTextView: TextView
    private lateinit var mHistoryBarDateTextView: TextView


    private lateinit var mScrollChildLayout: HistoryConstraintLayout1

    private lateinit var mHistoryDataLayout: HistoryRelativeLayout1

    private lateinit var mHistoryRecyclerView: RecyclerView

    private lateinit var mRecyclerAdapter: HistoryAdapter

    private lateinit var mCalendarView: MaterialCalendarView

    // 最近一次有数据的日期
    private var currentCalendar: Calendar?=null

    /**
     * Holds the reports of the displayed month; filled in loadReports and replaced in
     * onMonthChangedReports.
     */
    private val reports = mutableListOf<Report>()

    /**
     * The list handed to HistoryAdapter at construction; onDateSelectedWithState clears and
     * refills it in place before notifying the adapter.
     */
    private val items = mutableListOf<ExerciseHistoryBean>()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViews, because initViews reads currentCalendar to choose the initial
        // selected date.
        loadReports()
        initViews()
        EventReporter.reportHistoryFragment()
    }



    /**
     * 记录下最近30天内最后一次有数据的日期
     */
    private fun loadReports() {

        val calendar = Calendar.getInstance()
        // Fills reports with every training in the month that contains today.
        reports.addAll(mutableListOf<Report>().apply {
            addAll(ReportManager.getTrainingsByMonth(calendar))
        })

        // 30天内都没有数据时, currentCalendar保持为null
        val calendar2 = Calendar.getInstance()
        val dataByDay = ReportManager.getTrainingsByDay(calendar2)
        // Today is checked first, then up to 30 earlier days one at a time. For example, if today
        // is empty and yesterday has data, the first pass moves calendar2 back one day, finds data
        // and stops.
        if (dataByDay.isNullOrEmpty()){
            var i = 0;
            while (i<30){
                calendar2.add(Calendar.DATE,-1)
                val trainingsByDay = ReportManager.getTrainingsByDay(calendar2)
                if (!trainingsByDay.isNullOrEmpty()){
                    // The break leaves calendar2 on the found day, because the same Calendar
                    // object is stored here rather than a copy.
                    currentCalendar = calendar2
                    break
                }
                i++
            }
        }else{
            currentCalendar = calendar2
        }
    }



    private fun initViews() {
        // The layout has to be inflated before any findViewById call below.
        setContentView(R.layout.act_excecise_history)

        mToolBar = findViewById(com.st.adsdk.R.id.toolbar)
        mToolBar.setTitle(resources.getString(R.string.exercise_history_title))
        mToolBar.setToolBarListener(this)
        mEmptyDataLayout = findViewById(R.id.empty_layout)
        mScrollChildLayout = findViewById(R.id.scroll_child_layout)
        mHistoryDataLayout = findViewById(R.id.history_data_layout);
        mHistoryBarDateTextView = findViewById<TextView>(R.id.history_bar_txt_date);
        mHistoryBarDataTextView = findViewById<TextView>(R.id.history_bar_txt_data);
        mHistoryRecyclerView = findViewById(R.id.recycle_view);
        // The history data layout and the scroll child layout are given the views they work with,
        // and the layout manager gets the list and the scroll layout.
        mHistoryDataLayout.recyclerView = mHistoryRecyclerView
        mGoExerciseView = findViewById(R.id.img_go_exercise);
        mGoExerciseView.setOnClickListener(this);
        mRecyclerAdapter = HistoryAdapter(this, items)
        mHistoryRecyclerView.setAdapter(mRecyclerAdapter);
        mHistoryRecyclerView.setLayoutManager(LayoutManager(mHistoryRecyclerView, mScrollChildLayout, this));
        mCalendarView = findViewById<MaterialCalendarView>(R.id.calendarView)
        mScrollChildLayout.calendarView = mCalendarView
        mScrollChildLayout.historyDataLayout = mHistoryDataLayout
        mScrollChildLayout.emptyLayout = mEmptyDataLayout
        mScrollChildLayout.recyclerView = mHistoryRecyclerView


        val calendar = mCalendarView

        calendar.addDecorator(this);
        calendar.setOnMonthChangedListener(this)
        calendar.setOnDateSelectedListener(this)
        calendar.setFirstDayOfWeek(7)
        calendar.setLeftArrow(R.drawable.ic_arrow_back)
        calendar.setRightArrow(R.drawable.ic_arrow_forward)
        calendar.setSelectionColor(resources.getColor(R.color.colorprimary))
        calendar.setWeekDayTextAppearance(R.style.CalendarTextAppearanceWeek)
        calendar.setHeaderTextAppearance(R.style.CalendarTextAppearanceHeader)
        calendar.setDateTextAppearance(R.style.CalendarTextAppearanceDate)
        calendar.setTitleFormatter(MonthArrayTitleFormatter(resources.getTextArray(R.array.exercise_history_custom_months)))
        calendar.setWeekDayFormatter(ArrayWeekDayFormatter(resources.getTextArray(R.array.exercise_history_custom_weekdays)))
        val displayMetrics = resources.displayMetrics
        // Seven columns, each a seventh of the screen width less 2dp; e.g. a 1080px screen at
        // density 3 gives 154 − 6 = 148px per tile.
        val tileWidth = displayMetrics.widthPixels / 7 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        calendar.tileWidth = tileWidth
        calendar.tileHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).toInt()
        calendar.selectionMode = 1;

        calendar.setCurrentDate(CalendarDay.today());
        val minDate = AppUtils.CALENDER_MIN_DATE;
        // Limits navigation to the range from AppUtils.CALENDER_MIN_DATE up to today and opens on
        // currentCalendar, which may be null.
        calendar.state().edit()
                .setFirstDayOfWeek(DayOfWeek.SUNDAY)
                .setMinimumDate(CalendarDay.from(minDate.year, minDate.monthOfYear, minDate.dayOfMonth))
                .setMaximumDate(CalendarDay.today())
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .setInitialDate(currentCalendar);

        // When no records exist in the last 30 days, no date is selected and the layout's empty state stays shown.
        currentCalendar?.run {
            // Calendar.MONTH counts from 0 while CalendarDay months count from 1, hence the +1;
            // e.g. MONTH 2 becomes month 3.
            val currentDay = CalendarDay.from(this.get(Calendar.YEAR),
                    this.get(Calendar.MONTH)+1, this.get(Calendar.DATE))
            calendar.setSelectedDate(currentDay)
            // Called directly so that the summary bar and the list are filled for the initial
            // date.
            onDateSelectedWithState(calendar, currentDay, true)
        }

    }




    /**
     * Rebuilds the summary bar and the list for the chosen day from that day's reports; the
     * selected flag is not read.
     */
    override fun onDateSelectedWithState(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        val locale = Locale.getDefault()
        // The fields are written without zero padding, so a single-digit month or day shows as one
        // digit.
        mHistoryBarDateTextView.text =  String.format(locale,"%d-%d-%d", date.year ,date.month ,date.day )

        val logDay = Calendar.getInstance()
        logDay.set(Calendar.YEAR, date.year)
        // Converts back to the 0-based Calendar month; hour and minute keep the current time.
        logDay.set(Calendar.MONTH, date.month - 1)
        logDay.set(Calendar.DAY_OF_MONTH, date.day)

        val trainingsByDay = ReportManager.getTrainingsByDay(logDay)
        // Shows the data layout only when the day has reports, otherwise the empty layout.
        updateEmptyState(!trainingsByDay.isNullOrEmpty())
        val map = HashMap<String, ExerciseHistoryBean>()
        var totalCount = 0
        var totalTime = 0
        var totalKcal = 0
        trainingsByDay.forEach {
            // Reports are grouped by "categoryIndex-scheduleId", so repeated sessions of the same
            // schedule merge into one list row.
            var exerciseHistoryBean = map[it.categoryIndex.toString() + "-" + it.scheduleId.toString()]

            var index = 0;
            // Counts the groups already made for this category. A new group's label is that count
            // plus one, so the first schedule of a category gets "01" and the second different
            // schedule gets "02".
            for (k in map.keys) {
                if (k.startsWith(it.categoryIndex.toString() + "-")) {
                    index++;
                }
            }
            if (exerciseHistoryBean == null) {
                // The group keeps the first report's date as its log time, and the list is later
                // sorted by that time.
                exerciseHistoryBean = ExerciseHistoryBean(it.categoryIndex, DecimalFormat("00").format(index + 1.toFloat()), it.calories, it.durationSeconds, it.date)
                map.put(it.categoryIndex.toString() + "-" + it.scheduleId.toString(), exerciseHistoryBean)
            } else {
                exerciseHistoryBean.kcal += it.calories
                exerciseHistoryBean.duration += it.durationSeconds;
            }

            totalKcal += it.calories
            totalTime += it.durationSeconds
            // totalCount only decides whether the bar text is written; it does not appear in the
            // text.
            totalCount += it.roundCount
        }

        if (totalCount > 0) {
            // Splits total seconds into h:m:s; e.g. 3725 gives hours 1, minutes 2, seconds 5, so
            // "01:02:05" with the hour format, while 125 gives "02:05" with the minute format.
            var seconds = totalTime % 60
            var minutesInt = totalTime / 60;
            var minutes = minutesInt % 60
            val hours = minutesInt / 60;

            val exercise_data: String = if (hours == 0) {
                val formatTime = String.format(locale, "%02d:%02d", minutes, seconds)
                String.format(resources.getString(R.string.exercise_history_data_format_min), formatTime, totalKcal)
            } else {
                val formatTime = String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds)
                String.format(resources.getString(R.string.exercise_history_data_format_hour), formatTime, totalKcal)
            }

            mHistoryBarDataTextView.setText(exercise_data)
        }

        items.clear()
        map.values.forEach {
            items.add(it)
        }
        // Rows end up sorted by their first log time, earliest first, whatever order the map
        // returns them in.
        items.sortWith(DateComparator)
        mHistoryRecyclerView.adapter?.notifyDataSetChanged();
    }

    /**
     * Replaces reports with the trainings of the month that contains the new date; the !! throws
     * if the calendar passes a null date.
     */
    override fun onMonthChangedReports(view: MaterialCalendarView?, date: CalendarDay?) {
        reports.clear()
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, date!!.year)
        calendar.set(Calendar.MONTH, date.month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, date.day)
        reports.addAll(mutableListOf<Report>().apply {
            addAll(ReportManager.getTrainingsByMonth(calendar))
        })

    }

    /**
     * calendar data
     */
    override fun getDecorations(calendarDay: CalendarDay): MutableList<Any> {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, calendarDay.year)
        calendar.set(Calendar.MONTH, calendarDay.month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, calendarDay.day)

        val list = mutableListOf<Any>()
        list.add(ReportManager.getTrainingsByMonth(calendar))
        return list
    }

    /**
     * Returns true when any report falls on the given date. Report months are compared with +1
     * because they are 0-based, while LocalDate month values run from 1 to 12.
     */
    override fun shouldDecorate(date: LocalDate, reportList: List<Any>): Boolean {
        // An unchecked cast; it holds only while element 0 is the List<Report> made by
        // getDecorations.
        val reports = reportList[0] as List<Report>

        reports.forEach { report ->
            if (report.year == date.year && report.day == date.dayOfMonth && report.month + 1 == date.month.value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows either the history data layout or the empty layout
     */
    private fun updateEmptyState(hasTaskData: Boolean) {
        // Exactly one of the two layouts is visible at any time.
        if (hasTaskData) {
            mEmptyDataLayout.setVisibility(View.GONE)
            mHistoryDataLayout.setVisibility(View.VISIBLE)
        } else {
            mEmptyDataLayout.setVisibility(View.VISIBLE)
            mHistoryDataLayout.setVisibility(View.GONE)
        }

    }

    override fun onClick(v: View?) {
        if (v == mGoExerciseView) {
            EventReporter.reportHistoryGoClick()
            // Opens the main screen with argument 0, and finish removes this screen from the back
            // stack.
            startActivity(MainActivity1.createIntent(this, 0))
            finish()
        }
    }

    /**
     * One list row: id is the category index, index is the two-digit label, and kcal and duration
     * are vars so that later reports in the same group can add to them.
     */
    data class ExerciseHistoryBean constructor(val id: Int, val index: String, var kcal: Int, var duration: Int, val logTime: Date)

    companion object {

        /**
         * Starts this activity with an explicit intent from any context.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, CalenderHistoryActivity1::class.java)
            context.startActivity(intent)
        }
    }

    override fun onToolBarBack() {
        finish()
    }

    override fun onTabSelected(position: Int) {

    }

    /**
     * Sorts the history items by log time
     */
    private object DateComparator : Comparator<ExerciseHistoryBean> {
        /**
         * Compares epoch milliseconds, so equal log times compare as 0 and earlier times sort
         * first.
         */
        override fun compare(o1: ExerciseHistoryBean, o2: ExerciseHistoryBean): Int {
            return o1.logTime.time.compareTo(o2.logTime.time)
        }
    }

    class HistoryAdapter(context: Context?, beans: List<ExerciseHistoryBean>?): BaseRecyclerAdapter<ExerciseHistoryBean>(context, beans){
        /**
         * Times are shown as 24-hour HH:mm; the !! makes construction fail if the context is null.
         */
        private val timeFormat = SimpleDateFormat("HH:mm", context!!.resources.configuration.locale)

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.exercise_history_item
        }

        override fun bindItem(holder: ViewHolder?, position: Int, data: ExerciseHistoryBean?) {
            // All views are looked up before the data null check, so a missing view throws even
            // for a null item.
            val imgIcon = holder?.getImageView(R.id.img_icon) ?: throw NullPointerException()
            val txtStatus = holder.getTextView(R.id.txt_status) ?: throw NullPointerException()
            val txtLogTime = holder.getTextView(R.id.txt_log_time) ?: throw NullPointerException()
            val txtKcal = holder.getTextView(R.id.txt_kcal) ?: throw NullPointerException()
            val txtDuration = holder.getTextView(R.id.txt_time) ?: throw NullPointerException()

            if (data == null) return
            // Same h:m:s split as the summary bar; e.g. 3725 seconds gives 1, 2 and 5 and uses the
            // hour format.
            val seconds = data.duration % 60
            val minutes = (data.duration / 60) % 60;
            val hours = data.duration / 3600
            // An unknown category id falls back to course 1999; if that is also missing the name
            // is empty, giving a label like "(01)".
            var course = CourseDataManager.instance.findCourseItem(data.id)
            if (course == null) {
                course = CourseDataManager.instance.findCourseItem(1999)
            }

            val name = course?.getName() ?: ""
            txtStatus.text = "$name(${data.index})"
            txtLogTime.text = timeFormat.format(data.logTime)
            when (data.id) {
                in 1000..1999 -> {

                }
            }

            val locale = Locale.getDefault()
            if (0 == hours) {
                val formatTime = String.format(locale, "%02d:%02d", minutes, seconds)
                txtDuration.text = String.format(context.getString(R.string.exercise_history_data_format_time_min), formatTime)
            } else {
                val formatTime = String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds)
                txtDuration.text = String.format(context.getString(R.string.exercise_history_data_format_time_hour), formatTime)
            }

            txtKcal.text = String.format(context.getString(R.string.exercise_history_data_format_kcal), data.kcal)
        }
    }

    /**
     * Sizes the list to fit all its rows so that the enclosing history layout handles scrolling.
     */
    class LayoutManager: LinearLayoutManager {
        constructor(context: Context?) : super(context)
        private lateinit var recyclerView: RecyclerView
        private lateinit var scrollChildLayout: HistoryConstraintLayout1
        private lateinit var context: Context
        /**
         * The constructor used by the activity; onMeasure reads recyclerView and context, so
         * instances made with the one-argument constructor cannot be measured.
         */
        constructor(view: RecyclerView, scrollChildLayout: HistoryConstraintLayout1, context: Context): this(context){
            recyclerView = view
            this.scrollChildLayout = scrollChildLayout
            this.context = context
        }
        override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
            if (recyclerView.adapter!!.itemCount > 0) {
                // fixed height per item, so the list is shown in full inside the scroll layout
                setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), context.resources.getDimensionPixelOffset(R.dimen.exercise_history_data_item_height) * recyclerView.adapter!!.itemCount)
                return
            }
            // With no items, the incoming sizes are passed through unchanged.
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec))
        }

        /**
         * Vertical scrolling of the list is turned off, so a drag on it does not scroll the list
         * itself.
         */
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
}
