/*
 * Shows one course's schedule. The course id arrives in the launching intent, and its
 * CourseProgress fills the header, the day-count progress and the day list. Callbacks from the day
 * view drive the bottom panel and the start of training. Every start path goes through
 * checkAccess, which drops rapid repeat taps and may show a blocking dialog instead. Days of
 * subscription-type courses outside the current plan, and days unlocked from the ad button, start
 * training only after a rewarded ad closes with a reward. Bus events 1 and 3 reload the course,
 * and the course type held in entranceType picks which reports and ad preload apply.
 */
package com.quadavel.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavel.base.ProxyActivity;
import com.quadavel.course.view.CourseDayBottomListener;
import com.quadavel.course.view.CourseDayBottomView;
import com.quadavel.course.view.CourseDayListener;
import com.quadavel.course.view.CourseDayView;
import com.raltania.custom.CustomPlanActivity1;
import com.zenrevo.main.MainActivity1;
import com.galdedor.subs.SubsCountTracker;
import com.galdedor.training.TrainingActivity1;
import com.galdedor.view.HorizontalProgressBar1;
import com.st.rewardsdk.Utils;

import java.util.Locale;

import kotlin.Unit;

import unnamed.AdDialog;
import unnamed.AdManager;
import unnamed.AppDataManager;
import unnamed.BillingManager;
import unnamed.Callback;
import unnamed.CourseProgress;
import unnamed.DialogActionListener;
import unnamed.EventBus;
import unnamed.EventListener;
import unnamed.EventReporter;
import unnamed.MediaResManager;
import unnamed.RewardAdListener;
import unnamed.RewardItem;
import unnamed.ScheduleDay;
import unnamed.TaskManager;
import unnamed.TrainingAction;
import unnamed.VipDialog;

public class CourseActivity1 extends ProxyActivity implements View.OnClickListener, CourseDayListener, CourseDayBottomListener, EventListener {
    /**
     * Day waiting on a rewarded ad in unlockDay; it is read when the ad closes, so a newer unlock
     * call replaces it.
     */
    private ScheduleDay pendingItem;
    private CourseDayView dayView;
    private AppBarLayout appBarLayout;
    private CourseDayBottomView bottomView;
    private ImageView editButton, vipIcon;
    private HorizontalProgressBar1 progressBar;
    private ImageView topBanner;
    private TextView titleText, descText, progressText;
    private Toolbar toolbar;
    /**
     * Read from the intent, with 0 as the default when the extra is absent.
     */
    private int courseId;
    /**
     * -1 means no ad to preload; initAdPlacement sets it.
     */
    private int adPlacement = -1;
    /**
     * Time of the last accepted tap, used by checkAccess to drop taps that come too quickly.
     */
    private long lastClickTime;
    /**
     * Copied from the course type in bindCourse. The values 0, 1 and 2 each select a report and an
     * ad placement, and other values select neither.
     */
    private int entranceType;

    /**
     * Launches with entrance 0 once MediaResManager finishes initRes; the Boolean result is not
     * examined, so it launches either way.
     */
    public static void startAfterAd(Context context, int courseId) {
        MediaResManager.getInstance().initRes(new Callback() {
            @Override
            public Object invoke(Object result) {
                return onResult((Boolean) result);
            }

            public Unit onResult(Boolean result) {
                launch(context, courseId, 0);
                return null;
            }
        });
    }

    public static void launch(Context context, int courseId, int entrance) {
        Intent intent = new Intent(context, CourseActivity1.class);
        // Read back only when the course type is 2, for that type's entrance report.
        intent.putExtra("COURSE_ENTRANCE", entrance);
        intent.putExtra(CourseDataManager.getCourseIdKey(), courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // When isBackIntercepted reports true, no views, intent handling or bus registration are
        // set up; onNewIntent and onDestroy check it the same way.
        if (isBackIntercepted()) {
            return;
        }
        setContentView(com.walk.steps.mm.R.layout.activity_course);
        bindViews();
        // Must run before handleEntrance and initAdPlacement, because loading the course is what
        // sets entranceType. If the course is missing, the activity finishes and entranceType
        // stays 0.
        handleIntent(getIntent());
        EventBus.INSTANCE.register(this);
        handleEntrance(getIntent());
        initAdPlacement();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isBackIntercepted()) {
            return;
        }
        // Reloads the course for the new id, but entrance reporting and ad placement are not
        // redone.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        courseId = intent.getIntExtra(CourseDataManager.getCourseIdKey(), 0);
        loadCourse();
    }

