/*
 * Shows today's step report: distance, calories and walking time as text, a bar chart of recent
 * days, and a dialog when today's steps reach the goal. onCreate builds and styles the views, then
 * initData registers with the event bus and the step table, reads the goal and starts a chart load
 * that runs in the background and is drawn on the main thread through a Handler. Step table
 * callbacks update the figures and either refresh the chart or reload it after a reset. The
 * congratsShown and goalReached flags are shared by onStart, onEvent and the step callback, and
 * decide whether the dialog may appear; the listeners added in initData are removed in onDestroy.
 */
package com.zenrevo.feetstep

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.NotificationManagerCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.Description
import com.quadavel.base.BaseActivity
import com.quadavel.base.MainApp
import com.cytarel.reminder.db.StepTable
import com.galdedor.utils.AppUtils
import com.galdedor.utils.PreferenceStore
import com.galdedor.view.SecondPagerToolBar1
import com.walk.steps.mm.R

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.joda.time.DateTime

import unnamed.AdManager
import unnamed.ConfirmDialog
import unnamed.EventBus
import unnamed.EventListener
import unnamed.EventReporter
import unnamed.StepBean
import unnamed.StepChartHelper
import unnamed.ThreadUtil

class CountFootStepActivity1 : BaseActivity(), StepTable.StepDataListener, SecondPagerToolBar1.ToolBarListener, EventListener {

    /**
     * Opens the screen, storing enterWay as "extra_enter"; initData reads it back, and a value of
     * 2 also triggers a goal-state report.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, enterWay: Int) {
            context.startActivity(Intent(context, CountFootStepActivity1::class.java).putExtra("extra_enter", enterWay))
        }
    }

    private lateinit var kiloValue: TextView
    private lateinit var timeValue: TextView
    private lateinit var calValue: TextView
    private lateinit var stepBarChart: BarChart
    private lateinit var adContainer: FrameLayout

    /**
     * Null until initData creates it; loadStepData and the Handler reach it only through safe
     * calls.
     */
    private var chartHelper: StepChartHelper? = null

    /**
     * True once the dialog has been shown for today's record, either in this instance or as read
     * from a stored congratsState of 1; cleared when the goal is raised above the current count or
     * the step data resets.
     */
    private var congratsShown = false
    /**
     * Set by onEvent when a new goal equals today's count exactly; while it is true
     * showCongratsIfNeeded shows nothing.
     */
    private var goalReached = false
    private var stepGoal = 0

