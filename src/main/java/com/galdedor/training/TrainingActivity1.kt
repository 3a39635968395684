/*
 * Runs a guided workout screen: it reads course, schedule and training ids from the launching
 * intent, finds the schedule and drives it through a sequence of ActionPresenter objects that
 * report back through the TrainingStepListener callbacks. The activity swaps the active presenter
 * as steps end: TrainingPagePresenter2 first, then a TrainingPagePresenter for each action, a
 * RestPresenter between actions and a TrainingExitPresenter while the exit prompt is open. The
 * current training, the active presenter and the progress flags furthestStep, behindProgress and
 * advancing are shared by next, previous and finishStep. Text-to-speech, background sound, ad
 * slots and the progress bar are updated along the way. The schedule ends in finishStep and
 * finishTraining, which post an update event, write a fitness session and clear the ReportManager
 * totals. Each lifecycle override returns early when isBackIntercepted() is true.
 */
package com.galdedor.training

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import com.quadavel.base.ProxyActivity
import com.quadavel.complete.CompleteActivity1
import com.quadavel.course.CourseDataManager
import com.raltania.db.ReportManager
import com.galdedor.utils.AppUtils
import com.galdedor.utils.GoogleFitManager
import com.galdedor.view.ScheduleProgressBar1
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R
import java.util.Locale
import unnamed.Ad
import unnamed.AdCloseReason
import unnamed.AdListenerAdapter
import unnamed.AdManager
import unnamed.AnalyticsLogger
import unnamed.AppDataManager
import unnamed.EffectManager
import unnamed.EventBus
import unnamed.EventReporter
import unnamed.SoundPlayer
import unnamed.TrainingAction

class TrainingActivity1 : ProxyActivity(), TextToSpeech.OnInitListener, TrainingStepListener {
    private lateinit var training: TrainingAction
    private var actuator: ActionPresenter? = null
    private var soundPlayer: SoundPlayer? = null

    /**
     * One past the highest schedule index completed on a TrainingPagePresenter; next compares each
     * step's index against it to set behindProgress.
     */
    private var furthestStep = 0
    /**
     * True when the step being entered does not match furthestStep; together with advancing it
     * decides whether the next button or the reward tip is shown.
     */
    private var behindProgress = false

    lateinit var progressBar: ScheduleProgressBar1

    private lateinit var restStub: ViewStub
    private lateinit var pauseStub: ViewStub
    private var restLayout: RestActionLayout? = null
    private var pauseLayout: PauseActionLayout? = null
    private var adContainer: ViewGroup? = null

    private lateinit var trainingLayout: TrainingActionLayout
    /**
     * Set by previous and cleared when a TrainingPagePresenter finishes a step at or beyond
     * furthestStep; passed to each RestPresenter through setRestDisabled.
     */
    private var advancing = false
    private var reportFragment: TrainingReportFragment? = null

    private lateinit var tts: TextToSpeech
    private var ttsReady = false
    /**
     * Becomes true once the interstitial has been shown, so a later call to showInterstitialAd
     * finishes straight away.
     */
    private var adRequested = false
    /**
     * Set only when a step of an active schedule completes; finishTraining posts the update event
     * only if it is true.
     */
    private var trainingUpdated = false
    private var isLastCourse = false

    private lateinit var dataManager: AppDataManager
    private var effect: EffectManager? = null
    private var startTime = 0L
    private var scheduleActive = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every later setup step is skipped here, so the lateinit fields stay unset; the other
        // lifecycle overrides check the same flag before touching them.
        if (isBackIntercepted()) {
            return
        }
        // Fullscreen with the screen kept on for the length of the workout.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.training_activity)

        // Views are looked up before loadTraining, which configures progressBar and hands
        // trainingLayout to the first presenter.
        progressBar = findViewById<ScheduleProgressBar1>(R.id.search_progress_bar)
        trainingLayout = findViewById(R.id.training_timer_ly)
        pauseStub = findViewById(R.id.training_pause)
        restStub = findViewById(R.id.training_rest)

        // dataManager must be set before loadTraining, which calls isInCurrentPlan on it.
        dataManager = AppDataManager.getInstance()
        effect = EffectManager.getInstance(this)
        soundPlayer = SoundPlayer()
        startTime = System.currentTimeMillis()

