/*
 * Shows a month calendar of heart-rate readings, marks days that have readings, and lists one
 * day's readings below it, newest first. A selected-month anchor drives everything: loadRecords
 * and findLatestDate use it to pick the last day in that month with data, and refreshData moves
 * the calendar there and feeds that day through onDateSelected. onDateSelected refills the list
 * that the adapter shares and sorts it, while setEmptyState swaps between the list and the empty
 * panel. The custom LayoutManager sizes the list to its full height so an enclosing layout does
 * the scrolling, and tapping a row opens that reading by the id stored in the row.
 */
package com.zenrevo.heartrate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.quadavel.base.BaseActivity
import com.raltania.db.HeartRate
import com.raltania.db.HeartRateRepository
import com.zenrevo.history.CalendarDecorator
import com.zenrevo.history.HistoryConstraintLayout1
import com.zenrevo.history.HistoryRelativeLayout1
import com.galdedor.utils.AppUtils
import com.galdedor.view.SecondPagerToolBar1
import com.galdedor.widget.calendarview.CalendarDay
import com.galdedor.widget.calendarview.CalendarMode
import com.galdedor.widget.calendarview.MaterialCalendarView
import com.galdedor.widget.calendarview.OnDateSelectedListener
import com.galdedor.widget.calendarview.OnMonthChangedListener
import com.walk.steps.mm.R
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import unnamed.BaseRecyclerAdapter
import unnamed.EventReporter
import unnamed.MonthArrayTitleFormatter
import unnamed.ViewHolder
import unnamed.ArrayWeekDayFormatter
import java.text.SimpleDateFormat
import java.util.Calendar

