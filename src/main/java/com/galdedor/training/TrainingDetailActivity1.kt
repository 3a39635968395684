/*
 * Shows the actions of one schedule day one at a time, each with its title, description, position
 * and a looping video, and lets the user step through them or start the one on screen. start
 * writes the course, schedule, position and source extras, and initFromIntent looks the course and
 * schedule up from them, closing the screen if either lookup fails. A loading overlay stays up
 * until two things have happened: the player has reported prepared, and a 600 ms delay has passed.
 * Each of those paths sets its own flag and then calls hideLoadingIfReady. Player pause, resume
 * and release follow the activity lifecycle.
 */
package com.galdedor.training

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.quadavel.course.CourseDataManager
import com.zenrevo.media.view.FixedTextureVideoView1
import com.galdedor.view.LoadingView1
import com.walk.steps.mm.R

import unnamed.AdDialog
import unnamed.DialogActionListener
import unnamed.EventReporter
import unnamed.MediaVideoController
import unnamed.TaskManager
import unnamed.ScheduleDay
import unnamed.TrainingAction
import unnamed.VideoPlaybackListener
import unnamed.VipDialog

class TrainingDetailActivity1 : AppCompatActivity(), VideoPlaybackListener {
    private lateinit var titleView: TextView
    private lateinit var currentView: TextView
    private lateinit var countView: TextView
    private lateinit var descView: TextView
    private lateinit var previousButton: ImageButton
    private lateinit var nextButton: ImageButton
    private lateinit var closeButton: ImageButton
    private lateinit var startButton: Button
    private lateinit var toolsView: View
    private lateinit var loadingView: LoadingView1

    private lateinit var videoView: FixedTextureVideoView1
    private var playerHelper: MediaVideoController? = null

    /**
     * The two flags that hide the loading overlay: one is set by onPrepared, the other by the
     * delayed post in bindViews.
     */
    private var prepared: Boolean = false
    private var delayElapsed: Boolean = false
    /**
     * Index into the schedule day's trainings. It starts at the intent's position and changes by
     * one on each previous or next click.
     */
    private var currentIndex: Int = 0
    private var totalCount: Int = 0
    /**
     * A value of 2 hides the tools bar. The value is also passed with every detail event report.
     */
    private var source = 1
    /**
     * Cleared only when the user starts the training, so that finish skips the close animation.
     */
    private var animateOnFinish = true