    private lateinit var toolBar: SecondPagerToolBar1
    private lateinit var notificationManager: NotificationManagerCompat
    private val updateWhat = 1
    private val updateDelayMillis: Long = 1500
    /**
     * Receives the message that loadStepData's background task sends after loadData returns, so
     * showChart runs on the main looper only once the data is loaded.
     */
    private val loadStepDataHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == updateWhat) {
                chartHelper?.showChart(stepBarChart)
            }
        }
    }

    private lateinit var preferenceStore: PreferenceStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()

        initData()
    }

    private fun initViews() {
        setContentView(R.layout.act_step_new)

        initToolBar()

        kiloValue = findViewById(R.id.txt_kilo_value)
        timeValue = findViewById(R.id.txt_time_value)
        calValue = findViewById(R.id.txt_cal_value)
        stepBarChart = findViewById(R.id.bar_chart_view)
        adContainer = findViewById(R.id.ad_container)

        //样式优化
        stepBarChart.setBackgroundColor(Color.WHITE)
        stepBarChart.setDrawValueAboveBar(true)
        stepBarChart.setDrawBarShadow(false)
        stepBarChart.setGridBackgroundColor(Color.WHITE)
        stepBarChart.setDrawGridBackground(false)
        stepBarChart.setFitBars(true)
        stepBarChart.setDrawBorders(true)
        stepBarChart.legend?.setEnabled(false)
        stepBarChart.axisRight?.setEnabled(false)
        // Passing null removes the chart's description label.
        stepBarChart.setDescription(null as Description?)
        stepBarChart.xAxis.apply {
            this?.setPosition(XAxis.XAxisPosition.BOTTOM)
            this?.setDrawGridLines(false)
            this?.setTextColor(Color.GRAY)
            // Granularity 1 keeps x labels on whole steps, with seven labels along the bottom.
            this?.setGranularity(1f)
            this?.setLabelCount(7)
        }
        stepBarChart.axisLeft.apply {
            this?.setLabelCount(10, false)
            this?.setSpaceTop(15f)
            this?.setGridColor(Color.TRANSPARENT)
            this?.setTextColor(Color.GRAY)
            // The left axis is pinned to 0–500 rather than scaled to the data.
            this?.setAxisMinimum(0f)
            this?.setAxisMaximum(500f)
        }
        //加载广告
        AdManager.getAdLoader().loadAd(1102, adContainer)
    }

    private fun initToolBar() {
        toolBar = findViewById(R.id.toolbar)
        toolBar.setToolbarTitle(resources.getString(R.string.step_report))
        toolBar.setToolbarTitleColor(Color.WHITE)
        toolBar.setBackgroundColor(Color.TRANSPARENT)
        toolBar.setToolbarIconColor(android.R.color.white)
        toolBar.setOnToolBarListener(this)
    }

    private fun initData() {
        notificationManager = NotificationManagerCompat.from(this)
        EventBus.register(this)
        preferenceStore = PreferenceStore(this)
        // The goal is read before the data load so the entry report below and later congrats
        // checks compare against it.
        stepGoal = getStepObjective(this)

        //取出当前数据库状态，congratsShown为true说明已弹出过
        val stepBean = StepTable.getInstance(this).todayRecord
        // A congratsState of 1 on today's record means the dialog was already shown, so reopening
        // the screen does not show it again.
        if (stepBean != null && stepBean.congratsState == 1) {
            congratsShown = true
        }

        // Registered before the first load so onStepDataChanged receives updates from here on;
        // removed in onDestroy.
        StepTable.getInstance(this).addListener(this)
        chartHelper = StepChartHelper(this)
        loadStepData()

        // Defaults to 1 when the extra is missing.
        var enter = intent.getIntExtra("extra_enter", 1)
        if (enter == 2) {
            // Reports 2 when today's steps have reached the goal, otherwise 1.
            EventReporter.reportEnterGoalState(if (stepBean.steps >= stepGoal) 2 else 1)
        }
        EventReporter.reportEnterWay(enter)
    }

    /**
     * loadData runs off the main thread for AppUtils.STEP_CHART_RANGE, ending at the current time;
     * drawing is left to the Handler.
     */
    private fun loadStepData() {
        ThreadUtil.runInBackground(Runnable {
            chartHelper?.loadData(AppUtils.STEP_CHART_RANGE, DateTime(System.currentTimeMillis()))
            loadStepDataHandler.sendEmptyMessage(updateWhat)
        })
    }

    /**
     * Shows the dialog only when today's steps reach the goal and neither flag is set. It sets the
     * flag and writes the shown state to the table before showing, so a later onStart or a new
     * instance skips it. For example, with goal 2000, 2150 steps and both flags false, it shows
     * once.
     */
    private fun showCongratsIfNeeded() {
        val stepBean = StepTable.getInstance(this).todayRecord
        if (stepBean.steps >= stepGoal) {
            if (!congratsShown && !goalReached) {
                congratsShown = true
                //写入数据库
                StepTable.getInstance(MainApp.getAppContext()).markCongratsShown(true)
                ConfirmDialog(this, R.layout.congratulation_step_dialog).apply {
                    // The step_congra_des string is formatted with the goal as its argument.
                    contentView.findViewById<TextView>(R.id.txt_des).text = String.format(getString(R.string.step_congra_des), stepGoal)
                    val tvDynamicSteps = contentView.findViewById<TextView>(R.id.txt_step_objective)
                    tvDynamicSteps.text = stepGoal.toString()

                    contentView.findViewById<ImageView>(R.id.img_close).setOnClickListener { dismiss() }
                    show()
                    EventReporter.reportCongratsDialogShown()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen after the goal is met shows the dialog
        // if it has not been shown yet.
        showCongratsIfNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()
        StepTable.getInstance(this).removeListener(this)
        EventBus.unregister(this)
    }

    /**
     * Subscribes only to event 8, which onEvent handles.
     */
    override fun getEventIds(): IntArray {
        return intArrayOf(8)
    }

    /**
     * Handles a goal change. If today's count is now below the new goal, the stored and in-memory
     * shown state is cleared so reaching the new goal shows the dialog again. If the count equals
     * the new goal exactly, goalReached blocks the dialog, and above the goal nothing changes. For
     * example, with 2500 steps and the goal raised to 3000, both flags are cleared.
     */
    override fun onEvent(eventId: Int, vararg args: Any?) {
        if (eventId == 8) {
            stepGoal = getStepObjective(MainApp.getAppContext())
            val stepBean = StepTable.getInstance(this).todayRecord
            if (stepBean.steps < stepGoal) {
                StepTable.getInstance(MainApp.getAppContext()).markCongratsShown(false)
                congratsShown = false
                goalReached = false
            } else if (stepBean.steps == stepGoal) {
                goalReached = true
            }
        }
    }

    override fun onBackClick() {
        finish()
    }

    /**
     * Menu id 0 opens UserSetStepActivity; other ids do nothing.
     */
    override fun onMenuClick(id: Int) {
        when (id) {
            0 -> {
                UserSetStepActivity.start(this)
            }
        }
    }

    /**
     * Only callbacks with immediately set to true update the screen, and others are ignored. The
     * work is posted to the UI thread because it touches views.
     */
    override fun onStepDataChanged(stepBean: StepBean, reset: Boolean, immediately: Boolean) {
        if (immediately) {
            runOnUiThread(Runnable {
                // For example, 3000 steps give 1.44 km, 90 kcal and 2,000,000 ms.
                val step = stepBean.steps
                val stepKilo = stepsToKilo(step)
                val stepCal = stepsToCalories(step)
                val stepDuration = stepsToDuration(step)
                val smallMeter = RelativeSizeSpan(0.5f)
                val smallHour = RelativeSizeSpan(0.5f)

                val calString = SpannableStringBuilder("" + stepCal)
                val calSpanString = SpannableStringBuilder("千卡")
                // The unit suffix is drawn at half size, and the span covers both of its
                // characters.
                calSpanString.setSpan(smallMeter, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                calString.append(calSpanString)
                calValue.text = calString

                // Locale.US symbols force a dot separator whatever the device locale, with two
                // decimals; 1.44 becomes "1.44".
                val df = DecimalFormat("#0.00")
                val df2 = DecimalFormatSymbols(Locale.US);
                df2.decimalSeparator = '.'
                df.decimalFormatSymbols = df2
                val dis = df.format(stepKilo.toDouble()).replace(",", ".").replace("∞", ".")

                val timeString = SpannableStringBuilder(dis)
                val timeSpanString = SpannableStringBuilder("公里")
                timeSpanString.setSpan(smallMeter, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                timeString.append(timeSpanString)
                kiloValue.text = timeString

                // Splits milliseconds into whole hours and leftover minutes. For example,
                // 2,000,000 ms is 2000 s, giving h 0 and min 33, shown as "0时33分" with half-size
                // units.
                val min = stepDuration / 1000 % 3600 / 60
                val h = stepDuration / 1000 / 3600
                val minSpanString = SpannableStringBuilder("时")
                val sSpanString = SpannableStringBuilder("分")
                minSpanString.setSpan(smallMeter, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sSpanString.setSpan(smallHour, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                val distanceString = SpannableStringBuilder("" + h)
                distanceString.append(minSpanString).append("" + min).append(sSpanString)
                timeValue.text = distanceString

                // On reset both flags are cleared and the chart is reloaded in the background;
                // otherwise the existing chart is only refreshed.
                if (reset) {
                    congratsShown = false
                    goalReached = false
                    loadStepData()
                } else {
                    chartHelper?.refreshChart(stepBarChart)
                }
            })
        }
    }
}
