/*
 * Shows today's training summary with a calorie bar chart and a banner ad. onCreate inflates the
 * layout, binds the views and summary text, and styles the chart synchronously. A background
 * thread then loads the chart data and sends message 4 to a main-thread handler, which attaches
 * the data to the chart and scrolls back to the top. The activity stays registered on the EventBus
 * from onCreate until onDestroy. Event 1 rebinds the summary text, and destroying the screen posts
 * event 10 before unregistering.
 */
package com.cytarel.report

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.widget.NestedScrollView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.Description
import com.quadavel.base.BaseActivity
import com.raltania.db.DateFormatter
import com.raltania.db.ReportManager
import com.galdedor.utils.AppUtils
import com.galdedor.view.SecondPagerToolBar1
import com.zenrevo.history.CalenderHistoryActivity1
import com.walk.steps.mm.R

import java.util.Calendar

import org.joda.time.DateTime

import unnamed.AdManager
import unnamed.EventBus
import unnamed.EventListener
import unnamed.KcalBarChartDataMgr
import unnamed.ThreadUtil

/**
 * 每日训练报表
 */
class ReportActivity : BaseActivity(), View.OnClickListener, SecondPagerToolBar1.ToolBarListener, EventListener {

    private lateinit var toolBar: SecondPagerToolBar1
    private lateinit var exercisesTextView: TextView
    private lateinit var durationTextView: TextView
    private lateinit var kcalTextView: TextView
    private lateinit var adContainer: FrameLayout
    private lateinit var kcalBarChart: BarChart
    /**
     * Created in initChart and read by the handler. Message 4 is sent only from initChart's
     * background task, so the manager always exists by the time the handler uses it.
     */
    private lateinit var kcalBarChartDataMgr: KcalBarChartDataMgr
    private lateinit var nestedScrollView: NestedScrollView

    /**
     * Bound to the main looper so that chart and scroll updates run on the UI thread, even though
     * the data load that triggers them runs in the background.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                4 -> {
                    kcalBarChartDataMgr.attachChart(kcalBarChart)
                    // Resets the scroll position to the top once the chart has its data.
                    nestedScrollView.scrollTo(0, 0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_report)
        initViews()
        // Registers after initViews, so a later event 1 finds every view bound before
        // bindReportData touches them.
        EventBus.register(this)
    }

    private fun initViews() {
        initToolBar()
        exercisesTextView = findViewById(R.id.tv_report_exercises_value)
        durationTextView = findViewById(R.id.tv_report_duration_value)
        kcalTextView = findViewById(R.id.tv_report_kcal_value)
        kcalBarChart = findViewById(R.id.report_bar_chart_view)
        nestedScrollView = findViewById(R.id.scroll_view)
        adContainer = findViewById(R.id.ad_container)
        // The summary text is bound before the chart is set up, because bindReportData does not
        // depend on the chart data manager.
        bindReportData()

        // 显示报表页面广告
        AdManager.getInstance().showBanner(1102, adContainer as ViewGroup?)

        initChart()
    }

    private fun initToolBar() {
        toolBar = findViewById(R.id.toolbar)
        toolBar.setTitle(getString(R.string.home_navigation_title_report))
        toolBar.setIconColor(Color.WHITE)
        toolBar.setBackgroundColor(Color.TRANSPARENT)
        toolBar.setTitleColorRes(android.R.color.white)
        toolBar.setToolBarListener(this)
    }

    private fun bindReportData() {
        val dateTime = Calendar.getInstance()
        // Sums training for today as of the current calendar time; the Triple is read by position
        // below.
        val reportData = ReportManager.sumTrainingForDay(dateTime)

        // The sum is (kcal, rounds, duration).
        val numberOfTraining = reportData.second
        val duration = reportData.third
        val kcal = reportData.first

        // With a count of 0 or less, nothing is written and all three views keep their current
        // text.
        if (numberOfTraining > 0) {
            val relativeSpan = RelativeSizeSpan(0.5f)
            val numberOfTrainingSpannable = SpannableStringBuilder(numberOfTraining.toString())
            val sectionSpannable = SpannableStringBuilder("节")
            // The half-size span covers only the one-character unit, so 3 rounds show as "3节" with
            // the unit at half the digits' size.
            sectionSpannable.setSpan(relativeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            numberOfTrainingSpannable.append(sectionSpannable)
            exercisesTextView.text = numberOfTrainingSpannable

            durationTextView.text = DateFormatter.formatDuration(duration)

            val kcalSpannable = SpannableStringBuilder(kcal.toString())
            val kcalUnitSpannable = SpannableStringBuilder("千卡")
            // Span end 2 matches the two-character unit, so a kcal of 120 reads "120千卡" with the
            // unit at half size.
            kcalUnitSpannable.setSpan(relativeSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            kcalSpannable.append(kcalUnitSpannable)
            kcalTextView.text = kcalSpannable
        }
    }

    private fun initChart() {
        kcalBarChartDataMgr = KcalBarChartDataMgr(this)

        kcalBarChart.run {
            setBackgroundColor(Color.WHITE)
            setDrawValueAboveBar(true)
            setDrawBarShadow(false)
            setGridBackgroundColor(-1)
            setDrawGridBackground(false)
            setFitBars(true)
            setDrawBorders(true)

            // 图例
            legend.run {
                setEnabled(false)
            }

            // 右侧坐标轴
            axisRight.run {
                setEnabled(false)
            }

            // Passing null leaves the chart with no description object, so no description text is
            // drawn.
            setDescription(null as Description?)

            // X轴布局
            xAxis.run {
                // Granularity 1 keeps x labels on whole-number positions, and at most seven labels
                // are drawn.
                setPosition(XAxis.XAxisPosition.BOTTOM)
                setDrawGridLines(false)
                setGranularity(1f)
                setLabelCount(7)
            }

            // Y轴布局
            axisLeft.run {
                // The y axis is fixed to 0–500 whatever the data holds. Its 10 labels are not
                // forced onto the ends, and gridlines use color 0.
                setLabelCount(10, false)
                setSpaceTop(15f)
                setGridColor(0)
                setAxisMinimum(0f)
                setAxisMaximum(500f)
            }
        }

        // Data for the current time loads off the main thread, and message 4 hands the result to
        // the handler, because attaching data touches views.
        ThreadUtil.runInBackground(Runnable {
            kcalBarChartDataMgr.loadKcalData(AppUtils.KCAL_TYPE, DateTime(System.currentTimeMillis()))
            handler.sendEmptyMessage(4)
        })
    }

    /**
     * Subscribes to ids 1, 3, 5 and 10, but onEvent acts only on id 1. The other ids arrive and
     * are ignored, including the 10 this activity posts in onDestroy.
     */
    override fun getEventIds(): IntArray {
        return intArrayOf(1, 3, 5, 10)
    }

    override fun onEvent(id: Int, vararg params: Any?) {
        when (id) {
            1 -> bindReportData()
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onBackClick() {
        finish()
    }

    /**
     * Every menu item opens the calendar history screen; itemId is not checked.
     */
    override fun onMenuClick(itemId: Int) {
        CalenderHistoryActivity1.start(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Event 10 is posted while this activity is still registered, so every subscriber to id 10
        // receives it when the screen is destroyed.
        EventBus.post(10)
        EventBus.unregister(this)
    }

    companion object {
        @JvmStatic
        fun startReportActivity(context: Context) {
            val intent = Intent(context, ReportActivity::class.java)
            context.startActivity(intent)
        }
    }

}
