/*
 * Shows today's step count, calories, distance and progress toward a daily goal, with a bar chart
 * of step history. initData registers the activity with StepTable and EventBus, and onDestroy
 * removes both registrations. StepTable's onStepDataChanged callbacks hop to the UI thread to
 * refresh the text, progress ring and chart. Event 8 reloads the goal and replays the progress
 * animation. The congratShown and goalReached flags are shared by the step callback, the goal
 * event and showCongratulation, and together they decide whether the congratulation dialog may
 * appear.
 */
package com.zenrevo.feetstep

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.NotificationManagerCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.Description
import com.quadavel.base.BaseActivity
import com.quadavel.base.MainApp
import com.galdedor.utils.AppUtils
import com.galdedor.utils.PreferenceStore
import com.galdedor.view.RoundProgressBar
import com.galdedor.view.SecondPagerToolBar1
import com.cytarel.reminder.db.StepTable
import com.walk.steps.mm.R

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.joda.time.DateTime

import unnamed.StepChartHelper
import unnamed.ConfirmDialog
import unnamed.EventBus
import unnamed.EventListener
import unnamed.EventReporter
import unnamed.StepBean
import unnamed.ThreadUtil

/**
 * The screen's own listeners: goal-row clicks, step-table updates, toolbar actions and event-bus
 * messages all arrive here and update the same views and goal state.
 */
class CountFootStepActivity : BaseActivity(), View.OnClickListener, StepTable.StepDataListener, SecondPagerToolBar1.ToolBarListener, EventListener {

    private lateinit var toolBar: SecondPagerToolBar1
    private var stepValueText: TextView? = null
    private var calorieText: TextView? = null
    private var kiloText: TextView? = null
    private var progressBar: RoundProgressBar? = null
    private var objectiveText: TextView? = null
    private var ringText: TextView? = null
    private var progressAnimator: ValueAnimator? = null
    private var goalDialog: StepObjectiveDialog? = null
    private var goalLayout: RelativeLayout? = null
    private var stepNotifier: PreferenceStore? = null
    private var notificationManager: NotificationManagerCompat? = null
    private var barChart: BarChart? = null
    private var chartHelper: StepChartHelper? = null
    private var goal: Int = 0
    /**
     * Set when a goal change lands exactly on today's count; while true, the congratulation dialog
     * stays hidden.
     */
    private var goalReached = false
    /**
     * Becomes true once the dialog has been shown, or once the step record reports it as shown, so
     * the dialog appears at most once per goal.
     */
    private var congratShown = false

