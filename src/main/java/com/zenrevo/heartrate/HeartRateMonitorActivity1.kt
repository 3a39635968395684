/*
 * Measures heart rate with the camera. With the torch on, each processed preview frame is reduced
 * to its average red value, and a drop below the rolling average of recent values counts as a
 * beat. A tap on the action button opens the camera and starts a countdown. When the countdown
 * ends, onCountdownFinish enables frame processing and starts a 30 ms Timer that posts to
 * tickHandler, whose updateChart draws a pulse shape that restarts on each beat. onPreviewFrame
 * turns beats per elapsed second into a smoothed bpm, and after 13 accepted samples saves the
 * average and opens the result screen. resetMeasure is the shared teardown for pause, menu
 * actions, aborted runs and saved results.
 */
package com.zenrevo.heartrate

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.view.Menu
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.quadavel.base.BaseActivity
import com.raltania.db.HeartRateRepository
import com.dorvinia.scan.RewardTimesCounter
import com.dorvinia.scan.ScanProgressListener
import com.dorvinia.scan.permission.CameraPermissionHelper
import com.galdedor.utils.PreferenceStore
import com.galdedor.utils.StringUtils
import com.galdedor.view.RewardAdBtn1
import com.galdedor.view.SecondPagerToolBar1
import com.galdedor.widget.CountdownHelper
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R

import java.util.ArrayList
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

import org.achartengine.ChartFactory
import org.achartengine.GraphicalView
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer

import unnamed.AnalyticsLogger
import unnamed.AdManager
import unnamed.EventReporter
import unnamed.RewardAdListener
import unnamed.RewardItem