    private void loadCourse() {
        CourseProgress courseProgress = CourseDataManager.getInstance().findCourseItem(courseId);
        // An unknown id closes the screen rather than showing empty views.
        if (courseProgress == null) {
            finish();
            return;
        }

        bindCourse(courseProgress);
    }

    private void bindViews() {
        setupToolbar();
        appBarLayout = findViewById(com.walk.steps.mm.R.id.course_appbar_layout);
        topBanner = findViewById(com.walk.steps.mm.R.id.schedule_top_banner);
        progressBar = findViewById(com.walk.steps.mm.R.id.progressbar_main);
        progressText = findViewById(com.walk.steps.mm.R.id.schedule_txt_progress);
        titleText = findViewById(com.walk.steps.mm.R.id.schedule_top_title);
        descText = findViewById(com.walk.steps.mm.R.id.schedule_top_desc);
        vipIcon = findViewById(com.walk.steps.mm.R.id.schedule_top_vip);
        editButton = findViewById(com.walk.steps.mm.R.id.img_modify);
        editButton.setOnClickListener(this);
        dayView = findViewById(com.walk.steps.mm.R.id.course_day_view);
        bottomView = findViewById(com.walk.steps.mm.R.id.course_day_bottom);
    }

    private void setupToolbar() {
        toolbar = findViewById(com.st.adsdk.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindCourse(CourseProgress courseProgress) {
        // A course without phases leaves every view, and entranceType, as they were.
        if ((courseProgress != null ? courseProgress.getPhases() : null) == null) {
            return;
        }

        entranceType = courseProgress.getType();
        // Special courses show a top button whose tag decides onClick. VIP users get an edit icon
        // with an empty tag, which opens plan editing. Others get a close icon tagged "close",
        // which returns home.
        if (courseProgress.isSpecialType()) {
            editButton.setVisibility(View.VISIBLE);
            if (BillingManager.getDefault().isVip()) {
                editButton.setImageResource(com.walk.steps.mm.R.drawable.icon_edit);
                vipIcon.setVisibility(View.GONE);
                editButton.setTag("");
            } else {
                vipIcon.setVisibility(View.VISIBLE);
                editButton.setImageResource(com.walk.steps.mm.R.drawable.icon_close1);
                editButton.setTag("close");
            }
        } else {
            vipIcon.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }

        titleText.setText(courseProgress.getName());
        descText.setText(courseProgress.getDesc());
        trackEntrance(entranceType);
        getSupportActionBar().setTitle(courseProgress.getName());

        int totalDays = courseProgress.getLessons().size();
        // Progress shows only for courses with more than one lesson. With 7 lessons the label is
        // the total-day string formatted with 7, and the bar fills later from the async
        // percentage.
        if (totalDays > 1) {
            progressText.setVisibility(View.VISIBLE);
            String template = String.format(Locale.getDefault(), getString(com.walk.steps.mm.R.string.main_label_total_day), totalDays);
            progressText.setText(template);
            courseProgress.computeProgressAsync(new Callback() {
                @Override
                public Object invoke(Object result) {
                    return onResult((Integer) result);
                }

                public Unit onResult(Integer percentage) {
                    // The percentage may arrive after the screen has begun closing, and it is
                    // dropped then.
                    if (isFinishing()) {
                        return null;
                    }
                    progressBar.setProgress(percentage);
                    return null;
                }
            });
        } else {
            progressText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        // Placement 1201 is the same one the reward ads in unlockDay and onStartClick show, and it
        // is preloaded here for every course.
        AdManager.getInstance().preloadAd(1201, (Activity) this);
        dayView.bind(getSupportFragmentManager(), courseProgress, this);
    }

    private void handleEntrance(Intent intent) {
        if (entranceType == 0) {
            EventReporter.reportCourseFreeFragment();
        } else if (entranceType == 1) {
            EventReporter.reportCourseSpecialFragment();
        } else if (entranceType == 2) {
            // Only this type reports the entrance value passed to launch, which defaults to 0.
            EventReporter.reportCourseDiyFragment(intent.getIntExtra("COURSE_ENTRANCE", 0));
        }
    }

    private void initAdPlacement() {
        if (entranceType == 0) {
            adPlacement = -1;
        } else if (entranceType == 1) {
            adPlacement = 1201;
        } else if (entranceType == 2) {
            adPlacement = 1201;
        }

        // Type 0 and unknown types preload nothing here, though bindCourse has already preloaded
        // 1201.
        if (adPlacement != -1) {
            AdManager.getInstance().preloadAd(adPlacement, (Activity) this);
        }
    }

    private void trackEntrance(int entrance) {
        SubsCountTracker.recordCourseEnter(entrance);
    }

    private void startTraining(ScheduleDay scheduleDay) {
        if (scheduleDay == null) {
            return;
        }
        // Uses only the day's first training, so the day must have at least one. Request code 71
        // reaches onActivityResult, which just passes it on.
        TrainingAction training = (TrainingAction) scheduleDay.getTrainings().get(0);
        ActivityCompat.startActivityForResult(this, TrainingActivity1.createIntent(this, training), 71, null);
        EventReporter.reportTrainingStartClick(training, 1);
    }

    private void unlockDay(ScheduleDay scheduleDay) {
        // A blocked tap returns before pendingItem changes.
        if (!checkAccess(scheduleDay)) {
            return;
        }

        pendingItem = scheduleDay;
        AdManager.getInstance().showRewardAd(1201, this, new RewardAdListener() {
            boolean rewarded;

            @Override
            public void onRewarded(RewardItem rewardItem, boolean failed) {
                // Each report overwrites the flag, so the last report before the ad closes
                // decides.
                rewarded = !failed;
            }

            @Override
            public void onAdDestroy() {
                // Training starts only once the ad is closed, not at the moment of the reward.
                if (rewarded) {
                    startTraining(pendingItem);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: when setup was skipped, there is no registration to undo.
        if (isBackIntercepted()) {
            return;
        }

        // 11 is not among this screen's own event ids, so posting it does not make this screen
        // reload.
        EventBus.INSTANCE.post(11);
        EventBus.INSTANCE.unregister(this);
    }

    @Override
    public void onEvent(int type, Object... params) {
        // Must stay in sync with getEventIds.
        if (type == 1) {
            loadCourse();
        } else if (type == 3) {
            loadCourse();
        }
    }

    // event types that make this screen reload its course
    @Override
    public int[] getEventIds() {
        return new int[]{1, 3};
    }

    @Override
    public void onClick(View v) {
        if (v == editButton) {
            // An empty tag is the VIP edit state set in bindCourse. Any other tag closes this
            // screen and opens the main screen on tab 0.
            if (TextUtils.isEmpty(v.getTag().toString())) {
                CustomPlanActivity1.start(this, 4);
                EventReporter.reportReviseClick();
            } else {
                finish();
                MainActivity1.startWithTab(this, 0);
                EventReporter.reportBackHomeClick();
            }
        }
    }

    @Override
    public boolean supportsStatusBarTint() {
        return false;
    }

    @Override
    public void onScheduleShown(ScheduleDay scheduleDay, boolean premium) {
        // The panel is bound and its start state updated before the report, so the report carries
        // this day's display state. Expanding the app bar brings the header back into view.
        bottomView.bind(scheduleDay, this);
        bottomView.updateStartState(scheduleDay, premium);
        appBarLayout.setExpanded(true);
        EventReporter.reportTrainingListFragment(scheduleDay, premium, bottomView.getDisplayState());
    }

    @Override
    public void onStartClick(ScheduleDay scheduleDay) {
        // This also records the tap time, so a quick second tap is dropped.
        if (!checkAccess(scheduleDay)) {
            return;
        }

        // check reward first
        final CourseProgress course = CourseDataManager.getInstance().findCourseItem(scheduleDay.getPhaseKcal());
        // Courses of special type, or of type 1, count as subscription courses. Their days outside
        // the current plan need a rewarded ad before training.
        final boolean isSubscription = course.isSpecialType() || course.getType() == 1;
        if (isSubscription && !scheduleDay.isInCurrentPlan()) {
            AdManager.getInstance().showRewardAd(1201, this, new RewardAdListener() {
                boolean rewarded;

                @Override
                public void onRewarded(RewardItem rewardItem, boolean failed) {
                    rewarded = !failed;
                }

                @Override
                public void onAdDestroy() {
                    if (rewarded) {
                        // On reward, sets the current day, starts training and then rebinds the
                        // day list with the course.
                        AppDataManager.getInstance().setCurrentDay(scheduleDay.getScheduleId());
                        startTraining(scheduleDay);
                        dayView.setCourse(course);
                    }
                }
            });
            return;
        }

        // Only this direct path reports the start click; the ad path does not.
        EventReporter.reportFitStartClick(String.valueOf(course.getResourceId()));
        AppDataManager.getInstance().setCurrentDay(scheduleDay.getScheduleId());
        startTraining(scheduleDay);
    }

    private boolean checkAccess(ScheduleDay scheduleDay) {
        // A tap that checkClickQuick judges too quick returns false without updating
        // lastClickTime.
        if (Utils.checkClickQuick(lastClickTime)) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();

        final CourseProgress course = CourseDataManager.getInstance().findCourseItem(scheduleDay.getPhaseKcal());
        // Exercise-done is checked before resting, so when both hold the VIP dialog wins. Either
        // dialog makes the method return false, and the dialogs report with codes 2 and 1
        // respectively.
        if (TaskManager.getInstance().isExerciseDone()) {
            VipDialog dialog = new VipDialog(this);
            dialog.setListener(new DialogActionListener() {
                @Override
                public void onShow() {
                    EventReporter.reportFindTimerWShow(String.valueOf(course.getResourceId()), 2);
                }

                @Override
                public void onClose() {
                    EventReporter.reportFindTimerWClose(String.valueOf(course.getResourceId()), 2);
                }

                @Override
                public void onAction() {

                }
            });
            dialog.show();
        } else if (TaskManager.getInstance().isResting()) {
            AdDialog adDialog = new AdDialog(this);
            adDialog.setListener(new DialogActionListener() {
                @Override
                public void onShow() {
                    EventReporter.reportFindTimerWShow(String.valueOf(course.getResourceId()), 1);
                }

                @Override
                public void onClose() {
                    EventReporter.reportFindTimerWClose(String.valueOf(course.getResourceId()), 1);
                }

                @Override
                public void onAction() {
                    EventReporter.reportFindTimerWClick(String.valueOf(course.getResourceId()));
                }
            });
            adDialog.show();
        } else {
            // Only when neither state holds may the caller go on.
            return true;
        }
        return false;
    }

    @Override
    public void onAdClick(ScheduleDay scheduleDay) {
        // checkAccess may block unlockDay, yet the exposure report below is sent either way.
        unlockDay(scheduleDay);

        reportExposure();
    }

    private void reportExposure() {
        // Type 1 reports 0, type 2 reports 2, and type 0 or any other type sends nothing.
        if (entranceType == 1) {
            EventReporter.reportVideoLookClick(0);
        } else if (entranceType == 2) {
            EventReporter.reportVideoLookClick(2);
        }
    }
}