    /**
     * Tied to the main looper, so the chart is drawn on the UI thread after postChartUpdate loads
     * data on a worker thread; any message code other than chartUpdateMsg is ignored.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == chartUpdateMsg) {
                barChart?.let { chart -> chartHelper?.showChart(chart) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initData()
    }

    private fun initViews() {
        setContentView(R.layout.act_step)
        initToolbar()
        stepValueText = findViewById(R.id.txt_step_value)
        calorieText = findViewById(R.id.txt_cal_value)
        kiloText = findViewById(R.id.txt_kilo_value)
        progressBar = findViewById(R.id.custom_progress)
        objectiveText = findViewById(R.id.txt_goal)
        ringText = findViewById(R.id.txt_step_ring)
        goalLayout = findViewById(R.id.ll_goal)
        goalLayout?.setOnClickListener(this)

        barChart = findViewById(R.id.bar_chart_view)
        barChart?.setBackgroundColor(Color.WHITE)
        barChart?.setDrawValueAboveBar(true)
        barChart?.setDrawBarShadow(false)
        barChart?.setGridBackgroundColor(Color.WHITE)
        barChart?.setDrawGridBackground(false)
        barChart?.setFitBars(true)
        barChart?.setDrawBorders(true)
        barChart?.legend?.setEnabled(false)
        barChart?.axisRight?.setEnabled(false)
        // Passing a null Description removes the chart's description label.
        barChart?.setDescription(null as Description?)

        val xAxis = barChart?.xAxis
        xAxis?.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis?.setDrawGridLines(false)
        xAxis?.setTextColor(Color.GRAY)
        xAxis?.setGranularity(1f)
        xAxis?.setLabelCount(7)

        val leftAxis = barChart?.axisLeft
        // The left axis is pinned to 0..500; the label count of 10 is a hint, not forced.
        leftAxis?.setLabelCount(10, false)
        leftAxis?.setSpaceTop(15f)
        leftAxis?.setGridColor(Color.TRANSPARENT)
        leftAxis?.setTextColor(Color.GRAY)
        leftAxis?.setAxisMinimum(0f)
        leftAxis?.setAxisMaximum(500f)
    }

    private fun initToolbar() {
        toolBar = findViewById(R.id.toolbar)
        toolBar.setTitle(resources.getString(R.string.step_title))
        toolBar.setListener(this)

        val moreIcon = ImageView(this)
        moreIcon.setImageResource(R.drawable.ic_step_more)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.tool_bar_right_view_margin)
        moreIcon.layoutParams = layoutParams
        toolBar.addRightView(moreIcon)
    }

    private fun initData() {
        notificationManager = NotificationManagerCompat.from(this)
        EventBus.register(this)
        StepTable.getInstance(this).addListener(this)
        stepNotifier = PreferenceStore(this)
        // The goal must be read before the first chart load and before the goal-state report
        // below, since both compare against it.
        goal = getStepObjective(this)
        objectiveText?.text = String.format(getString(R.string.step_objective), goal)
        StepTable.getInstance(this).addListener(this)
        chartHelper = StepChartHelper(this)
        postChartUpdate()

        // Entry type defaults to 1; only type 2 reports goal state, as 1 when today's steps are
        // below the goal and 2 when they have met it.
        val enterType = intent.getIntExtra("extra_enter", 1)
        if (enterType == 2) {
            val todaySteps = StepTable.getInstance(this).todayRecord.steps
            EventReporter.reportGoalState(if (todaySteps < goal) 1 else 2)
        }
        EventReporter.reportEnterType(enterType)
    }

    // Loads chart data in the background, then redraws the chart on the main thread
    private fun postChartUpdate() {
        ThreadUtil.execute(Runnable {
            chartHelper?.let { helper ->
                helper.loadData(AppUtils.STEP_KEY, DateTime(System.currentTimeMillis()))
                handler.sendEmptyMessage(chartUpdateMsg)
            }
        })
    }

    private fun showCongratulation() {
        val todaySteps = StepTable.getInstance(this).todayRecord.steps
        // With goal 10000 and 10000 steps, the dialog shows once; congratShown is set first, so
        // later calls from onStart or step updates skip it.
        if (todaySteps >= goal && !congratShown && !goalReached) {
            congratShown = true
            // Persists the shown state on the step record, which onStepDataChanged later reads
            // back as congratsState.
            StepTable.getInstance(MainApp.getAppContext()).markCongratsShown(true)
            val dialog = ConfirmDialog(this, R.layout.congratulation_step_dialog)
            val desText = dialog.decorView.findViewById<TextView>(R.id.txt_des)
            val subDes = String.format(getString(R.string.step_congra_des), goal)
            desText.text = subDes
            val objectiveText = dialog.decorView.findViewById<TextView>(R.id.txt_step_objective)
            objectiveText.text = goal.toString()
            val closeBtn = dialog.decorView.findViewById<ImageView>(R.id.img_close)
            closeBtn.setOnClickListener(DialogDismissListener(dialog))
            dialog.show()
            EventReporter.reportCongratulationShown()
        }
    }

    override fun onStart() {
        super.onStart()
        val todaySteps = StepTable.getInstance(this).todayRecord.steps
        // With zero steps the ring is not animated and keeps its current progress.
        if (todaySteps > 0) {
            animateProgress()
        }
        showCongratulation()
    }

    override fun onStop() {
        super.onStop()
        // Cancelling a ValueAnimator also triggers onAnimationEnd, so the ring jumps to its final
        // percentage instead of stopping midway.
        progressAnimator?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        StepTable.getInstance(this).removeListener(this)
        EventBus.unregister(this)
    }

    private fun animateProgress() {
        // Animates from 0 to today's percentage of the goal; when steps pass the goal the end
        // value exceeds 100, for example 12000 steps against 10000 gives 120.
        progressAnimator = ValueAnimator.ofInt(0, calculatePercent(goal.toDouble()))
        progressAnimator?.addUpdateListener { animation ->
            val progress = animation?.animatedValue as Int
            progressBar?.setProgress(progress)
        }
        progressAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // Sets the exact target again once the animation finishes, so the ring ends on the
                // computed value rather than the last animated frame.
                progressBar?.setProgress(calculatePercent(goal.toDouble()))
            }
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
        progressAnimator?.setDuration(animDuration)
        progressAnimator?.start()
    }

    /**
     * d is the goal. Today's steps are divided by it and formatted to two decimals with a dot
     * separator, then scaled to a whole percentage: 5000 / 10000.0 gives "0.50", which becomes 50.
     */
    private fun calculatePercent(d: Double): Int {
        val decimalFormat = DecimalFormat("#0.00")
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        decimalFormat.decimalFormatSymbols = symbols
        val steps = StepTable.getInstance(this).todayRecord.steps
        var formatted = decimalFormat.format(steps / d)
        // Normalize separators and the infinity sign before parsing
        formatted = formatted.replace(",", ".").replace("\u221e", ".")
        val percent = formatted.toDouble()
        return (percent * 100).toInt()
    }