    /**
     * Resource ids of the theme's activity-close animations. Each is 0 when the theme does not
     * define it.
     */
    private var closeEnterAnim: Int = 0
    private var closeExitAnim: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_detail)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Must run before initFromIntent, which can call finish, and finish uses these animation
        // ids. Views are bound before initFromIntent because it writes to them.
        readWindowAnimations()
        bindViews()
        initFromIntent()
    }

    private fun readWindowAnimations() {
        // Two-step lookup: first the window animation style from the theme, then the close enter
        // and exit animations inside that style. Each TypedArray is recycled once it has been
        // read.
        val attrs = theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowAnimationStyle))
        val id = attrs.getResourceId(0, 0)
        attrs.recycle()
        val animAttrs = theme.obtainStyledAttributes(
            id,
            intArrayOf(android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation)
        )
        closeEnterAnim = animAttrs.getResourceId(0, 0)
        closeExitAnim = animAttrs.getResourceId(1, 0)
        animAttrs.recycle()
    }

    private fun bindViews() {
        loadingView = findViewById(R.id.loading_view)
        loadingView.visibility = View.VISIBLE
        titleView = findViewById(R.id.detail_title)
        descView = findViewById(R.id.detail_desc)
        previousButton = findViewById(R.id.detail_previous)
        nextButton = findViewById(R.id.detail_next)
        closeButton = findViewById(R.id.detail_close)
        currentView = findViewById(R.id.detail_current)
        countView = findViewById(R.id.detail_count)
        startButton = findViewById(R.id.btn_start)
        toolsView = findViewById(R.id.detail_tools)
        videoView = findViewById(com.st.core.R.id.video_view)
        videoView.setLooping(true)
        // The activity is passed as the playback listener, so the controller's prepare callback
        // reaches onPrepared.
        playerHelper = MediaVideoController(videoView, this)
        // Runs on the video view's handler. If the video is prepared sooner, the overlay still
        // waits for this delay.
        videoView.postDelayed({
            delayElapsed = true
            hideLoadingIfReady()
        }, 600)
    }

    private fun initFromIntent() {
        val intent = intent
        // Missing extras default to 0 for the ids and position, and to 1 for the source.
        val courseId = intent.getIntExtra(CourseDataManager.courseIdKey, 0)
        val scheduleId = this@TrainingDetailActivity1.intent.getIntExtra(CourseDataManager.scheduleIdKey, 0)
        source = this@TrainingDetailActivity1.intent.getIntExtra(fromKey, 1)
        currentIndex = this@TrainingDetailActivity1.intent.getIntExtra(positionKey, 0)
        val course = CourseDataManager.instance.findCourseItem(courseId)
        if (course == null) {
            finish()
            return
        }
        val scheduleDay = course.findLessonById(scheduleId)
        if (scheduleDay == null) {
            finish()
            return
        }
        totalCount = scheduleDay.actionCount
        // An offset of 0 shows the action at the intent's position without moving the index.
        updateView(scheduleDay, 0)
        toolsView.visibility = if (source == 2) View.GONE else View.VISIBLE
        // Both listeners capture scheduleDay, and each click moves the index by exactly one step.
        nextButton.setOnClickListener { updateView(scheduleDay, 1) }
        previousButton.setOnClickListener { updateView(scheduleDay, -1) }
        closeButton.setOnClickListener { finish() }
    }

    /**
     * Computes the candidate index first and updates the arrows from it. An out-of-range candidate
     * leaves the index and the display unchanged. For example, with currentIndex 2 and offset -1
     * the candidate is 1, the second action is shown, and the counter reads "2".
     */
    private fun updateView(item: ScheduleDay, offset: Int) {
        val newIndex = currentIndex + offset
        updateNavButtons(newIndex)
        if (newIndex < 0 || newIndex >= item.trainings.size) {
            return
        }
        currentIndex += offset
        val trainingItem = item.trainings.get(newIndex) as TrainingAction
        titleView.text = trainingItem.title
        descView.text = trainingItem.getDescription()
        currentView.text = (newIndex + 1).toString()
        countView.text = "/$totalCount"
        // Stops the previous action's media before playing the new action's URI.
        playerHelper?.stop()
        playerHelper?.playMedia(trainingItem.getMediaUri())
        EventReporter.reportTrainingDetailFragment(trainingItem, source)
        // The listener is replaced on every update, so it always refers to the action currently
        // shown.
        startButton.setOnClickListener {
            // Three outcomes: a finished exercise opens VipDialog, which reports with code 2.
            // Resting opens AdDialog, which reports with code 1. Any other state opens the
            // training screen.
            if (TaskManager.getInstance().isExerciseDone()) {
                val dialog = VipDialog(this@TrainingDetailActivity1)
                dialog.setListener(object : DialogActionListener {
                    override fun onShow() {
                        EventReporter.reportFitEndYes(trainingItem.getId().toString(), 2)
                    }

                    override fun onClose() {
                        EventReporter.reportFitEndNo(trainingItem.getId().toString(), 2)
                    }

                    override fun onAction() {
                    }
                })
                dialog.show()
            } else if (TaskManager.getInstance().isResting()) {
                val dialog = AdDialog(this@TrainingDetailActivity1)
                dialog.setListener(object : DialogActionListener {
                    override fun onShow() {
                        EventReporter.reportFitEndYes(trainingItem.getId().toString(), 1)
                    }

                    override fun onClose() {
                        EventReporter.reportFitEndNo(trainingItem.getId().toString(), 1)
                    }

                    override fun onAction() {
                        EventReporter.reportFinishShareClick(trainingItem.getId().toString())
                    }
                })
                dialog.show()
            } else {
                // Cleared before finish so that handing off to TrainingActivity1 plays no close
                // animation.
                animateOnFinish = false
                finish()
                TrainingActivity1.start(this, trainingItem)
                EventReporter.reportReadySkipClick(trainingItem, 2)
                EventReporter.reportTrainingStartClick(trainingItem.getId().toString())
            }
        }
    }

    /**
     * Both arrows are shown first, then hidden at the ends. INVISIBLE keeps their layout space.
     * With totalCount 5, index 0 hides previous and index 4 hides next. With totalCount 1, both
     * are hidden.
     */
    private fun updateNavButtons(newIndex: Int) {
        previousButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        if (newIndex == 0) {
            previousButton.visibility = View.INVISIBLE
        }
        if (newIndex == totalCount - 1) {
            nextButton.visibility = View.INVISIBLE
        }
    }

    private fun hideLoadingIfReady() {
        if (prepared && delayElapsed) {
            loadingView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        playerHelper?.resume()
    }

    override fun onPause() {
        super.onPause()
        playerHelper?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerHelper?.destroy()
    }

    /**
     * Called by the controller once the media is ready. It only completes the overlay condition.
     */
    override fun onPrepared(mp: MediaPlayer) {
        prepared = true
        hideLoadingIfReady()
    }

    override fun onPlaybackStopped() {
    }

    /**
     * The close animation is applied after super.finish, and only when animateOnFinish is still
     * true.
     */
    override fun finish() {
        super.finish()
        if (animateOnFinish) {
            overridePendingTransition(closeEnterAnim, closeExitAnim)
        }
    }

    companion object {
        private const val fromKey = "detail_from"
        /**
         * positionKey is public, but fromKey is private, so start is the only way shown here to
         * set the source.
         */
        const val positionKey = "training_pos"

        fun start(context: Context, courseId: Int, scheduleId: Int, pos: Int, from: Int) {
            val intent = Intent(context, TrainingDetailActivity1::class.java)
            intent.putExtra(CourseDataManager.courseIdKey, courseId)
            intent.putExtra(CourseDataManager.scheduleIdKey, scheduleId)
            intent.putExtra(positionKey, pos)
            intent.putExtra(fromKey, from)
            context.startActivity(intent)
        }
    }
}