class HeartRateMonitorActivity1 : BaseActivity(), View.OnClickListener,
    HeartRateGuideFragment.OnActionListener, ScanProgressListener,
    SecondPagerToolBar1.ToolBarListener, CountdownHelper.OnCountdownListener {
    /**
     * Frame processing is gated on countdownActive, so setting it here is what lets onPreviewFrame
     * start counting. The timer and lastFingerTime are only set up when the preview actually
     * started. Otherwise the monitor layout and action button come back so the user can retry.
     */
    override fun onCountdownFinish() {
        if (previewing) {
            countdownActive = true
            countdownView.visibility = View.GONE
            monitorLayout.visibility = View.VISIBLE
            // The TimerTask runs on the Timer's own thread and only posts a message. updateChart
            // then runs on tickHandler's looper, where it can touch the views. The message's what
            // value is not read by the handler.
            timerTask = object : TimerTask() {
                override fun run() {
                    val message = Message()
                    message.what = 1
                    tickHandler.sendMessage(message)
                }
            }
            timer = Timer()
            // Delay 1 ms, period 30 ms, so about 33 chart ticks per second. A 20-step pulse drawn
            // from scaleTable therefore lasts roughly 600 ms.
            timer?.schedule(timerTask, 1, 30)
            // This is the only place lastFingerTime gets a non-zero value. The abort check in
            // onPreviewFrame measures its two-second grace period from the end of the countdown.
            lastFingerTime = System.currentTimeMillis()
        } else {
            countdownView.visibility = View.GONE
            monitorLayout.visibility = View.VISIBLE
            actionButton.show()
        }
    }

    private val TAG = "HeartRateMonitorActivity1"
    /**
     * Number of chart points kept. It is also the chart's X-axis maximum and the size of the
     * xValues/yValues copy buffers.
     */
    private val bufferSize = 200

    private lateinit var monitorLayout: ConstraintLayout
    private lateinit var heartRateValueView: TextView
    private lateinit var toolBar: SecondPagerToolBar1
    private var heartAnimation: Animation? = null

    /**
     * Window after the red average first exceeds 200 during which the prompt shows the detecting
     * state. After it, the prompt switches to the don't-move state.
     */
    private val stableWindowMs = 1000.0f
    private val measureTimeoutMs = 6000
    /**
     * Set to true only in the granted branch of the permission callback, and cleared in onPause.
     * onResume shows the action button only while it is false.
     */
    private var measuring = false
    private lateinit var rootView: View

    private var chartRenderer: XYMultipleSeriesRenderer? = null
    private var startTime: Long = 0

    private var previewView: SurfaceView? = null
    /**
     * Beats counted since startTime. It is cleared whenever a bpm window is accepted or rejected,
     * so each bpm sample covers only its own window.
     */
    private var beatCount = 0.0
    /**
     * True from the end of the countdown until resetMeasure. It blocks a second startMeasure and
     * lets onPreviewFrame process frames.
     */
    private var countdownActive = false
    private var guideShown = false
    private lateinit var graphLayout: FrameLayout
    private var surfaceHolder: SurfaceHolder? = null
    private lateinit var heartIcon: ImageView
    private lateinit var promptView: TextView
    private lateinit var lastMeasurementValueView: TextView
    private lateinit var lastMeasurementLayout: LinearLayout
    private lateinit var countdownView: TextView
    private lateinit var rewardButton: RewardAdBtn1
    private lateinit var ovalView: HeartRateOvalView1
    private lateinit var actionButton: HeartRateActionBtn
    private lateinit var rewardTimes: RewardTimesCounter
    private var guideFragment: HeartRateGuideFragment? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var countdownHelper: CountdownHelper? = null
    private var prefs: PreferenceStore? = null
    private var dataset: XYMultipleSeriesDataset? = null
    private var series: XYSeries? = null
    private var chartView: GraphicalView? = null
    private var camera: Camera? = null
    /**
     * True once startPreview succeeded. It is cleared only in onPause, where the camera is
     * released.
     */
    private var previewing = false
    /**
     * Written by onPreviewFrame and read by updateChart to decide whether to start a pulse and
     * whether to leave the waiting state.
     */
    private var latestRedAvg = 0

    /**
     * Lets onPreviewFrame skip a frame while another is still being processed. Every return after
     * the compareAndSet must set it back to false, or all later frames would be dropped.
     */
    private val processing = AtomicBoolean(false)
    private val redBufferSize = 4
    /**
     * Ring of the last four frame red averages. Slots still at zero are left out of the average,
     * so the first frames average only what has been filled.
     */
    private val redBuffer = IntArray(redBufferSize)
    private var redIndex = 0
    /**
     * Smoothed bpm values accepted in the current run. When the oval fills, their sum divided by
     * 13 is the stored heart rate.
     */
    private var beatList: ArrayList<Int>? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, HeartRateMonitorActivity1::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Values for setState. Each one selects the prompt text shown in promptView.
     */
    private val stateIdle = 0
    private val stateStarted = 1
    private val stateDetecting = 2
    private val stateDontMove = 3

    private val guideFragmentTag = "FRAGMENT_TAG"
    private val cameraFailedCause = "camera_open_failed"
    private val flashInvalidCause = "flash_light_invalid"
    private val fingerRemoveCause = "finger_remove"
    private val noDataCause = "no_data"
    /**
     * Accumulates failure causes, for example ":camera_open_failed+flash_light_invalid". showGuide
     * reports it to the guide fragment, and resetMeasure clears it.
     */
    private var cause = ""

    /**
     * RED marks a frame whose red average is below the rolling average, GREEN one above it. A
     * GREEN-to-RED change is counted as one beat.
     */
    enum class TYPE {
        GREEN,
        RED
    }

    private var colorType = TYPE.GREEN
    /**
     * Start at the opposite extremes so the first accepted bpm becomes both the minimum and the
     * maximum.
     */
    private var minBpm = Int.MAX_VALUE
    private var maxBpm = Int.MIN_VALUE
    private var currentState = 0

    /**
     * Scratch copies of the series points. updateChart needs them because it clears the series
     * before rebuilding it with shifted X values.
     */
    private val xValues = IntArray(bufferSize)
    private val yValues = IntArray(bufferSize)
    private var pointCount = -1
    private var currentScale = 0.0
    /**
     * Heights of one drawn pulse, read through index 19 while scaleIndex runs from 0 to 20. Index
     * 20 is never drawn; updateChart uses it as a counter, rewriting it while no pulse is drawn.
     */
    private val scaleTable =
        intArrayOf(9, 10, 11, 12, 13, 14, 13, 12, 11, 10, 9, 8, 7, 6, 7, 8, 9, 10, 11, 10, 10)
    private var scaleIndex = 0
    /**
     * onPreviewFrame sets it to 0.0 on each detected beat. The next chart tick sees a value other
     * than 1.0, resets it, and starts a new pulse.
     */
    private var secondsCounter = 1.0
    /**
     * Stays true until a frame's red average exceeds 200. While true, updateChart leaves the
     * prompt unchanged.
     */
    private var showWaiting = true
    private var fingerStableSince: Long = 0
    private var lastFingerTime: Long = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setupViews()
        initPrefs()
        //Event report
        EventReporter.reportHrMFragment()
    }

    /**
     * Binds the views and sets up the progress oval, which starts at 0 and receives 0.078 per
     * accepted bpm sample. It also registers the surface callback before any camera is opened.
     */
    private fun setupViews() {
        setContentView(R.layout.act_heart_rate_monitor)
        setupToolbar()
        rootView = findViewById(com.st.core.R.id.root_view)
        ovalView = findViewById(R.id.oval_view)
        ovalView.setGradientStart(resources.getColor(R.color.heart_rate_oval_start))
        ovalView.setGradientEnd(resources.getColor(R.color.heart_rate_oval_end))
        ovalView.setInnerColor(Color.WHITE)
        ovalView.setTrackColor(resources.getColor(R.color.heart_rate_oval_bg))
        ovalView.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.heart_rate_oval_line))
        ovalView.progress = 0f
        previewView = findViewById<View>(R.id.id_preview) as SurfaceView
        surfaceHolder = previewView!!.getHolder()
        surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder?.addCallback(surfaceCallback);
        graphLayout = findViewById(R.id.graph_layout)
        heartRateValueView = findViewById(R.id.txt_heart_rate_value)
        heartIcon = findViewById(R.id.img_heart_token)
        heartIcon.scaleX = 0.8f;
        heartIcon.scaleY = 0.8f;
        promptView = findViewById(R.id.txt_status)
        heartRateValueView.text = getString(R.string.heart_rate_default_value)
        lastMeasurementValueView = findViewById(R.id.txt_last_measurement_value)
        lastMeasurementLayout = findViewById(R.id.last_measurement_layout)
        monitorLayout = findViewById(R.id.monitor_layout)
        countdownView = findViewById(R.id.txt_count_down)
        countdownView.setVisibility(View.GONE)
        rewardButton = findViewById(R.id.btn_reward)
        rewardButton.setRewardMode(1)
        rewardButton.setOnClickListener(this)
        rewardTimes = RewardTimesCounter(1, this)
        actionButton = findViewById(R.id.btn_action)
        actionButton.setOnClickListener(this)
        // The callback shows the reward button only when the button's own reward flag is set and
        // the callback reports inside as true.
        actionButton.setCallback(object : HeartRateCallback {
            override fun onStateChanged(inside: Boolean) {
                // The check keeps the callback from touching rewardButton if it fires before that
                // field is assigned.
                if (this@HeartRateMonitorActivity1::rewardButton.isInitialized) {
                    rewardButton.visibility =
                        if (rewardButton.isRewardShown() && inside) View.VISIBLE else View.INVISIBLE
                }
            }
        })
    }

    private fun initPrefs() {
        prefs = PreferenceStore(this)
    }

    private fun checkFirstEnter() {
        // The preference defaults to true, so the first resume shows guide type 0 and then stores
        // false. prefs must already be set by initPrefs in onCreate, or the non-null assertion
        // throws.
        if (prefs?.readBoolean("key_is_first_enter_heart_rate", true)!!) {
            showGuide(0)
            prefs?.writeBoolean("key_is_first_enter_heart_rate", false)
        }
    }

    /**
     * Types used in this class: 0 on first entry, 1 when a run is aborted, 2 from the help menu
     * item. guideShown keeps repeated calls, for example from successive frames, from stacking
     * transactions until onAction clears it.
     */
    private fun showGuide(type: Int) {
        if (guideShown) return
        guideShown = true

        if (guideFragment == null) guideFragment = HeartRateGuideFragment()
        guideFragment?.setGuideType(type)
        // Before reporting, an empty cause is filled with no_data, so the fragment always receives
        // some cause text.
        if (StringUtils.isEmpty(cause)) appendCause(noDataCause)
        guideFragment?.reportCause(cause)
        guideFragment?.setCallback(this)

        val transaction = supportFragmentManager.beginTransaction()
        // The fragment is looked up by tag because a previously added instance is only hidden by
        // onAction. Such an instance is shown again instead of being added a second time.
        val fragment = supportFragmentManager.findFragmentByTag(guideFragmentTag)
        if (fragment != null && fragment.isAdded) {
            transaction.show(fragment).commitNowAllowingStateLoss()
        } else {
            transaction.add(R.id.guide_frag, guideFragment!!, guideFragmentTag)
                .commitNowAllowingStateLoss()
        }
        actionButton.hide()
    }

    override fun onAction() {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag(guideFragmentTag)?.let {
            transaction.hide(it).commitNowAllowingStateLoss()
        }
        actionButton.show()
        guideShown = false
    }

    private fun setupToolbar() {
        toolBar = findViewById<SecondPagerToolBar1>(com.st.adsdk.R.id.toolbar)

        toolBar.setTitle(resources.getString(R.string.heart_rate_title))
        toolBar.setToolBarListener(this)
        var view: View = ImageView(this)
        (view as ImageView).setImageDrawable(resources.getDrawable(R.drawable.ic_menu_help))
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin =
            resources.getDimensionPixelOffset(R.dimen.tool_bar_right_view_margin)
        view.setLayoutParams(params)
        // The help icon is added at position 0 and the history icon at position 1. onItemSelected
        // handles those same two indexes.
        toolBar.addRightView(view, 0)
        view = ImageView(this)
        view.setImageDrawable(resources.getDrawable(R.drawable.ic_menu_history))
        view.setLayoutParams(params)
        toolBar.addRightView(view, 1)
    }

    override fun onNavigationClick() {
        finish()
    }

    override fun onItemSelected(i: Int) {
        when (i) {
            // Help: stops any running measurement, resets the displayed value, and overlays the
            // guide in mode 2.
            0 -> {
                resetMeasure()
                setState(stateIdle)
                heartRateValueView.text = getString(R.string.heart_rate_default_value)
                showGuide(2)
                countdownView.visibility = View.GONE
                monitorLayout.visibility = View.VISIBLE
            }
            // History: stops the measurement and restores the start button before opening the
            // history screen.
            1 -> {
                resetMeasure()
                actionButton.show()
                setState(stateIdle)
                HeartRateHistoryActivity1.start(this)
                EventReporter.reportHrHClick()
                countdownView.visibility = View.GONE
                monitorLayout.visibility = View.VISIBLE
                EventReporter.reportHRateReportClick()
            }
        }
    }

    //设置心率检测时文字信息变化和状态记录
    private fun setState(state: Int) {
        // Any value other than the four state constants only records the state and leaves the
        // prompt text as it is.
        currentState = state
        if (state == stateIdle) {
            promptView.text = getString(R.string.heart_rate_history_measure_how_one)
        } else if (state == stateStarted) {
            promptView.text = getString(R.string.heart_rate_prompt_started)
        } else if (state == stateDetecting) {
            promptView.text = getString(R.string.heart_rate_prompt_detecting)
        } else if (state == stateDontMove) {
            promptView.text = getString(R.string.heart_rate_prompt_dont_move)
        }
    }

    override fun onClick(view: View?) {
        if (view == actionButton) {
            // State 1 is set by onScanProgress when the counter reports zero. In that state a tap
            // offers a reward video instead of measuring.
            if (actionButton.getState() == 1) {
                showRewardAd()
                EventReporter.reportVideoLookDetailClick(7, 1)
                EventReporter.reportHRateTestVideo()
                return
            }
            // With permission already granted, the camera is opened only once and reused.
            // startMeasure itself ignores taps while countdownActive is true.
            if (CameraPermissionHelper.hasPermissions()) {
                if (camera == null) {
                    openCamera()
                }
                startMeasure()
                EventReporter.reportHrStClick()
                return
            }
            // Callback codes as handled here: 0 re-registers the surface callback, opens the
            // camera and starts measuring. 1 shows a failure toast. 2, 3 and 4 are only reported.
            CameraPermissionHelper.requestPermissions(this)
            { i ->
                when (i) {
                    0 -> {
                        if (!countdownActive) {
                            measuring = true
                            surfaceHolder = previewView!!.getHolder()
                            surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                            surfaceHolder?.addCallback(surfaceCallback);
                            openCamera()
                            startMeasure()
                            EventReporter.reportHrPerFragment(0)
                        }
                    }
                    1 -> {
                        Toast.makeText(
                            this,
                            R.string.dialog_camera_permission_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                        EventReporter.reportHrPerFragment(1)
                    }
                    2 -> EventReporter.reportHrPerFragment(2)
                    3 -> EventReporter.reportHrOnFragment("set")
                    4 -> EventReporter.reportHrOnFragment("later")
                }
            }
        } else {
            if (view == rewardButton) {
                showRewardAd()
                EventReporter.reportVideoLookDetailClick(7, 2)
                EventReporter.reportHRateTestVideo()
            }
        }
    }

    private fun openCamera() {
        try {
            EventReporter.reportHRateTestStart()
            // Camera.open can throw, for example when the camera is busy. The catch records
            // camera_open_failed, and camera then remains null so later calls on it are skipped by
            // the safe calls.
            camera = Camera.open()
            camera?.setPreviewDisplay(surfaceHolder)
            camera?.setPreviewCallback(previewCallback)
        } catch (exception: Exception) {
            LogUtil.e(Companion.javaClass.name + ":" + exception.printStackTrace())
            appendCause(cameraFailedCause)
        }
    }

    /**
     * The first cause is prefixed with ":" and later ones with "+". Appending no_data to an empty
     * value therefore gives ":no_data".
     */
    private fun appendCause(cause: String) {
        this.cause = this.cause + (if (StringUtils.isEmpty(this.cause)) ":" else "+") + cause
    }

    /**
     * Shows the latest stored heart rate if the repository returns one, and hides that row
     * otherwise.
     */
    override fun onResume() {
        super.onResume()
        if (!measuring) {
            actionButton.show()
        }
        heartRateValueView.text = getString(R.string.heart_rate_default_value)
        setState(stateIdle)
        checkFirstEnter();
        val report = HeartRateRepository.getLatestHeartRate();
        if (report != null) {
            val heartRate = report.heartRate
            lastMeasurementValueView.text = heartRate.toString()
            lastMeasurementLayout.visibility = View.VISIBLE
        } else lastMeasurementLayout.visibility = View.GONE
    }

    /**
     * The camera is released only when the permission is held, since without it no camera was
     * opened. Clearing previewing makes the next startMeasure call startPreview again.
     */
    override fun onPause() {
        super.onPause()
        measuring = false
        if (CameraPermissionHelper.hasPermissions()) {
            resetMeasure()
            camera?.stopPreview()
            camera?.setPreviewCallback(null)
            camera?.release()
            previewing = false
            camera = null
        }
    }

    //启动倒计时
    private fun startMeasure() {
        // Returns while a run is already in progress, so repeated taps cannot restart the
        // countdown or add more chart views.
        if (countdownActive) return
        monitorLayout.visibility = View.GONE
        countdownView.visibility = View.VISIBLE
        if (countdownHelper == null) {
            // The helper is created once and then restarted on each run. Its finish calls back
            // into onCountdownFinish.
            countdownHelper = CountdownHelper(countdownView, 3000, 1000)
            countdownHelper?.setOnCountdownListener(this)
        }
        countdownHelper?.start()
        actionButton.hide()
        graphLayout.visibility = View.VISIBLE
        setState(stateDontMove)
        try {
            val params = camera?.getParameters()

            // The torch lights the finger so the camera sees red light through it. A
            // RuntimeException from setParameters is recorded as flash_light_invalid and the run
            // continues.
            params?.flashMode = "torch"
            camera?.setParameters(params);
        } catch (exception: RuntimeException) {
            appendCause(flashInvalidCause)
        }
        //亮灯检测心跳
        if (!previewing) {
            try {
                camera?.startPreview()
                previewing = true
            } catch (exception: Exception) {
                LogUtil.e(TAG, exception.message)
            }
        }
        // The chart is set up only when the preview is running. The same series, dataset, renderer
        // and view are reused across runs.
        if (previewing) {
            if (series == null) series = XYSeries("")
            else series?.clear()
            // Removing and then re-adding the series keeps exactly one copy of it in the dataset.
            if (dataset == null) dataset = XYMultipleSeriesDataset()
            else dataset?.removeSeries(series)
            dataset?.addSeries(series)
            if (chartRenderer == null) {
                chartRenderer = createRenderer(resources.getColor(R.color.heart_rate_indicate))
                // The -1 arguments are the int value of opaque white (0xFFFFFFFF). The X range 0
                // to 200 matches bufferSize, and the Y range 4 to 16 holds the scaleTable heights
                // 6 to 14.
                setupRenderer(chartRenderer, "X", "Y", 0.0, bufferSize.toDouble(), 4.0, 16.0, -1, -1)
            }
            if (chartView == null) {
                chartView = ChartFactory.getLineChartView(this, dataset, chartRenderer)
            } else {
                chartView?.invalidate()
            }
            // The chart view is added only when the layout is empty, which prevents duplicate
            // views across runs.
            if (graphLayout.childCount == 0) {
                graphLayout.addView(chartView, ViewGroup.LayoutParams(-1, -1))
            }
        }
    }

    /**
     * Returns the screen to its pre-run state without releasing the camera. startTime 0 also makes
     * updateChart skip ticks until a frame starts a new window.
     */
    private fun resetMeasure() {
        countdownActive = false
        showWaiting = true
        // With startTime at 0, the next processed frame divides by the seconds since the epoch.
        // That yields a bpm near 0, which falls into the out-of-range branch and restarts the
        // window with beatCount 0.
        startTime = 0
        fingerStableSince = 0
        lastFingerTime = 0
        minBpm = Int.MAX_VALUE
        maxBpm = Int.MIN_VALUE
        cause = ""
        if (beatList != null) beatList!!.clear()
        beatList = null
        countdownHelper?.cancel()
        try {
            //关闭闪光灯
            val params = camera?.getParameters()
            params?.flashMode = "off"
            camera?.setParameters(params);
        } catch (e: RuntimeException) {

        }
        // The timer and task are cancelled and dropped so no further ticks reach updateChart.
        // onCountdownFinish builds new ones for the next run.
        if (timerTask != null) timerTask!!.cancel()
        timerTask = null
        timer?.cancel()
        timer?.purge()
        timer = null
        if (series != null) dataset?.removeSeries(series)
        // Clears the three-sample bpm ring so a new run does not average in values from the
        // previous one.
        for (i in bpmBuffer.indices) bpmBuffer[i] = 0
        sampleIndex = 0
        if (series != null) series!!.clear()
        if (chartView != null) chartView!!.invalidate()
        graphLayout.visibility = View.INVISIBLE
        ovalView.setInnerColor(Color.WHITE)
        ovalView.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.heart_rate_oval_line))
        ovalView.progress = 0f
    }

    override fun onDestroy() {
        graphLayout.removeAllViews()
        super.onDestroy()
    }

    private fun createRenderer(color: Int): XYMultipleSeriesRenderer {
        val multipleSeriesRenderer = XYMultipleSeriesRenderer()
        val xYSeriesRenderer = XYSeriesRenderer()
        xYSeriesRenderer.color = color
        xYSeriesRenderer.lineWidth =
            resources.getDimensionPixelOffset(R.dimen.heart_rate_indicate_line)
                .toFloat()
        multipleSeriesRenderer.addSeriesRenderer(xYSeriesRenderer)
        return multipleSeriesRenderer
    }

    private fun setupRenderer(
        renderer: XYMultipleSeriesRenderer?,
        xTitle: String,
        yTitle: String,
        minX: Double,
        maxX: Double,
        minY: Double,
        maxY: Double,
        axesColor: Int,
        labelsColor: Int
    ) {
        if (null != renderer) {
            renderer.setAntialiasing(true)
            renderer.setXAxisMin(minX)
            renderer.setXAxisMax(maxX)
            renderer.setYAxisMin(minY)
            renderer.setYAxisMax(maxY)
            renderer.setXLabelsColor(Color.WHITE)
            renderer.setAxesColor(axesColor)
            renderer.setLabelsColor(labelsColor)
            renderer.setBackgroundColor(Color.WHITE)
            renderer.setMargins(intArrayOf(0, 0, 0, 0))
            renderer.setPointSize(3.0f)
            renderer.setShowLegend(false)
            renderer.setMarginsColor(Color.WHITE)
            renderer.setClickEnabled(false)
            renderer.setYLabelsAlign(Paint.Align.LEFT)
            renderer.setYLabelsColor(0, Color.WHITE)
            renderer.setPanEnabled(false, false)
        }
    }

    /**
     * The handler is bound to the looper current when the activity is constructed. updateChart
     * therefore runs there rather than on the Timer thread.
     */
    private val tickHandler = object : Handler(Looper.myLooper()) {
        override fun handleMessage(msg: Message) {
            updateChart()
            super.handleMessage(msg)
        }
    }

    //更新心跳曲线图表
    private fun updateChart() {
        // Nothing is drawn until onPreviewFrame has set startTime, or after resetMeasure has
        // cleared it.
        if (startTime == 0L) return
        if (latestRedAvg > 200) {
            showWaiting = false
            if (fingerStableSince == 0L) fingerStableSince = System.currentTimeMillis()
        }
        if (!showWaiting) {
            if ((System.currentTimeMillis() - fingerStableSince).toFloat() <= stableWindowMs) setState(
                stateDetecting
            )
            else setState(stateDontMove)
        }
        // A detected beat sets secondsCounter to 0.0. If the red average is below 200 on that
        // tick, the pulse is not started and nothing is drawn. Otherwise scaleIndex restarts and
        // the next 20 ticks draw scaleTable[0..19].
        if (secondsCounter != 1.0) {
            secondsCounter = 1.0
            if (latestRedAvg < 200) {
                // While no pulse is drawn, this counter goes 1, 2, then is reset to 0 and
                // incremented back to 1.
                if (scaleTable[20] > 1) {
                    scaleTable[20] = 0
                }
                scaleTable[20]++
                return
            } else {
                scaleTable[20] = 10
                scaleIndex = 0
            }
        } else {
            // Without a new beat the baseline is 10. It is overridden while scaleIndex is still
            // inside the pulse.
            currentScale = 10.0
        }
        if (scaleIndex < 20) {
            currentScale = scaleTable[scaleIndex].toDouble()
            scaleIndex++
        }
        // The series is detached while it is rebuilt and attached again before the new points are
        // added.
        dataset!!.removeSeries(series)
        val localXYSeries = series!!
        var point = localXYSeries.itemCount
        // Shift the points left by one once the buffer is full
        var offset = 1
        // While there are at most 200 items, all are copied unshifted and one is added, so the
        // count grows by one per tick. At 201 items only indexes 0 to 199 are copied with X minus
        // one, plus one new point, so the count stays at 201.
        if (point > bufferSize) {
            point = bufferSize
        } else {
            offset = 0
        }
        pointCount = point
        var i = 0
        while (i < point) {
            xValues[i] = (localXYSeries.getX(i) - offset).toInt()
            yValues[i] = localXYSeries.getY(i).toInt()
            i++
        }
        localXYSeries.clear()
        dataset!!.addSeries(localXYSeries)
        // The new point's X equals the number of points copied. For example, the first tick adds
        // (0, height) and the second adds (1, height).
        localXYSeries.add(pointCount.toDouble(), currentScale)
        i = 0
        while (i < point) {
            localXYSeries.add(xValues[i].toDouble(), yValues[i].toDouble())
            i++
        }
        chartView!!.invalidate()
    }

    /**
     * Stores totalBeats / 13 as the heart rate, because the oval fills after 13 accepted samples
     * of 0.078 each (13 × 0.078 ≈ 1.014). After the repository's callback, the run is reset, the
     * result screen opens, and one reward use is consumed.
     */
    private fun saveAndGoResult(totalBeats: Int) {
        val calendar = Calendar.getInstance()
        //Add record to DB
        HeartRateRepository.addHeartRate(
            calendar,
            totalBeats / 13,
            minBpm,
            maxBpm,
            ""
        ) { reportId: Long ->
            resetMeasure()
            HeartRateResultActivity1.start(this, reportId, false)
            rewardTimes.consumeTimes()
        }
    }

    private val previewCallback = object : Camera.PreviewCallback {
        override fun onPreviewFrame(bs: ByteArray?, camera: Camera?) {
            // A null frame throws at once. A frame before the countdown has finished is skipped
            // before the processing flag is taken, so no flag reset is needed on that path.
            if (bs == null) throw NullPointerException()
            if (!countdownActive) return

            val parameters = camera!!.parameters
            val size = parameters.previewSize!!

            if (!processing.compareAndSet(false, true)) return

            val width = size.width
            val height = size.height

            // averageRed works on a copy of the frame buffer, clone() of the array.
            val imgAvg = averageRed(bs.clone(), width, height)

            LogUtil.d("decodeYUV420SPtoRedAvg:$imgAvg")

            latestRedAvg = imgAvg

            // Averages of exactly 0 or 255 are stored for the chart but otherwise discarded. They
            // are kept out of the rolling buffer and the beat logic.
            if (imgAvg == 0 || imgAvg == 255) {
                processing.set(false)
                return
            }

            // 用avg
            var redTotal = 0
            var redVising = 0
            for (i in redBuffer.indices) {
                if (redBuffer[i] > 0) {
                    redTotal += redBuffer[i]
                    redVising++
                }
            }
            // With an empty buffer avg is 0, so the first frames count as GREEN. For example, with
            // a buffer of 210, 212, 214 and 216 the average is 213; a frame of 205 is RED, and
            // counts a beat if the previous frame was GREEN.
            val avg = if (redVising > 0) redTotal / redVising else 0
            var imgType = colorType
            if (imgAvg < avg) {
                imgType = TYPE.RED
                if (imgType != colorType) {
                    beatCount++
                    secondsCounter = 0.0
                }
            } else if (imgAvg > avg) {
                imgType = TYPE.GREEN
            }

            // The ring wraps before writing, so redIndex stays within 0 to 4 and each write goes
            // to a valid slot.
            if (redIndex == redBufferSize) redIndex = 0

            redBuffer[redIndex] = imgAvg
            redIndex++

            if (imgType != colorType) colorType = imgType

            val endTime = System.currentTimeMillis()
            val totalTimeInSecs = (endTime - startTime) / 1000.0
            // A bpm sample is taken once at least one second has passed. For example, 2 beats in
            // 1.6 s gives 2 / 1.6 × 60 = 75.
            if (totalTimeInSecs >= 1) {
                var bpm = (beatCount / totalTimeInSecs * 60.0).toInt()

                val diff = (endTime - lastFingerTime).toDouble()
                // Once more than 2 s have passed since the countdown ended, a dim sample window
                // aborts the run. The cause is reported by showGuide before resetMeasure clears
                // it, which is why showGuide is called first.
                if (imgAvg < 200 && startTime != 0L && diff / 1000.0 > 2) {
                    if (beatList != null && beatList!!.size > 0) {
                        appendCause(fingerRemoveCause)
                    }
                    showGuide(1)
                    resetMeasure()
                    heartRateValueView.text = getString(R.string.heart_rate_default_value)

                    setState(stateIdle)
                    processing.set(false)
                    return
                }

                // Windows outside 30 to 180 bpm, or with a red average below 200, are discarded.
                // The window restarts from now with no beats.
                if (bpm < 30 || bpm > 180
                    || imgAvg < 200
                ) {
                    startTime = System.currentTimeMillis()
                    beatCount = 0.0
                    processing.set(false)
                    return
                }

                // Ring of the last three accepted bpm values. counter is at least 1 here because
                // the value just written is at least 30. For example, 72, 78 and 75 average to 75.
                if (sampleIndex == bpmBufferSize) sampleIndex = 0
                bpmBuffer[sampleIndex] = bpm
                sampleIndex++
                // 平均算bpm
                var total = 0
                var counter = 0
                for (i in bpmBuffer.indices) {
                    if (bpmBuffer[i] > 0) {
                        total += bpmBuffer[i]
                        counter++
                    }
                }
                bpm = total / counter

                heartRateValueView.text = bpm.toString()

                // The min and max are tracked over the smoothed values, not the raw per-window
                // bpm.
                minBpm = Math.min(bpm, minBpm)
                maxBpm = Math.max(bpm, maxBpm)
                if (beatList == null) beatList = ArrayList()
                beatList?.add(bpm)

                startTime = System.currentTimeMillis()
                beatCount = 0.0
                if (heartAnimation == null) {
                    heartAnimation =
                        AnimationUtils.loadAnimation(this@HeartRateMonitorActivity1, R.anim.anim_heart_rate)
                    heartAnimation?.interpolator = DecelerateInterpolator()
                }
                heartIcon.startAnimation(heartAnimation)
                // Each accepted sample advances the oval by 0.078. The 13th sample brings it past
                // 1.0 and triggers the save.
                ovalView.progress = ovalView.progress + 0.078f
                if (ovalView.progress >= 1.0f) {
                    // 算心跳bpm
                    var totalBeats = 0
                    if (beatList != null)
                        for (i in beatList!!)
                            totalBeats += i
                    saveAndGoResult(totalBeats)
                }
            }
            // Releases the flag so the next frame can be processed.
            processing.set(false)
        }
    }

    private val surfaceCallback = SurfaceCallback()

    /**
     * Every callback is empty. The object is registered on the holder only so the surface keeps a
     * callback attached.
     */
    internal class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceChanged(
            holder: SurfaceHolder,
            i: Int,
            i2: Int,
            i3: Int
        ) {
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {}
    }

    // Sums the red channel of an NV21 frame
    private fun sumRed(bs: ByteArray?, width: Int, height: Int): Int {
        // A null buffer sums to 0. The buffer is read as an NV21 frame: a width × height Y plane
        // followed by interleaved V and U bytes at half vertical resolution.
        if (bs == null) {
            return 0
        }

        val size = width * height

        var sum = 0
        var yp = 0

        for (j in 0 until height) {
            // Each pair of rows shares one chroma row, so j shr 1 selects it. The offset size
            // skips past the Y plane.
            var uvp = (j shr 1) * width + size

            var u = 0
            var v = 0

            for (index in 0 until width) {
                var y = (bs[yp].toInt() and 0xff) - 16
                if (y < 0) y = 0

                // One V/U pair covers two neighbouring pixels. It is read on even columns and
                // reused on the odd column.
                if ((index and 1) == 0) {
                    v = (bs[uvp++].toInt() and 0xff) - 128
                    u = (bs[uvp++].toInt() and 0xff) - 128
                }

                val y1192 = 1192 * y
                var r = y1192 + 1634 * v
                var g = y1192 - 833 * v - 400 * u
                var b = y1192 + 2066 * u

                // Clamping to 262143 keeps each channel within 18 bits, so shifting by 10 leaves
                // an 8-bit value from 0 to 255.
                if (r < 0) {
                    r = 0
                } else if (r > 262143) {
                    r = 262143
                }
                if (g < 0) {
                    g = 0
                } else if (g > 262143) {
                    g = 262143
                }
                if (b < 0) {
                    b = 0
                } else if (b > 262143) {
                    b = 262143
                }

                val pixel = 0xff000000.toInt() or (r shl 6 and 0xff0000) or (g shr 2 and 0xff00) or (b shr 10 and 0xff)
                // Extracts the red byte, equal to r shr 10 clamped to 0 to 255. Even at 1920 ×
                // 1080 the sum stays below 255 × 2,073,600 ≈ 529 million, within Int range.
                sum += pixel shr 16 and 0xff
                yp++
            }
        }

        return sum
    }

    private val bpmBufferSize = 3
    private val bpmBuffer = IntArray(bpmBufferSize)
    private var sampleIndex = 0

    private fun averageRed(image: ByteArray?, width: Int, height: Int): Int {
        if (image == null) {
            return 0
        }

        val sum = sumRed(image, width, height)

        // Integer division gives a mean from 0 to 255. width × height must be non-zero, or this
        // throws ArithmeticException.
        return sum / (width * height)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.heart_rate_monitor_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
        rewardTimes.refreshState()
    }

    /**
     * When i is 0 the action button switches to its reward state 1, so the next tap shows the
     * video. The reward button shows i as its tip, and z controls both its visibility and the ad
     * preload.
     */
    override fun onScanProgress(z: Boolean, i: Int) {
        actionButton.setState(if (i == 0) 1 else 0)
        rewardButton.setRewardVisible(z)
        rewardButton.setTipText(i.toString())
        if (z) AdManager.getInstance().preload(1201, this)
    }

    private fun showRewardAd() {
        AdManager.getInstance().showRewardAd(1201, this, object : RewardAdListener {
            override fun onAdDestroy() {

            }

            // A use is added only when hasCallbacked is false. saveAndGoResult consumes one use
            // after each saved measurement.
            override fun onRewarded(ia: RewardItem?, hasCallbacked: Boolean) {
                if (!hasCallbacked) {
                    rewardTimes.addTimes()
                    AnalyticsLogger.logEvent("watch_reward_video")
                }
            }

        })
    }

}
