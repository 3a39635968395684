/*
 * Shows the summary screen after a day of course training. The companion start packs the course,
 * schedule and exercise numbers into intent extras, and bindIntent reads them back, finds the
 * lesson, fills the views, raises a stored completion counter and grants a fixed 128-coin reward
 * through a dialog. If the lesson's achievement is waiting to be collected, a coin button lets the
 * user watch a rewarded ad to claim it. Both the back press and the close button go through
 * showExitAd, which shows an exit ad at most once, then opens the main screen with a rate-dialog
 * flag and finishes.
 */
package com.quadavel.complete

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.quadavel.base.ProxyActivity
import com.quadavel.course.CourseDataManager
import com.raltania.db.DateFormatter
import com.zenrevo.main.MainActivity1
import com.galdedor.utils.PreferenceStore
import com.st.rewardsdk.controller.JiController
import com.st.rewardsdk.data.bean.TaskState
import com.walk.steps.mm.R
import unnamed.AdCloseReason
import unnamed.AdListenerAdapter
import unnamed.AdManager
import unnamed.EventBus
import unnamed.EventReporter
import unnamed.RewardAdListener
import unnamed.RewardCollectDialog
import unnamed.RewardDialog
import unnamed.RewardItem
import unnamed.ScheduleDay
import unnamed.TaskManager

class CompleteActivity1 : ProxyActivity(), View.OnClickListener {

    private lateinit var dayView: TextView
    private lateinit var durationView: TextView
    private lateinit var kcalView: TextView
    private lateinit var exerciseView: TextView
    private lateinit var closeView: View
    private lateinit var coinLayout: View
    private lateinit var achievementLogo: ImageView
    /**
     * This is false here, but bindIntent reads the extra with a default of true, so an intent
     * without it hides the coin button.
     */
    private var scheduleIsDone = false
    private var courseId: Int = 0
    private var scheduleId: Int = 0
    private var rewardDialog: RewardDialog? = null