class HeartRateHistoryActivity1 : BaseActivity(), View.OnClickListener, CalendarDecorator,
  SecondPagerToolBar1.ToolBarListener, OnMonthChangedListener, OnDateSelectedListener,
  BaseRecyclerAdapter.ItemClickListener {

  /**
   * Month anchor; it is set to the current time on first load and moved by onMonthChanged, and
   * findLatestDate reads it with !! so it must be set first.
   */
  private var selectedDate: Calendar? = null

  private lateinit var toolBar: SecondPagerToolBar1

  private lateinit var scrollChildLayout: HistoryConstraintLayout1

  private lateinit var emptyDataLayout: LinearLayout

  private lateinit var recyclerAdapter: HeartRateAdapter

  /**
   * Last day of the selected month that has readings, or null when the month has none.
   */
  private var latestDate: Calendar? = null

  private lateinit var calendarView: MaterialCalendarView

  private lateinit var historyRecyclerView: RecyclerView

  private lateinit var historyDataLayout: HistoryRelativeLayout1

  private lateinit var goView: View

  private val monthRecords = ArrayList<HeartRate>()

  /**
   * The same list instance is handed to the adapter, so onDateSelected refills it in place and
   * only needs to notify.
   */
  private val dayRecords = ArrayList<HeartRate>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs before initViews because initViews passes latestDate into the calendar state.
    loadRecords()
    initViews()
    EventReporter.reportHrHFragment()
  }

  override fun onResume() {
    super.onResume()
    refreshData()
  }

  /**
   * Recomputes latestDate on every resume so readings added elsewhere are picked up; with no data
   * in the month it shows the empty panel instead of selecting a day.
   */
  private fun refreshData() {
    findLatestDate()
    recyclerAdapter.notifyDataSetChanged()
    if (latestDate != null) {
      val year = latestDate!![Calendar.YEAR]
      val month = latestDate!![Calendar.MONTH] + 1
      val day = latestDate!![Calendar.DATE]
      val calendarDay = CalendarDay.from(year, month, day)
      calendarView.setCurrentDate(calendarDay)
      onDateSelected(calendarView, calendarDay, true)
    } else {
      setEmptyState(false)
    }
  }

  private fun loadRecords() {
    if (selectedDate == null) {
      selectedDate = Calendar.getInstance()
    }
    monthRecords.clear()
    monthRecords.addAll(HeartRateRepository.getHeartRatesByMonth(selectedDate!!))
    findLatestDate()
  }

  /**
   * Walks back from the month's last day to the first day with any readings. For a 31-day month
   * with data only on the 5th, day 31 is empty, then 30 to 6 are queried and found empty, and day
   * 5 matches. Thirty steps reach day 1 even from 31, and the day > 1 guard stops the walk at the
   * 1st, so latestDate stays null if no day matches.
   */
  private fun findLatestDate() {
    latestDate = null
    val tempDate = Calendar.getInstance()
    tempDate.timeInMillis = selectedDate!!.timeInMillis
    tempDate[Calendar.DATE] = tempDate.getActualMaximum(Calendar.DATE)
    // check the last day of the month first
    var seeds = HeartRateRepository.getHeartRatesByDay(tempDate)
    // no data on the last day, step back one day at a time
    if (seeds.isEmpty()) {
      for (i in 0..29) {
        val currentDay = tempDate[Calendar.DATE]
        if (currentDay > 1) {
          tempDate.add(Calendar.DATE, -1)
          // reduce one day
          seeds = HeartRateRepository.getHeartRatesByDay(tempDate)
          // data is available in this day
          if (seeds.isNotEmpty()) {
            // Stores the working Calendar itself, not a copy, and break stops it from being
            // changed again.
            latestDate = tempDate
            break
          }
        }
      }
    } else {
      latestDate = tempDate
    }
  }

  private fun initViews() {
    setContentView(R.layout.act_heart_rate_history)
    setupToolbar()
    emptyDataLayout = findViewById(R.id.empty_layout)
    scrollChildLayout = findViewById(R.id.scroll_child_layout)
    historyDataLayout = findViewById(R.id.history_data_layout)
    historyRecyclerView = findViewById(R.id.recycle_view)
    historyDataLayout.recyclerView = historyRecyclerView
    goView = findViewById(R.id.img_go_exercise)
    goView.setOnClickListener(this)
    recyclerAdapter = HeartRateAdapter(this, dayRecords)
    recyclerAdapter.setItemClickListener(this)
    historyRecyclerView.adapter = recyclerAdapter
    historyRecyclerView.layoutManager = LayoutManager(historyRecyclerView, scrollChildLayout, this)
    calendarView = findViewById(R.id.calendarView)
    scrollChildLayout.calendarView = calendarView
    scrollChildLayout.historyDataLayout = historyDataLayout
    scrollChildLayout.emptyLayout = emptyDataLayout
    scrollChildLayout.recyclerView = historyRecyclerView
    calendarView.setDecorator(this)
    calendarView.setOnMonthChangedListener(this)
    calendarView.setOnDateChangedListener(this)
    calendarView.setFirstDayOfWeek(7)
    calendarView.setLeftArrow(R.drawable.ic_arrow_back)
    calendarView.setRightArrow(R.drawable.ic_arrow_forward)
    calendarView.setSelectionColor(resources.getColor(R.color.colorprimary))
    calendarView.setWeekDayTextAppearance(R.style.CalendarTextAppearanceWeek)
    calendarView.setHeaderTextAppearance(R.style.CalendarTextAppearanceHeader)
    calendarView.setDateTextAppearance(R.style.CalendarTextAppearanceDate)
    calendarView.setTitleFormatter(
      MonthArrayTitleFormatter(resources.getTextArray(R.array.exercise_history_custom_months))
    )
    calendarView.setWeekDayFormatter(
      ArrayWeekDayFormatter(resources.getTextArray(R.array.exercise_history_custom_weekdays))
    )
    val dimension: Float
    val displayMetrics = resources.displayMetrics
    // Each day tile gets one seventh of the screen width less 2dp. For example, a 1080px screen at
    // density 3 gives 154 - 6 = 148px.
    val paddingLeft = displayMetrics.widthPixels / 7
    dimension = 2f
    val padding =
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, resources.displayMetrics)
        .toInt()
    calendarView.setTileWidth(paddingLeft - padding)
    calendarView.setTileHeight(
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).toInt()
    )
    calendarView.setSelectionMode(1)
    val calendarDay = CalendarDay.today()
    calendarView.setSelectedDate(calendarDay)
    // The shown range runs from AppUtils.CALENDER_MIN_DATE to today, with Sunday as the first
    // weekday, and latestDate is passed through from loadRecords.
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
      .setLatestDate(latestDate)
  }

  private fun setupToolbar() {
    toolBar = findViewById(R.id.toolbar)
    toolBar.setTitle(resources.getString(R.string.exercise_history_title))
    toolBar.setToolBarListener(this)
  }

  /**
   * The id comes back from the contentDescription that bindItem sets, so the two methods must
   * agree on that format.
   */
  override fun onItemClick(view: View?, position: Int) {
    val id = view?.contentDescription?.toString()?.toLong()
    HeartRateResultActivity1.start(this, id!!, true)
    EventReporter.reportHrBpmClick()
  }

  class HeartRateAdapter(ctx: Context, list: List<HeartRate>) :
    BaseRecyclerAdapter<HeartRate>(ctx, list) {

    private val context: Context = ctx
    private val timeFormat = SimpleDateFormat("HH:mm", ctx.resources.configuration.locale)

    override fun getItemLayoutId(viewType: Int): Int {
      return R.layout.heart_rate_history_item
    }

    /**
     * Maps bpm to a zone: 0-89 resting, 90-117 warming, 118-135 fat burn, 136-153 high and
     * anything else extreme. For example, 120 falls into fat burn and 160 into extreme.
     */
    override fun bindItem(holder: ViewHolder?, position: Int, item: HeartRate?) {
      val imgIcon = holder?.getImageView(R.id.img_icon)!!
      imgIcon.isActivated = true
      val txtStatus = holder!!.getTextView(R.id.txt_status)!!
      val value = item?.heartRate
      if (value in 0..89) {
        txtStatus.text = context.getString(R.string.heart_rate_result_type_resting)
        imgIcon.setImageResource(R.drawable.sel_heart_rate_resting)
      } else if (value in 90..117) {
        txtStatus.text = context.getString(R.string.heart_rate_result_type_warming)
        imgIcon.setImageResource(R.drawable.sel_heart_rate_warming)
      } else if (value in 118..135) {
        txtStatus.text = context.getString(R.string.heart_rate_result_type_fat)
        imgIcon.setImageResource(R.drawable.sel_heart_rate_fat_burn)
      } else if (value in 136..153) {
        txtStatus.text = context.getString(R.string.heart_rate_result_type_hign)
        imgIcon.setImageResource(R.drawable.sel_heart_rate_high_strength)
      } else {
        txtStatus.text = context.getString(R.string.heart_rate_result_type_extreme)
        imgIcon.setImageResource(R.drawable.sel_heart_rate_extreme)
      }
      val txtDate = holder.getTextView(R.id.txt_log_time)!!
      txtDate.text = timeFormat.format(item?.logDate)
      val txtValue = holder.getTextView(R.id.txt_value)!!
      txtValue.text = item?.heartRate.toString()
      // Stores the record id as text for onItemClick to parse back into a Long.
      holder.itemView.contentDescription = item?.id.toString()
    }
  }

  // newest log first
  private object LogDateComparator : Comparator<HeartRate> {
    /**
     * Compares o2 to o1, which gives descending log time, so a 09:30 entry sorts ahead of an 08:00
     * entry.
     */
    override fun compare(o1: HeartRate, o2: HeartRate): Int {
      return o2.logDate.time.compareTo(o1.logDate.time)
    }
  }

  /**
   * CalendarDay months are 1-based and Calendar months 0-based, hence the -1. The whole month's
   * readings are returned as the single element of the list, which shouldDecorate unpacks.
   */
  override fun getDecorations(calendarDay: CalendarDay): MutableList<Any> {
    val date = Calendar.getInstance()
    date.set(Calendar.YEAR, calendarDay.year)
    date.set(Calendar.MONTH, calendarDay.month - 1)
    date[Calendar.DAY_OF_MONTH] = calendarDay.day
    val list = HeartRateRepository.getHeartRatesByMonth(date)
    return mutableListOf(list)
  }

  override fun shouldDecorate(date: LocalDate, dataList: List<Any>): Boolean {
    val list = dataList[0] as List<HeartRate>
    list.forEach {
      // HeartRate.month is compared with +1, so it is 0-based like Calendar. A stored month of 2
      // matches March, which is month value 3.
      if (it.year == date.year && it.day == date.dayOfMonth && it.month + 1 == date.month.value) {
        return true
      }
    }
    return false
  }

  private fun setEmptyState(hasData: Boolean) {
    if (hasData) {
      emptyDataLayout.visibility = View.GONE
      historyDataLayout.visibility = View.VISIBLE
    } else {
      emptyDataLayout.visibility = View.VISIBLE
      historyDataLayout.visibility = View.GONE
    }
  }

  /**
   * Moves the anchor into the newly shown month and then re-runs refreshData. The month's latest
   * day with data is then selected, or the empty panel is shown if the month has none.
   */
  override fun onMonthChanged(widget: MaterialCalendarView?, date: CalendarDay?) {
    if (date != null) {
      monthRecords.clear()
      selectedDate?.set(Calendar.YEAR, date.year)
      selectedDate?.set(Calendar.MONTH, date.month - 1)
      selectedDate?.set(Calendar.DAY_OF_MONTH, date.day)
      monthRecords.addAll(HeartRateRepository.getHeartRatesByMonth(selectedDate!!))
    }
    findLatestDate()
    refreshData()
  }

  override fun onDateSelected(
    widget: MaterialCalendarView, date: CalendarDay, selected: Boolean
  ) {
    // Always shows the list panel, even when the chosen day returns no readings.
    setEmptyState(true)
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, date.year)
    calendar.set(Calendar.MONTH, date.month - 1)
    calendar[Calendar.DAY_OF_MONTH] = date.day
    val list = HeartRateRepository.getHeartRatesByDay(calendar)
    dayRecords.clear()
    list.forEach {
      dayRecords.add(it)
    }
    // Sorts newest first before notifying so rows appear in that order.
    dayRecords.sortWith(LogDateComparator)
    historyRecyclerView.adapter?.notifyDataSetChanged()
    EventReporter.reportHrDateClick()
  }

  /**
   * Only the secondary constructor fills the lateinit fields, so building it with the context
   * alone would fail in onMeasure.
   */
  class LayoutManager(context: Context) : LinearLayoutManager(context) {
    private lateinit var recyclerView: RecyclerView
    private lateinit var scrollChildLayout: HistoryConstraintLayout1
    private lateinit var context: Context
    constructor(
      recyclerView: RecyclerView,
      scrollChildLayout: HistoryConstraintLayout1,
      context: Context
    ) : this(context) {
      this.recyclerView = recyclerView
      this.scrollChildLayout = scrollChildLayout
      this.context = context
    }

    /**
     * With items present, its height is the item height times the item count, so the list is never
     * clipped inside the outer layout. For example, 4 items at 60px give 240px. With no items it
     * takes the size the parent offers.
     */
    override fun onMeasure(
      recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int
    ) {
      val adapter = recyclerView.adapter!!
      if (adapter.itemCount > 0) {
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val firstHeight = context.resources
          .getDimensionPixelOffset(R.dimen.exercise_history_data_item_height)
        setMeasuredDimension(widthSize, firstHeight * recyclerView.adapter!!.itemCount)
      } else {
        setMeasuredDimension(
          View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec)
        )
      }
    }

    /**
     * The list never scrolls by itself; the enclosing layout scrolls it along with the calendar.
     */
    override fun canScrollVertically(): Boolean {
      return false
    }
  }

  override fun onClick(v: View?) {
    when (v) {
      goView -> finish()
    }
  }

  override fun onBackClick() {
    finish()
  }

  override fun onPageSelected(index: Int) {
  }

  companion object {
    /**
     * Needs no extras, because the screen loads its data from the current month.
     */
    fun start(context: Context) {
      val intent = Intent()
      intent.setClass(context, HeartRateHistoryActivity1::class.java)
      context.startActivity(intent)
    }
  }
}