    override fun onClick(v: View?) {
        if (v == goalLayout) {
            if (goalDialog == null) {
                goalDialog = StepObjectiveDialog(this@CountFootStepActivity)
            }
            val steps = StepTable.getInstance(this).todayRecord.steps
            goalDialog?.showStepGoal(steps)
            EventReporter.reportGoalClick()
        }
    }

    /**
     * Subscribes only to event id 8, the one onEvent handles.
     */
    override fun getEventIds(): IntArray {
        return intArrayOf(8)
    }

    override fun onEvent(i: Int, vararg objects: Any) {
        // Message 8: the step goal may have changed, reload it
        if (i == 8) {
            val ctx = MainApp.getAppContext()
            goal = getStepObjective(ctx)
            objectiveText?.text = String.format(getString(R.string.step_objective), goal)
            // Replays the progress animation from zero against the new goal.
            animateProgress()
            val todaySteps = StepTable.getInstance(this).todayRecord.steps
            // Raising the goal above today's count clears both flags and the stored state, so the
            // dialog can appear again: at 8000 steps, a new goal of 10000 re-arms it. A goal equal
            // to the count sets goalReached, which suppresses the dialog. A goal below the count
            // changes neither flag.
            if (todaySteps < goal) {
                StepTable.getInstance(MainApp.getAppContext()).markCongratsShown(false)
                congratShown = false
                goalReached = false
            } else if (todaySteps == goal) {
                goalReached = true
            }
        }
    }

    override fun onBackClick() {
        finish()
    }

    override fun onMenuItemClick(id: Int) {
        // Menu id 0 opens the goal-setting screen; other ids do nothing.
        if (id == 0) {
            UserSetStepActivity.start(this)
        }
    }

    override fun onStepDataChanged(stepBean: StepBean, isInit: Boolean, fromSensor: Boolean) {
        // StepTable may call back from any thread, so every view update is posted to the UI
        // thread.
        runOnUiThread {
            // A record whose congratsState is 1 has already shown the dialog, so the local flag is
            // synced to stop a second one.
            if (stepBean.congratsState == 1 && !congratShown) {
                congratShown = true
            }
            val steps = stepBean.steps
            stepValueText?.text = steps.toString()

            val decimal = DecimalFormat("#0.00")
            val symbols = DecimalFormatSymbols(Locale.US)
            symbols.decimalSeparator = '.'
            decimal.decimalFormatSymbols = symbols

            calorieText?.text = stepsToCalories(steps).toString()
            var kiloStr = decimal.format(stepsToKilo(steps))
            // Distance gets the same two-decimal, dot-separated formatting as the progress
            // percentage.
            kiloStr = kiloStr.replace(",", ".").replace("\u221e", ".")
            kiloText?.text = kiloStr

            progressBar?.setProgress(calculatePercent(goal.toDouble()))
            // An init callback resets both congratulation flags and reloads the whole chart in the
            // background. Later callbacks only refresh the existing chart.
            if (isInit) {
                congratShown = false
                goalReached = false
                postChartUpdate()
            }
            if (barChart != null && !isInit) {
                barChart?.let { chart -> chartHelper?.refreshChart(chart) }
            }
            // Runs after the views update, so reaching the goal during this callback can open the
            // dialog right away.
            showCongratulation()
        }
    }

    /**
     * The close button's click handler; it keeps only the dialog it dismisses.
     */
    private class DialogDismissListener(private val dialogRef: ConfirmDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialogRef.dismiss()
        }
    }

    companion object {
        /**
         * The only message code the handler acts on; the animation length is in milliseconds.
         */
        private val chartUpdateMsg = 1
        private val animDuration: Long = 1500
    }
}