        loadTraining(getIntent())
        initTts()
        preloadBanner()
        loadFeedAd()
        loadNativeAd()
    }

    private fun initTts() {
        // Initialisation is asynchronous; onInit sets ttsReady, and speak drops text until then.
        tts = TextToSpeech(getApplicationContext(), this)
        tts.setPitch(1.0f)
        tts.setSpeechRate(1.0f)
    }

    override fun supportsStatusBarTint(): Boolean {
        return false
    }

    protected override fun onDestroy() {
        super.onDestroy()
        if (isBackIntercepted()) {
            return
        }

        // The speech engine is stopped and then released, and the presenter is detached before the
        // shared id list is cleared.
        tts.stop()
        tts.shutdown()
        if (soundPlayer != null) {
            soundPlayer!!.stop()
        }
        actuator?.onDetach()
        TrainingIds.getIds().clear()
    }

    override fun onInit(status: Int) {
        // The engine can report ready after the activity has begun finishing; nothing is
        // configured then.
        if (isFinishing()) {
            return
        }
        if (status == TextToSpeech.SUCCESS) {
            ttsReady = true
            setTtsLanguage()
        }
    }

    /**
     * When the resource flag is false the language is always English. Otherwise English is set
     * only if the device locale is unavailable at language, country or variant level; for an
     * available locale no language is set here.
     */
    private fun setTtsLanguage() {
        if (!getResources().getBoolean(R.bool.tts_is_support)) {
            tts.setLanguage(Locale.ENGLISH)
            return
        }
        val defaultLang = Locale.getDefault()
        val result = tts.isLanguageAvailable(defaultLang)
        if (result != TextToSpeech.LANG_AVAILABLE
            && result != TextToSpeech.LANG_COUNTRY_AVAILABLE
            && result != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
        ) {
            tts.setLanguage(Locale.ENGLISH)
        }
    }

    private fun loadTraining(intent: Intent) {
        // Missing extras read as 0.
        val courseId = intent.getIntExtra(CourseDataManager.courseIdKey, 0)
        val scheduleId = intent.getIntExtra(CourseDataManager.scheduleIdKey, 0)
        val trainingId = intent.getIntExtra(CourseDataManager.trainingIdKey, 0)

        val courseItem = CourseDataManager.instance.findCourseItem(courseId)
        val lesson = courseItem?.findLessonById(scheduleId)
        val training = lesson?.getTrainingById(trainingId)
        // If the lesson or training cannot be found the activity finishes and no presenter is
        // started.
        if (lesson == null || training == null) {
            finish()
            return
        }

        // Compares completed trainings with the lesson's action count before this workout, for
        // example 4 of 4 gives true; the result is passed to CompleteActivity1.
        isLastCourse = lesson.countCompletedTrainings() == lesson.actionCount
        // The current training is always the first one of the schedule; the looked-up training
        // only supplies that schedule.
        this.training = training.schedule.trainings.get(0)
        scheduleActive = dataManager.isInCurrentPlan(lesson.scheduleId)

        // The bar counts one segment per action, starting at segment 0 with no fill.
        progressBar.setTotal(training.schedule.actionCount)
        progressBar.setCurrent(0)
        progressBar.setProgress(0.0f)
        progressBar.setStepFraction(0.15f)

        // The initial presenter; when it ends, next replaces it with a TrainingPagePresenter for
        // the current training.
        actuator = TrainingPagePresenter2(this, trainingLayout, this.training)
        actuator!!.onStart()
    }

    private fun preloadBanner() {
        // Preload, show and hide all use the same slot id 1102.
        AdManager.getInstance().preload(1102)
    }

    private fun hideBanner() {
        if (adContainer != null) {
            AdManager.getInstance().hideBanner(1102, adContainer)
        }
    }

    private fun showBanner(container: ViewGroup?) {
        if (container != null) {
            AdManager.getInstance().showBanner(1102, container)
        }
    }

    private fun loadBannerAd(container: ViewGroup?) {
        if (container != null) {
            AdManager.getInstance().showBanner(1102, container)
        }
    }

    private fun preloadInterstitial() {
        AdManager.getInstance().preload(1001)
    }

    private fun loadFeedAd() {
        AdManager.getInstance().loadAd(1201, this)
    }

    private fun loadNativeAd() {
        AdManager.getInstance().loadAd(1201, this)
    }

    /**
     * Stops the timer; with no report fragment it speaks the exit tip and puts the exit presenter
     * in front of the current one.
     */
    override fun onBackPressed() {
        if (isBackIntercepted()) {
            return
        }
        clearPending()
        actuator?.stopTimer()
        if (reportFragment != null) {
            reportFragment!!.proceed()
        } else {
            EventReporter.reportFitEndShow(training.categoryIndex.toString())
            speak(R.string.tts_back_out_tip)
            val presenter = actuator
            // The previous presenter is kept inside the exit presenter, and next restores it
            // through lastActuator.
            actuator = TrainingExitPresenter(this, this, presenter!!, training)
            actuator!!.onStart()
        }
    }

    /**
     * Three outcomes: already shown before, so finish now; not ready or show returns false, so
     * finish now; shown, so a listener finishes the screen when the ad closes.
     */
    fun showInterstitialAd() {
        var promoShown = adRequested
        if (!promoShown) {
            if (!AdManager.getInstance().isReady(1001)) {
                finishTraining(false)
                return
            }
            promoShown = AdManager.getInstance().show(1001, this)
            if (!promoShown) {
                finishTraining(false)
                return
            }
            adRequested = true

            AdManager.getInstance().addListener(1001, object : AdListenerAdapter() {
                override fun onAdClose(ad: Ad?, reason: AdCloseReason?) {
                    super.onAdClose(ad, reason)
                    // The listener removes itself before finishing, so it fires at most once.
                    AdManager.getInstance().removeListener(1001, this)
                    this@TrainingActivity1.finishTraining(false)
                }
            })
        } else {
            finishTraining(false)
        }
    }

    /**
     * Pauses the caller; only when it is a TrainingPagePresenter and the training has a previous
     * entry does a rest screen start for that entry.
     */
    override fun previous(iActuator: ActionPresenter, training: TrainingAction) {
        advancing = true
        this.training = training
        iActuator.onPause()
        if (iActuator !is TrainingPagePresenter) {
            return
        }
        val next = training.previous ?: return

        // A ViewStub can be inflated only once, so the inflated layout is kept and reused.
        if (restLayout == null) {
            restLayout = restStub.inflate() as RestActionLayout
        }
        restLayout!!.setVisibility(View.VISIBLE)
        this.actuator = RestPresenter(this, restLayout!!, next)
        (this.actuator as RestPresenter).setRestDisabled(advancing)
        this.actuator!!.onStart()
        adContainer = restLayout!!.findViewById(com.st.adsdk.R.id.ad_container)
        showBanner(adContainer)
    }

    override fun next(iActuator: ActionPresenter, training: TrainingAction) {
        // A repeating training restarts at round 1 each time it is entered.
        if (training.hasRepeat()) {
            training.setRound(1)
        }
        this.training = training
        LogUtil.info("流程", "next")
        iActuator.onResume()

        // Index of the current training in the schedule by id; if no id matches, it ends equal to
        // the list size. With ids 5, 8, 9 and current id 8 the index is 1.
        var currentIndex = 0
        for (step in this.training.schedule.trainings) {
            if (step.getId() == this.training.getId()) {
                break
            }
            currentIndex++
        }

        // Example: furthestStep 2. A TrainingPagePresenter ending at index 2 sets furthestStep to
        // 3 and clears advancing; a rest or intro presenter at index 2 gives behindProgress false;
        // any presenter at index 0 gives true.
        if (currentIndex >= furthestStep) {
            if (iActuator is TrainingPagePresenter) {
                furthestStep = currentIndex + 1
                advancing = false
            } else if ((iActuator is TrainingPagePresenter2) || (iActuator is RestPresenter)) {
                behindProgress = currentIndex != furthestStep
            }
        } else {
            behindProgress = true
        }

        // An intro or rest presenter ended, so the action page for this training starts.
        if ((iActuator is TrainingPagePresenter2) || (iActuator is RestPresenter)) {
            LogUtil.info("流程", "运动ID:" + training.getId())
            this.actuator = TrainingPagePresenter(this, trainingLayout, training)
            this.actuator!!.onStart()
            // The next button is shown only while the user is both behind and advancing; otherwise
            // the reward tip is shown instead.
            if (behindProgress && advancing) {
                trainingLayout.next.setVisibilityState(View.VISIBLE)
                trainingLayout.rewardTip.setVisibility(View.INVISIBLE)
            } else {
                trainingLayout.next.setVisibilityState(View.INVISIBLE)
                trainingLayout.rewardTip.setVisibility(View.VISIBLE)
            }
            hideBanner()
            if (restLayout != null) {
                restLayout!!.setVisibility(View.INVISIBLE)
            }
            // The last training preloads the interstitial and returns before the banner and
            // native ads are requested.
            if (training.isLast) {
                preloadInterstitial()
                return
            }
            preloadBanner()
            loadNativeAd()
        } else if (iActuator is TrainingPagePresenter) {
            if (scheduleActive) {
                // End time is recorded only for an active schedule, and once per training.
                // trainingUpdated makes finishTraining post the update event.
                if (!training.isSaved()) {
                    training.recordEnd(System.currentTimeMillis())
                }
                trainingUpdated = true
            }
            finishStep(training)
            if (training.isTimeBased()) {
                EventReporter.reportTrainingOverAuto(training)
            }
        } else if (iActuator is TrainingExitPresenter) {
            this.actuator = (iActuator as TrainingExitPresenter).lastActuator
            this.actuator?.onPauseAction()
            if (soundPlayer != null) {
                soundPlayer!!.play()
            }
            EventReporter.reportPlayClick(this.training)
        }
    }

    /**
     * With a following training, that training gets its start time and a rest screen; with none,
     * the completion screen opens. An inactive schedule opens it with isLastCourse true and calls
     * plain finish, so no update event, fitness session or totals reset happens.
     */
    fun finishStep(training: TrainingAction) {
        val next = training.getNext()
        if (next == null) {
            if (scheduleActive) {
                AnalyticsLogger.logEvent("over_schedule")
                val schedule = training.schedule
                val courseItem = CourseDataManager.instance.findCourseItem(schedule.phaseKcal)!!
                var isCompleted = true
                // The course counts as complete only if every lesson in every phase has all its
                // trainings done; lessons at 3 of 3 and 2 of 3 give false.
                for (phase in courseItem.getPhases()) {
                    for (lesson in phase.getItems()) {
                        isCompleted = isCompleted && lesson.countCompletedTrainings() == lesson.actionCount
                    }
                }

                if (courseItem.getDisplayId() == 1006) {
                    AnalyticsLogger.logCompletionEvent("SCHEDULE" + schedule.scheduleId)
                }
                if (isCompleted) {
                    AnalyticsLogger.logCompletionEvent("COURSE" + courseItem.getDisplayId())
                }
                CompleteActivity1.start(
                    this, isLastCourse, training.schedule,
                    ReportManager.trainingCount, ReportManager.durationTotal,
                    ReportManager.caloriesTotal
                )
                finishTraining(true)
                return
            }
            CompleteActivity1.start(
                this, true, training.schedule,
                ReportManager.trainingCount, ReportManager.durationTotal,
                ReportManager.caloriesTotal
            )
            finish()
        } else {
            next.setStartTime(System.currentTimeMillis())
            if (restLayout == null) {
                restLayout = restStub.inflate() as RestActionLayout
            }
            restLayout!!.setVisibility(View.VISIBLE)
            actuator = RestPresenter(this, restLayout!!, next)
            (actuator as RestPresenter).setRestDisabled(advancing)
            actuator!!.onStart()
            adContainer = restLayout!!.findViewById(com.st.adsdk.R.id.ad_container)
            showBanner(restLayout!!.findViewById(com.st.adsdk.R.id.ad_container))
        }
    }

    /**
     * The current segment always follows the training index; the fill changes only for time-based
     * trainings, or repeating ones while paused, and otherwise keeps its last value.
     */
    override fun updateProgress(
        iActuator: ActionPresenter,
        training: TrainingAction,
        progress: Float,
        paused: Boolean
    ) {
        progressBar.setCurrent(training.index)
        if (training.isTimeBased()) {
            progressBar.setProgress(progress)
        } else if (training.hasRepeat() && paused) {
            progressBar.setProgress(progress)
        }
    }

    /**
     * Back takes the same path as pressing the back key.
     */
    override fun back() {
        onBackPressed()
    }

    /**
     * The totals are read for the fitness session before clearTotals resets them; the session runs
     * from the onCreate time until now and is written only when calories are above 0 and
     * permission is granted.
     */
    fun finishTraining(coreCompleted: Boolean) {
        if (trainingUpdated) {
            if (LogUtil.isDebug()) {
                LogUtil.debug("training", "notify TRAINING_UPDATE")
            }
            EventBus.post(1, coreCompleted)
        }
        if (ReportManager.caloriesTotal > 0 && GoogleFitManager.hasFitPermission(this)) {
            val courseItem = CourseDataManager.instance.findCourseItem(training.categoryId)
            GoogleFitManager.insertSession(
                this, courseItem!!.getName(), startTime,
                System.currentTimeMillis(), ReportManager.caloriesTotal
            )
        }
        ReportManager.clearTotals()
        super.finish()
    }

    /**
     * Stops the timer and shows the pause overlay; its resume callback restores the presenter, the
     * sound and the play event.
     */
    override fun pause() {
        if (isBackIntercepted()) {
            return
        }
        actuator?.stopTimer()

        if (pauseLayout == null) {
            pauseLayout = pauseStub.inflate() as PauseActionLayout
        }
        pauseLayout!!.setVisibility(View.VISIBLE)
        pauseLayout!!.setResumeCallback {
            actuator?.onPauseAction()
            if (soundPlayer != null) {
                soundPlayer!!.play()
            }
            EventReporter.reportPlayClick(training)
        }
        if (soundPlayer != null) {
            soundPlayer!!.pause()
        }
        loadBannerAd(pauseLayout!!.findViewById(com.st.adsdk.R.id.ad_container))
    }

    /**
     * True when the overlay was never inflated or is not visible; onStart and onResume use it so
     * they do not resume behind the overlay.
     */
    override fun isNotPaused(): Boolean {
        return pauseLayout == null || pauseLayout!!.visibility != View.VISIBLE
    }

    override fun openVideo(training: TrainingAction) {
        AppUtils.openVideo(this, training.getVideoUrl())
    }

    override fun showDetail(training: TrainingAction) {
        // The timer stops before the detail screen opens.
        actuator?.stopTimer()
        TrainingDetailActivity1.start(
            this, training.categoryId, training.scheduleId,
            training.index, 2
        )
    }

    /**
     * Text is dropped while the engine is not ready or sound is off; QUEUE_FLUSH cuts off any
     * utterance already playing.
     */
    override fun speak(text: String) {
        if (ttsReady && dataManager.isSoundOn()) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null)
        }
    }

    override fun speak(rid: Int) {
        speak(getString(rid))
    }

    protected override fun onStart() {
        super.onStart()
        if (isBackIntercepted()) {
            return
        }
        if (!isNotPaused()) {
            return
        }
        if (soundPlayer != null) {
            soundPlayer!!.play()
        }
    }

    override fun onStop() {
        super.onStop()
        if (isBackIntercepted()) {
            return
        }
        if (soundPlayer != null) {
            soundPlayer!!.pause()
        }
        // On stop the sound pauses and the presenter gets onRestEnd.
        actuator?.onRestEnd()
    }

    override fun onResume() {
        super.onResume()
        if (isBackIntercepted() || !isNotPaused()) {
            return
        }
        // While the pause overlay is visible the presenter is not resumed here; the overlay's
        // resume callback does that instead.
        actuator?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        if (isBackIntercepted()) {
            return
        }
        actuator?.stopTimer()
    }

    override fun setMusicOn(enabled: Boolean) {
        EventReporter.reportMusicClick(enabled)
        if (enabled) {
            if (soundPlayer != null) {
                soundPlayer!!.play()
            }
        } else {
            if (soundPlayer != null) {
                soundPlayer!!.pause()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (isBackIntercepted()) {
            return super.onKeyDown(keyCode, event)
        }
        // Key events go to the sound player first and are then handled as usual.
        if (soundPlayer != null) {
            soundPlayer!!.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun clearPending() {
    }

    companion object {
        fun start(context: Context, training: TrainingAction) {
            context.startActivity(createIntent(context, training))
        }

        @JvmStatic
        fun createIntent(context: Context, training: TrainingAction): Intent {
            val intent = Intent(context, TrainingActivity1::class.java)
            intent.putExtra(CourseDataManager.courseIdKey, training.categoryId)
            intent.putExtra(CourseDataManager.scheduleIdKey, training.scheduleId)
            intent.putExtra(CourseDataManager.trainingIdKey, training.getId())
            return intent
        }
    }
}