    private var schedule: ScheduleDay? = null
    /**
     * This is kept under the preference key key_training_complete_times and goes up by one on
     * every bindIntent call, including calls from onNewIntent.
     */
    private var trainingCompleteTimes = 0
    /**
     * This is set only after an exit ad has really been shown, so later back or close presses skip
     * straight to openMainWithRateDialog.
     */
    private var interstitialShown: Boolean = false
    private lateinit var preferencesUtils: PreferenceStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class reports back interception, this returns before any view or field is
        // set up; onNewIntent and onBackPressed check the same flag.
        if (isBackIntercepted) {
            return
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_complete1)
        val ly = findViewById<View>(R.id.ly)
        setStatusBarPaddingAndHeight(ly)
        preferencesUtils = PreferenceStore(this)
        durationView = findViewById(R.id.complete_tv_duration)
        kcalView = findViewById(R.id.complete_tv_kcal)
        exerciseView = findViewById(R.id.complete_tv_exercise)
        dayView = findViewById(R.id.day)
        closeView = findViewById(R.id.close)
        closeView.setOnClickListener(this)
        coinLayout = findViewById(R.id.coinLy)
        coinLayout.setOnClickListener(this)
        achievementLogo = findViewById(R.id.imageView4)
        loadAds()
        bindIntent(intent)
        // If bindIntent finished because the lesson was unknown, schedule is still null here and
        // the reports get it as it is.
        EventReporter.reportFinishFragment(schedule)
        EventReporter.reportFitReportShow(schedule)
    }

    /**
     * Runs on creation and on each new intent, so every delivered intent bumps the counter, adds
     * 128 coins and shows a new reward dialog.
     */
    private fun bindIntent(intent: Intent) {
        courseId = intent.getIntExtra("course_id", 0)
        scheduleId = intent.getIntExtra("schedule_id", 0)
        scheduleIsDone = intent.getBooleanExtra("schedule_is_done", true)
        val courseItem = CourseDataManager.instance.findCourseItem(courseId)
        val schedule = courseItem?.findLessonById(scheduleId)
        // An unknown course or lesson id finishes the activity before any counter, coin or dialog
        // work happens.
        if (schedule == null) {
            finish()
            return
        }
        this.schedule = schedule
        dayView.text = schedule.title + getString(R.string.day)
        val exerciseTimes = intent.getIntExtra("exercise_times", 0)
        exerciseView.text = exerciseTimes.toString()
        val exerciseDuration = intent.getIntExtra("exercise_duration", 0)
        durationView.text = DateFormatter.formatDuration(exerciseDuration)
        kcalView.text = intent.getFloatExtra("exercise_calories", 0f).toString()
        trainingCompleteTimes = preferencesUtils.readInt("key_training_complete_times", 0)
        // For example, a stored 4 becomes 5 and is written back straight away.
        trainingCompleteTimes += 1
        preferencesUtils.writeInt("key_training_complete_times", trainingCompleteTimes)

        TaskManager.getInstance().checkCompletion()

        // 课程训练完成奖励
        JiController.getsInstance().addCoin(128L)
        EventReporter.reportGeneralGoldReward(
            128L,
            "课程训练完成"
        )
        // Both coin counts on the dialog use the same 128 that was just added, so what it shows
        // matches the grant.
        rewardDialog = RewardDialog(this)
        rewardDialog?.setCoinCount(128L)
        rewardDialog?.setRewardCoinCount(128L)
        rewardDialog?.setTask(
            "schedule_train_done",
            "课程训练完成"
        )
        rewardDialog?.setAdPosition(1603)
        rewardDialog?.show()

        // 课程成就
        val achievements = JiController.getsInstance().getUserAchievement(this)
        var imgId = 0
        var isToBeCollectedType = false
        // An achievement is looked up only for courses whose display id is 1006. It matches on
        // "SCHEDULE" plus the schedule id, so schedule 7 looks for "SCHEDULE7". When nothing
        // matches, imgId stays 0 and the flag stays false.
        if (!achievements.isNullOrEmpty()) {
            if (courseItem.getDisplayId() == 1006) {
                val achievement = achievements.firstOrNull {
                    TextUtils.equals(
                        it.id,
                        "SCHEDULE" + schedule.scheduleId
                    )
                }
                if (achievement != null) {
                    // getIdentifier returns 0 when no drawable has the name given in imgDone.
                    imgId = resources.getIdentifier(achievement.imgDone, "drawable", packageName)
                    isToBeCollectedType = achievement.taskState == TaskState.TO_BE_COLLECTED
                }
            }
        }
        // The coin button shows only when all three hold: the day was not already done, the course
        // is 1006, and the achievement is TO_BE_COLLECTED.
        if (!scheduleIsDone && courseItem.getDisplayId() == 1006 && isToBeCollectedType) {
            coinLayout.visibility = View.VISIBLE
        } else {
            coinLayout.visibility = View.GONE
        }
        achievementLogo.setImageResource(imgId)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (isBackIntercepted) {
            return
        }
        // A null intent is ignored, which keeps the current screen contents.
        if (intent == null) return
        bindIntent(intent)
    }

    override fun onBackPressed() {
        if (isBackIntercepted) {
            return
        }
        // Back never calls super. It posts event 1 with true, and showExitAd then leaves through
        // openMainWithRateDialog, which finishes.
        EventBus.post(1, true)
        showExitAd()
    }

    private fun loadAds() {
        // The container id comes from the ad SDK's own resources, so the layout must include that
        // view.
        val adContainer = findViewById<ViewGroup>(com.st.adsdk.R.id.ad_container)
        AdManager.getInstance().loadBanner(1102, adContainer)
        AdManager.getInstance().loadInterstitial(1201, this)
        AdManager.getInstance().loadInterstitial(1201, this)
    }

    /**
     * Opens the main screen on tab 2 with the rate-dialog extra, reports click 3 and closes this
     * screen.
     */
    private fun openMainWithRateDialog() {
        val intent = MainActivity1.createIntent(this, 2)
        intent.putExtra("flag_activity_check_gp_rate_dialog", true)
        startActivity(intent)
        EventReporter.reportFitReportClick(3)
        finish()
    }

    override fun onClick(v: View?) {
        if (v == closeView) {
            showExitAd()
        } else if (v == coinLayout) {
            EventReporter.reportAchievementGoldClick(
                "SCHEDULE" + scheduleId
            )
            // Plays rewarded ad 1201. Only a successful reward hides the coin button and opens the
            // collect dialog. If the reward fails, the button stays and the user can try again.
            AdManager.getInstance()
                .showReward(1201, this, object : RewardAdListener {
                    override fun onRewarded(item: RewardItem?, failed: Boolean) {
                        if (!failed) {
                            val dialog = RewardCollectDialog(this@CompleteActivity1)
                            dialog.scheduleId = scheduleId
                            dialog.setOnCollectListener(object : RewardCollectDialog.OnCollectListener {
                                override fun onCollect() {
                                    // Collecting opens the main screen on tab 1 and closes this
                                    // one.
                                    MainActivity1.startWithTab(this@CompleteActivity1, 1)
                                    finish()
                                }
                            })
                            coinLayout.visibility = View.GONE
                            dialog.show()
                        }
                    }

                    override fun onAdDestroy() {
                    }
                })
        }
    }

    /**
     * Every exit, including the early finish in bindIntent, reports the close with whatever
     * schedule is set at that moment.
     */
    override fun finish() {
        super.finish()
        EventReporter.reportFitReportClose(schedule)
    }

    /**
     * The checks short-circuit in order: not yet shown, an ad is available for 1001, and
     * showExitAd reports that it displayed. Only then is a listener attached. In every other case
     * the app navigates at once.
     */
    private fun showExitAd() {
        if (!interstitialShown && AdManager.getInstance()
                .hasAd(1001) && AdManager.getInstance()
                .showExitAd(1001, this)
        ) {
            interstitialShown = true
            AdManager.getInstance().setAdListener(
                1001,
                object : AdListenerAdapter() {
                    override fun onAdDestroy(reason: AdCloseReason?) {
                        super.onAdDestroy(reason)
                        // The listener removes itself before navigating, so a later ad on the same
                        // position does not open the main screen again.
                        AdManager.getInstance().removeAdListener(
                            1001,
                            this
                        )
                        openMainWithRateDialog()
                    }
                })
        } else {
            openMainWithRateDialog()
        }
    }

    companion object {
        /**
         * @param isDone 该天课程是否已完成
         * @param exerciseTimes 运动次数，动作个数
         * @param exerciseDuration 运动时长
         * @param calories 运动消耗能量
         */
        fun start(
            context: Context,
            isDone: Boolean,
            schedule: ScheduleDay,
            exerciseTimes: Int,
            exerciseDuration: Int,
            calories: Float
        ) {
            // The extra keys must match the ones bindIntent reads. course_id is taken from
            // schedule.phaseKcal, and schedule_id from schedule.scheduleId.
            val intent = Intent(context, CompleteActivity1::class.java)
            intent.putExtra(
                "course_id", schedule.phaseKcal
            )
            intent.putExtra("schedule_id", schedule.scheduleId)
            intent.putExtra("schedule_is_done", isDone)
            intent.putExtra("exercise_times", exerciseTimes)
            intent.putExtra("exercise_duration", exerciseDuration)
            intent.putExtra("exercise_calories", calories)
            context.startActivity(intent)
        }
    }
}
