/*
 * Runs the lucky-turntable screen. The static entry points check server time, network and
 * turntable data before launching, and onCreate repeats that check and closes the page early if it
 * fails. A tap on the wheel goes to turntableClick, which spins at once when a free turn is left
 * or plays a rewarded video first. turntableEnd then records the turn, draws a coin amount and
 * opens a result dialog whose callbacks may chain further spins or videos. mRewardAction records
 * why a video was requested, so that onAdDestroy can resume the matching step once mRewarded
 * confirms the reward. isDialogShowing and isHadResume together decide when the banner carousel
 * runs.
 */
package com.st.rewardsdk.luckmodule.turntable.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.luckmodule.base.view.activity.ActivityJumpResult;
import com.st.rewardsdk.luckmodule.base.view.dialog.BaseDialog;
import com.st.rewardsdk.luckmodule.common.view.dialog.LuckGuideDialog;
import com.st.rewardsdk.luckmodule.scratchcard.view.activity.ScratchCardActivity;
import com.st.rewardsdk.luckmodule.turntable.ad.ITurntableRewardAdListener;
import com.st.rewardsdk.luckmodule.turntable.ad.TurnTableStaticsHelper;
import com.st.rewardsdk.luckmodule.turntable.ad.TurntableStaticsAD;
import com.st.rewardsdk.luckmodule.turntable.bean.DailyReward;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResultType;
import com.st.rewardsdk.luckmodule.turntable.impl.OnTurnTableRewardListener;
import com.st.rewardsdk.luckmodule.turntable.manager.ITurntableManager;
import com.st.rewardsdk.luckmodule.turntable.manager.interf.ITurntableDataUpdateListenter;
import com.st.rewardsdk.luckmodule.turntable.view.dialog.TurnTableRewardDialog;
import com.st.rewardsdk.luckmodule.turntable.view.dialog.TurntableDailyDialog;
import com.st.rewardsdk.luckmodule.turntable.view.dialog.TurntableDoubleRewardDialog;
import com.st.rewardsdk.luckmodule.turntable.view.dialog.TurntableExtraRewardDialog;
import com.st.rewardsdk.luckmodule.turntable.view.dialog.TurntableGiftDialog;
import com.st.rewardsdk.luckmodule.turntable.view.dialog.TurntableRewardDialog1;
import com.st.rewardsdk.luckmodule.turntable.view.widget.CoinFloatView;
import com.st.rewardsdk.luckmodule.turntable.view.widget.DailyRewardView;
import com.st.rewardsdk.luckmodule.turntable.view.widget.ExtraRewardView;
import com.st.rewardsdk.luckmodule.turntable.view.widget.LuckTurntableContainer;
import com.st.rewardsdk.luckmodule.turntable.view.widget.PlaneProgressBar;
import com.st.rewardsdk.luckmodule.turntable.view.widget.impl.OnLuckTurntableListener;
import com.st.rewardsdk.statics.StaticsKey;
import com.st.rewardsdk.statics.StaticsParser;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.common.utils.SpanUtils;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinObtainCompareDialog;

import java.util.List;

/**
 * Implements many listener interfaces so that dialogs, the wheel container, the turntable manager,
 * the ad layer and the reward manager all call back into this one instance. Registration with the
 * manager and RewardManager happens in onCreate and init; onDestroy undoes it.
 */
public class TurntableActivity extends AppCompatActivity implements View.OnClickListener, BaseDialog.ShowHideListenter,
        LuckGuideDialog.OnClickGuideListener, ITurntableRewardAdListener, OnTurnTableRewardListener,
        ITurntableDataUpdateListenter, TurntableGiftDialog.OnTurnTableGiftListener, OnLuckTurntableListener,
        IRewardObserver {

    /**
     * Bundle key under which getActivityIntent stores the StaticsKey that onCreate reads back for
     * the page-show statistic.
     */
    private static final String PAGE_STATIC = "PAGE_STATIC";
    /**
     * Passed unchanged as the first StaticsKey argument in getActivityIntent.
     */
    private static final String EntranceEbk1 = "1";
    /**
     * Written only by startFromTask, together with KEY_TASK_COMPLETE; onCreate reads both to
     * decide whether to offer the task reward dialog.
     */
    private static final String KEY_TASK_ID = "key_task_id";
    /**
     * onCreate defaults this extra to true when it is absent, so intents built by start never open
     * the task reward dialog.
     */
    private static final String KEY_TASK_COMPLETE = "key_task_complete";

    private LuckTurntableContainer mLuckTurntableContainer;
    private RelativeLayout mTitleLayout;
    private NestedScrollView mScrollView;
    private ImageView mImgClose;
    private ImageView mAutoSwitch;
    private TextView mTvChipCount1;
    private TextView mTvChipCount2;
    private TextView mBtnExchange1;
    private TextView mBtnExchange2;
    private PlaneProgressBar mLineBar1;
    private PlaneProgressBar mLineBar2;
    private TextView mTvSurplusCount;
    private ViewGroup mBannerLayout;
    private ExtraRewardView mExtraRewardView;
    private DailyRewardView mDailyRewardView;
    private TurntableExtraRewardDialog mExtraRewardDialog;
    private TurntableDailyDialog mDailyRewardDialog;
    private CoinFloatView mCoinFloatView;
    private ConstraintLayout mGiftLayout;
    private View mBottomLine;
    private LuckGuideDialog mLuckGuideDialog;

    /**
     * True between onDialogShow and onDialogDismiss of any dialog that has this activity as its
     * ShowHideListenter; while it is set, onResume does not restart the banner.
     */
    private boolean isDialogShowing = false;

    private ITurntableManager mTurntableManager;
    private Handler mHander;
    /**
     * Cleared in onPause and set in onResume; onDialogDismiss restarts the banner only while it is
     * true, so a dialog closed while the page is paused leaves the banner stopped until onResume.
     */
    private boolean isHadResume = true;
    /**
     * Latch that lets the fragments-section show statistic in startShow fire at most once per
     * activity instance.
     */
    private boolean mChipStartShow;

    /**
     * Coin amount drawn in turntableEnd; onAdDestroy reuses it for the double-reward dialog after
     * a doubling video.
     */
    private int mRewardCoinCount;
    /**
     * Set by onRewarded and consumed by onAdDestroy: the post-video action runs only when it is
     * true, and it is reset there so a repeated destroy callback does nothing.
     */
    private boolean mRewarded;
    /**
     * Holds either the CoinObtainCompareDialog from onCreate or the CoinDoubleDialog from
     * watchRewardVideoOver; loadRewardVideo dismisses whichever one is showing.
     */
    private CoinDialog mObtainCoinDialog;
    private TurnResult mRewardTurnResult;
    /**
     * Names the flow a pending rewarded video belongs to; it is set before showRewardAd is called
     * and branched on in onAdDestroy.
     */
    private RewardAction mRewardAction;


    /**
     * Measured width of the coin float view, used as the off-screen translationX distance for both
     * animators.
     */
    private int mFloatWidth;
    private ObjectAnimator mAnimatorOpen;
    private ObjectAnimator mAnimatorClose;


    /**
     * True from the start of the open animation until the end of the close animation;
     * floatAnimtorStart returns early while it is set, so cycles never overlap.
     */
    private boolean mFloatAniming;

    /**
     * Set only when onCreate finds a task whose id matches the intent extra; the reward dialogs
     * take the id, name and reward number from it.
     */
    private JiTask mTurntableTask;
    public static final String TAG = "TurntableActivity";

    /**
     * 点击动作
     */
    enum RewardAction {
        ACTION_NORMAL, //继续转动
        ACTION_DOUBLE, //双倍领取
        ACTION_NO_COUNT, //次数用完后看视频转动
    }


    /**
     * Pauses the banner carousel while any dialog that reports to this activity is visible.
     */
    @Override
    public void onDialogShow() {
        isDialogShowing = true;
        if (mTurntableManager != null) {
            mTurntableManager.handleStopTurnListBanner(mBannerLayout);
        }
    }

    /**
     * Restarts the carousel only when the page is resumed; otherwise onResume restarts it later.
     */
    @Override
    public void onDialogDismiss() {
        isDialogShowing = false;
        if (isHadResume) {
            if (mTurntableManager != null) {
                mTurntableManager.handleStartTurnListBanner(mBannerLayout);
            }
        }
    }


    //*************  外部调起相关方法  ********************

    /**
     * 启动转盘页面(实际跳转转盘页面的入口)
     *
     * @param source 启动来源
     * @return true：跳转成功；false：跳转失败
     */
    public static boolean start(Context context, String source) {
        // Returns false for a null context without any toast; otherwise checkActivityCanJump
        // decides and may show a toast.
        if (context == null) return false;
        ActivityJumpResult result = checkActivityCanJump(context);
        if (result.canjump) {
            context.startActivity(getActivityIntent(context, source));
            return true;
        }
        return false;
    }

    /**
     * 从任务启动转盘页面
     *
     * @param context  上下文
     * @param source   启动来源
     * @param taskId   完成任务id
     * @param complete 是否完成
     * @return 跳转结果
     */
    public static boolean startFromTask(Context context, String source, String taskId, boolean complete) {
        // Unlike start, this launches without checkActivityCanJump. onCreate still runs that check
        // and finishes the activity if it fails.
        if (context == null) return false;
        Intent intent = getActivityIntent(context, source);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_TASK_COMPLETE, complete);
        context.startActivity(intent);
        return true;
    }


    /**
     * 从外层调起转盘界面
     *
     * @param context 上下文
     * @param source  入口
     * @return intent对象
     */
    public static Intent getActivityIntent(Context context, String source) {
        // The extras bundle carries a serializable StaticsKey under PAGE_STATIC, which onCreate
        // casts back.
        Intent intent = new Intent(context, TurntableActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAGE_STATIC, new StaticsKey(EntranceEbk1, source));
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 判定转盘界面是否可以跳转，时间校验失败时会吐司提示
     * 时间未校验通过，区分网络失败与服务器时间失败
     * 转盘数据未初始化成功，记为数据失败
     *
     * @param context 上下文
     * @return 是否可以跳转，true表示可以跳转
     */
    public static ActivityJumpResult checkActivityCanJump(Context context) {
        // Time is checked first, then the turntable data. Network state matters only for choosing
        // the failure text and toast when the time check fails.
        if (context == null) return new ActivityJumpResult(false);
        boolean checkPassTime = JiController.getsInstance().isTimeCorrect();
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        boolean checkTurntableData = JiController.getsInstance().getTurntableManager() != null && JiController.getsInstance().getTurntableManager().isInitSuccess();

        String failResult = "";

        // A time failure takes precedence. With the time wrong and the data missing, the result is
        // "NetFailed" or "ServerTimeFailed", never "DataFailed".
        if (!checkPassTime) {
            if (!networkAvailable) {
                failResult = "NetFailed";
            } else {
                failResult = "ServerTimeFailed";
            }
        } else if (!checkTurntableData) {
            failResult = "DataFailed";
        }

        // Toasts appear only for time failures; a data failure returns false without any message.
        if (!checkPassTime) {
            if (!networkAvailable) {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                return new ActivityJumpResult(false, failResult);
            } else {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
                return new ActivityJumpResult(false, failResult);
            }

        } else {
            // Once the time check passes, the jump is allowed exactly when the turntable manager
            // exists and reports a successful init.
            return new ActivityJumpResult(checkTurntableData, failResult);
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView. The jump check also runs
        // before inflation, so a failed check closes the page without building the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Repeats the launch check because startFromTask and callers of getActivityIntent bypass
        // it; a failure toast may appear here.
        if (!checkActivityCanJump(this).canjump) {
            finish();
            return;
        }
        setContentView(R.layout.activity_turntable);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Makes this activity receive loadRewardVideo and watchRewardVideoOver; onDestroy
        // unregisters it.
        RewardManager.getInstance().registerRewardObservers(this);

        StaticsKey pageStatics = null;
        String taskId = null;
        // A missing completion extra counts as complete, so no reward dialog appears.
        boolean taskComplete = true;

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The try block guards the cast of the extra to StaticsKey; on any exception the
            // remaining locals keep their defaults.
            try {
                pageStatics = (StaticsKey) intent.getExtras().get(PAGE_STATIC);
                taskId = intent.getExtras().getString(KEY_TASK_ID);
                taskComplete = intent.getBooleanExtra(KEY_TASK_COMPLETE, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The task reward dialog is offered only when a task id was passed and flagged as not
        // complete.
        if (!TextUtils.isEmpty(taskId) && !taskComplete) {
            //任务未完成时展示领取奖励弹窗
            List<JiTask> taskList = JiController.getsInstance().getUserTask(this);
            // Scans every user task; if ids were duplicated, the last match wins.
            for (JiTask task : taskList) {
                if (TextUtils.equals(taskId, task.getId())) {
                    mTurntableTask = task;
                }
            }
            if (mTurntableTask != null) {
                mObtainCoinDialog = new CoinObtainCompareDialog(this);
                mObtainCoinDialog.setTask(mTurntableTask.getId(), mTurntableTask.getTaskName());
                mObtainCoinDialog.setCoinCount(mTurntableTask.getRewardNum());
                // The tag TAG lets loadRewardVideo and watchRewardVideoOver pick out callbacks
                // that belong to this dialog.
                mObtainCoinDialog.setRewardTag(TAG);
                mObtainCoinDialog.setRewardCoinCount(mTurntableTask.getRewardNum());
                mObtainCoinDialog.show();
            }
        }

        // Logs the page-show event with the channel and parameters parsed from the StaticsKey read
        // above, which stays null when the intent had no extras.
        StaticsHelper.staticEvent(
                "show_activity_page",
                "1",
                StaticsParser.getEbk2(pageStatics),
                StaticsParser.getStaticParms(pageStatics)
        );


        // init must run before initData, because initData uses the views and the manager that init
        // sets up.
        init();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RewardManager.getInstance().unRegisterRewardObservers(this);

        // Detaches from the manager's data callbacks and removes the banner that initData showed
        // in mBannerLayout.
        if (mTurntableManager != null) {
            mTurntableManager.unRegisterTaskDataChangeListener(this);
            mTurntableManager.removeTurnListBanner(mBannerLayout);
        }
        // Cancels a running coin animation so it does not keep animating the view after
        // destruction.
        if (mAnimatorOpen != null && mAnimatorOpen.isRunning()) {
            mAnimatorOpen.cancel();
        }
        if (mAnimatorClose != null && mAnimatorClose.isRunning()) {
            mAnimatorClose.cancel();
        }
        if (mLuckTurntableContainer != null) {
            mLuckTurntableContainer.onDestroy();
        }
        // Drops the delayed banner restart posted by onResume, along with anything else queued on
        // this handler.
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
    }

    private void init() {
        // finish() only schedules closing, so when the manager is missing the rest of init still
        // runs and the views are still looked up.
        mTurntableManager = JiController.getsInstance().getTurntableManager();
        if (mTurntableManager != null) {
            mTurntableManager.registerTurnDataChangeListener(this);
            mTurntableManager.loadRewardAd(this);
        } else {
            finish();
        }
        // Main-looper handler used only for the delayed banner restart in onResume.
        mHander = new Handler(Looper.getMainLooper());

        mLuckTurntableContainer = this.findViewById(R.id.turntable_pan_container);

        mTitleLayout = this.findViewById(R.id.turntable_title_layout);
        // Assumes the title's parent is a LinearLayout; the top margin pushes the title below the
        // status bar, since the window is fullscreen.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
        layoutParams.setMargins(0, Utils.getStatusBarHeight(this), 0, 0);
        mImgClose = this.findViewById(R.id.turntable_img_close);
        mTvSurplusCount = this.findViewById(R.id.turntable_surplus_count);

        mScrollView = this.findViewById(R.id.turntable_main_scrollview);

        mAutoSwitch = this.findViewById(R.id.turntable_sc_auto);
        mTvChipCount1 = this.findViewById(R.id.turntable_tv_progress1);
        mTvChipCount2 = this.findViewById(R.id.turntable_tv_progress2);
        mBtnExchange1 = this.findViewById(R.id.turntable_btn_exchange1);
        mBtnExchange2 = this.findViewById(R.id.turntable_btn_exchange2);
        mLineBar1 = this.findViewById(R.id.turntable_line_progress1);
        mLineBar2 = this.findViewById(R.id.turntable_line_progress2);
        mBannerLayout = this.findViewById(R.id.turntable_ad_banner);
        mExtraRewardView = this.findViewById(R.id.turntable_pan_extra);
        mDailyRewardView = this.findViewById(R.id.turntable_pan_daily);
        mCoinFloatView = findViewById(R.id.turntable_float_coin);
        mGiftLayout = findViewById(R.id.turntable_gift_layout);
        mBottomLine = findViewById(R.id.turntable_page_bottom_line);

        // Waits for the first layout pass before building the animators. The listener removes
        // itself on its first call, so initAnimator runs once.
        mCoinFloatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; only levels above JELLY_BEAN
                // take that branch, and the rest use the deprecated name.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    mCoinFloatView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mCoinFloatView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                initAnimator();
            }
        });


        // The extra-reward, daily and guide dialogs are created once and reused; their show and
        // hide events drive the banner through onDialogShow and onDialogDismiss.
        mExtraRewardDialog = new TurntableExtraRewardDialog(this);
        mExtraRewardDialog.setShowHideListenter(this);

        mDailyRewardDialog = new TurntableDailyDialog(this);
        mDailyRewardDialog.setShowHideListenter(this);

        mLuckGuideDialog = new LuckGuideDialog(this);
        // The guide dialog is configured for the turntable; its right button leads to
        // clickGuideRightBtn.
        mLuckGuideDialog.setGuideType(LuckGuideDialog.GuideType.TURNTABLE);
        mLuckGuideDialog.setShowHideListenter(this);
        mLuckGuideDialog.setOnClickGuideListener(this);
    }


    private void initData() {
        // Wheel taps and spin ends arrive through turntableClick and turntableEnd; the remaining
        // views route to onClick.
        mLuckTurntableContainer.setOnLuckTurntableListener(this);
        mAutoSwitch.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mExtraRewardView.setOnClickListener(this);
        mDailyRewardView.setOnClickListener(this);
        if (mTurntableManager != null) {
            //自动转动开关状态
            mAutoSwitch.setSelected(mTurntableManager.isTurntableAutoOpen());
            mTurntableManager.showTurnListBanner(mBannerLayout, TurnTableStaticsHelper.PAGE_TURNTABLE);
        }
        // Fills the free-turn text and both chip progress rows from the manager before the first
        // draw.
        refreshCount();
        refreshChip();

        // Posted so that the visibility test runs after layout; this catches the gift section when
        // it is already visible without any scrolling.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                startShow();
            }
        });
        // The scroll-driven check is attached only on API N and above; below that, only the posted
        // initial check runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    startShow();
                }
            });
        }
    }

    /**
     * getLocalVisibleRect overwrites scrollBounds with the visible part of the gift layout and
     * returns whether any of it is on screen. The statistic then fires once and mChipStartShow
     * blocks repeats.
     */
    public void startShow() {
        Rect scrollBounds = new Rect();
        //判断ScrollView内部元素可见状态
        mScrollView.getHitRect(scrollBounds);
        if (mChipStartShow == false && mGiftLayout.getLocalVisibleRect(scrollBounds)) {
            StaticsHelper.TURNTABLE_SHOW_MYFRAGMENTS();
            mChipStartShow = true;
        }
    }

    /**
     * 初始化动画
     */
    public void initAnimator() {
        // Measuring with zero (UNSPECIFIED) specs gives the view's natural width even before it
        // has its final size.
        mCoinFloatView.measure(0, 0);
        mFloatWidth = mCoinFloatView.getMeasuredWidth();

        // Parks the view its own width to the right, out of sight, until an open animation starts.
        mCoinFloatView.animate().translationX(mFloatWidth);

        // The slide-in runs from width to 0 and the slide-out from 0 to width, each lasting 500
        // ms.
        mAnimatorOpen = ObjectAnimator.ofFloat(mCoinFloatView, "translationX", mFloatWidth, 0);
        mAnimatorOpen.setDuration(500);

        mAnimatorClose = ObjectAnimator.ofFloat(mCoinFloatView, "translationX", 0, mFloatWidth);
        mAnimatorClose.setDuration(500);

        // A full cycle takes about 2000 ms: 500 ms in, 1000 ms held, then 500 ms out, which the
        // close animator starts from this end callback.
        mAnimatorOpen.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mCoinFloatView != null && !isFinishing()) {
                    mCoinFloatView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAnimatorClose.start();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hides the daily reward icon during the cycle; the close animator's end callback
                // shows it again and clears mFloatAniming.
                mFloatAniming = true;
                mDailyRewardView.setVisibility(View.INVISIBLE);
            }
        });
        mAnimatorClose.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFloatAniming = false;
                mDailyRewardView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requires initAnimator to have run so that mAnimatorOpen exists. It does nothing while
     * finishing or mid-cycle.
     */
    private void floatAnimtorStart() {
        if (mCoinFloatView == null || isFinishing() || mFloatAniming) return;
        mCoinFloatView.setVisibility(View.VISIBLE);
        mAnimatorOpen.start();
    }

    @Override
    public void onTruntableFinishTurnsChange() {
        refreshChip();
        refreshCount();

        // Acts only while the daily dialog is open. Once all passed turns reach the daily target
        // and a scratch card exists, it swaps that dialog for the guide, the same rule onClick
        // applies to the daily icon.
        if (mDailyRewardDialog == null || !mDailyRewardDialog.isShowing())
            return;
        DailyReward dashReward = mTurntableManager.getDailyRewardData();
        int tLotteryRuns = mTurntableManager.getALLPassTurnNum();
        if (tLotteryRuns >= dashReward.getDailyCount() && hasScratchCard()) {
            mDailyRewardDialog.dismiss();
            mLuckGuideDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isHadResume = false;
        if (mTurntableManager != null) {
            mTurntableManager.handleStopTurnListBanner(mBannerLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isHadResume = true;
        // The restart is skipped while a dialog is open; onDialogDismiss restarts the banner
        // instead.
        if (!isDialogShowing) {
            if (mTurntableManager != null) {
                // The restart is delayed by 100 ms on mHander, so onDestroy can still cancel it.
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTurntableManager.handleStartTurnListBanner(mBannerLayout);
                    }
                }, 100);
            }
        }
    }

    /**
     * Left empty: this page shows no balance, so coin changes need no action.
     */
    @Override
    public void onCoinChange(long coin) {

    }

    @Override
    public void onRewardCoinChange(long coin) {

    }

    @Override
    public void turntableStart() {
    }

    private void refreshCount() {
        if (mTurntableManager != null) {
            // Builds the text as prefix, free-turn count and suffix; the foreground colour is
            // applied right after appending the count.
            mTvSurplusCount.setText(new SpanUtils()
                    .append(getResources().getString(R.string.turntable_surplus_count1))
                    .append(String.valueOf(mTurntableManager.getShowFreeTurnNum()))
                    .setForegroundColor(getResources().getColor(R.color.turntable_page_top_text))
                    .append(getResources().getString(R.string.turntable_surplus_count2))
                    .create());
        }
    }

    private void refreshChip() {
        if (mTurntableManager != null) {
            // Wheel positions 0 and 4 hold the two chip prizes. The label caps at 9, so a count of
            // 12 reads "9/10", while each bar receives the raw count against a maximum of 10.
            int chipCount1 = mTurntableManager.getRewardNumByPosition(0);
            int chipCount2 = mTurntableManager.getRewardNumByPosition(4);
            mTvChipCount1.setText((chipCount1 >= 9 ? 9 : chipCount1) + "/10");
            mTvChipCount2.setText((chipCount2 >= 9 ? 9 : chipCount2) + "/10");

            mLineBar1.setMax(10);
            mLineBar2.setMax(10);
            mLineBar1.setProgress(chipCount1);
            mLineBar2.setProgress(chipCount2);
        }
    }


    @Override
    public void onClick(View v) {
        // The close button only finishes the page; every other branch first passes
        // checkServerNetOK.
        if (v == mImgClose) {
            finish();
        } else if (v == mAutoSwitch) {
            if (mTurntableManager != null) {
                if (!checkServerNetOK())
                    return;
                // Flips the stored auto-spin flag, logs the new value and mirrors it on the
                // switch's selected state.
                boolean autoOpen = !mTurntableManager.isTurntableAutoOpen();
                mTurntableManager.setTurntableAutoOpen(autoOpen);
                StaticsHelper.TURNTABLE_CLICK_AUTOMATIC_SWITCH(autoOpen);
                mAutoSwitch.setSelected(autoOpen);
            }
        } else if (v == mExtraRewardView) {
            if (!checkServerNetOK())
                return;
            StaticsHelper.TURNTABLE_CLICK_ICON(1);
            mExtraRewardDialog.show();
        } else if (v == mDailyRewardView) {
            if (!checkServerNetOK())
                return;
            StaticsHelper.TURNTABLE_CLICK_ICON(2);
            // Shows the guide when the daily target is met and a scratch card exists; otherwise it
            // shows the daily reward dialog.
            DailyReward dailyReward = mTurntableManager.getDailyRewardData();
            int realturns = mTurntableManager.getALLPassTurnNum();
            if (realturns >= dailyReward.getDailyCount() && hasScratchCard()) {
                mLuckGuideDialog.show();
            } else {
                mDailyRewardDialog.show();
            }
        }
    }

    @Override
    public boolean clickGuideRightBtn() {
        if (hasScratchCard()) {
            ScratchCardActivity.start(TurntableActivity.this, "7");
            finish();
        }
        return true;
    }

    /**
     * 校验时间，失败时提示网络或时间错误
     *
     * @return 是否校验通过
     */
    private boolean checkServerNetOK() {
        // Same time and network test as checkActivityCanJump, but without the data check. It
        // toasts with the activity context and logs the failure.
        boolean status = false;
        boolean checkPassTime = JiController.getsInstance().isTimeCorrect();
        if (!checkPassTime) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
            }
        } else {
            status = true;
        }
        if (!status) {
            LogUtil.log("LuckyController_TurntableManager", "校验失败");
        }
        return status;
    }

    /**
     * 转盘点击
     */
    @Override
    public void turntableClick() {
        // Spins when a free turn remains; otherwise it offers a rewarded video when the manager
        // allows one, and otherwise shows the finished-for-today toast.
        if (!checkServerNetOK()) return;
        StaticsHelper.TURNTABLE_TURN(false);
        if (mTurntableManager != null) {
            if (mTurntableManager.isCanFreeTurntableTurn()) {
                //进行正常的转动
                mLuckTurntableContainer.turnToIndex(mTurntableManager.getTurntableResultPosition());
            } else if (mTurntableManager.isCanRewardTurntableTurn()) {
                //进行看视频进行转动
                mRewardAction = RewardAction.ACTION_NO_COUNT;
                // A tip toast is followed by a 500 ms delay before the video. ACTION_NO_COUNT, set
                // just above, makes onAdDestroy spin once the reward is earned.
                Toast.makeText(this, R.string.turntable_play_reward_tip, Toast.LENGTH_SHORT).show();
                mTvSurplusCount.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (checkActivityFinish()) return;
                        // A false return from showRewardAd means no video was shown, so a failure
                        // toast replaces the ad-click statistic.
                        if (!mTurntableManager.showRewardAd(TurntableActivity.this, TurnTableStaticsHelper.CLICK_TURNTABLE, TurntableActivity.this)) {
                            Toast.makeText(TurntableActivity.this, R.string.turntable_play_reward_tip_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            StaticsHelper.TURNTABLE_C_AD_BUTTON(1, 0);
                        }
                    }
                }, 500);
            } else {
                Toast.makeText(this, R.string.turntable_play_finish_today, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shared path for automatic and follow-up spins. It logs the spin statistic with true, then
     * spins only when a free turn remains; otherwise nothing visible happens.
     */
    private void rewardToTurn() {
        if (!checkServerNetOK()) return;
        StaticsHelper.TURNTABLE_TURN(true);
        if (mTurntableManager != null && mTurntableManager.isCanFreeTurntableTurn()) {
            //进行正常的转动
            mLuckTurntableContainer.turnToIndex(mTurntableManager.getTurntableResultPosition());
        }
    }

    @Override
    public void turntableEnd(TurnResult turnResult) {
        // Ignores results that arrive after the page started finishing.
        if (isFinishing())
            return;
        // A gift box neither counts as a finished turn nor draws coins. For other results the
        // amount is uniform over [min, max]: with min 10 and max 20, Math.random() 0.0 gives 10
        // and 0.999 gives 10 + (int)(10.989) = 20.
        if (turnResult.getTurnResultType() != TurnResultType.GIFT_BOX) {
            //记录完成一次转动
            mTurntableManager.finishTurntableOneTime(turnResult.getPosition());
            //随机金币
            mRewardCoinCount = turnResult.getMinCoin() + (int) (Math.random() * (turnResult.getMaxCoin() - turnResult.getMinCoin() + 1));
            // Random-coin results credit the drawn amount here and show it in
            // TurntableRewardDialog1; other types show TurnTableRewardDialog and are not credited
            // in this method.
            if (turnResult.getTurnResultType() == TurnResultType.RANDOM_COINS) {
                //添加随机金币
                mTurntableManager.addCoin(mRewardCoinCount);
                TurntableRewardDialog1 dialog1 = new TurntableRewardDialog1(this);
                dialog1.setShowHideListenter(this);
                dialog1.setOnTurnTableRewardListener(this);
                dialog1.setResult(turnResult);
                dialog1.setCoinCount(mRewardCoinCount);
                dialog1.show();
            } else {
                TurnTableRewardDialog dialog = new TurnTableRewardDialog(this);
                dialog.setShowHideListenter(this);
                dialog.setOnTurnTableRewardListener(this);
                dialog.setTurnResult(turnResult);
                dialog.setRewardCoinCount(mRewardCoinCount);
                dialog.show();
            }
            // Earn statistics use code 1 and 2 for the two piece types, 3 for random coins and 4
            // for the gift box; any other non-random type only refreshes the chip rows.
            if (turnResult.getTurnResultType() != TurnResultType.RANDOM_COINS) {
                refreshChip();
                if (turnResult.getTurnResultType() == TurnResultType.HUAWEI_PIECE) {
                    StaticsHelper.TURNTABLE_EARN_REWARDS(1);
                } else if (turnResult.getTurnResultType() == TurnResultType.IPHONE_PIECE) {
                    StaticsHelper.TURNTABLE_EARN_REWARDS(2);
                }
            } else {
                StaticsHelper.TURNTABLE_EARN_REWARDS(3);
            }
        } else {
            StaticsHelper.TURNTABLE_EARN_REWARDS(4);
            giftDialogShow(turnResult);
        }
    }

    /**
     * turnResult may be null, since clickOpenGift reopens the gift dialog without one.
     */
    private void giftDialogShow(TurnResult turnResult) {
        if (isFinishing()) return;
        TurntableGiftDialog dialog = new TurntableGiftDialog(this);
        dialog.setOnTurnTableGiftListener(this);
        dialog.setShowHideListenter(this);
        dialog.setTurnResult(turnResult);
        dialog.show();
    }

    @Override
    public void clickExtract(TurnResult turnResult, boolean isDouble) {
        mRewardAction = RewardAction.ACTION_NORMAL;
        if (!isDouble) {
            boolean auto = mTurntableManager.isTurntableAutoOpen();
            if (auto) {
                rewardToTurn();
            }
        } else {
            // Picks the ad statistic for the result type; any other type leaves it null, and it is
            // passed to showRewardAd as-is.
            TurntableStaticsAD adType = null;
            if (turnResult.getTurnResultType() == TurnResultType.RANDOM_COINS) {
                adType = TurnTableStaticsHelper.CONTINUE_DRAW;
            } else if (turnResult.getTurnResultType() == TurnResultType.HUAWEI_PIECE) {
                adType = TurnTableStaticsHelper.CONTINUE_HWAWEI;
            } else if (turnResult.getTurnResultType() == TurnResultType.IPHONE_PIECE) {
                adType = TurnTableStaticsHelper.CONTINUE_IPHONE;
            }
            if (mTvSurplusCount != null) {
                Toast.makeText(this, R.string.turntable_play_continue_tip, Toast.LENGTH_SHORT).show();
                final TurntableStaticsAD finalTurntableStaticsAD = adType;
                // The video starts 500 ms after the tip toast and is skipped if the page is
                // finishing by then.
                mTvSurplusCount.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (checkActivityFinish()) return;
                        mTurntableManager.showRewardAd(TurntableActivity.this, finalTurntableStaticsAD, TurntableActivity.this);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void clickOpenGift() {
        mRewardAction = RewardAction.ACTION_NORMAL;
        giftDialogShow(null);
    }

    @Override
    public boolean clickDoubleReward(TurnResult turnResult) {
        mRewardAction = RewardAction.ACTION_DOUBLE;
        mRewardTurnResult = turnResult;
        boolean tReward = mTurntableManager.showRewardAd(this, TurnTableStaticsHelper.DOUBLE_COIN, this);
        if (!tReward)
            Toast.makeText(this, R.string.turntable_play_reward_tip_failed, Toast.LENGTH_SHORT).show();
        return tReward;
    }

    @Override
    public void clickGiftClose(boolean nowTurn) {
        if (nowTurn) {
            StaticsHelper.TURNTABLE_TURN(true);
            if (mTurntableManager != null) {
                mLuckTurntableContainer.turnToIndex(mTurntableManager.getTurntableResultPosition());
            }
        } else {
            boolean auto = mTurntableManager.isTurntableAutoOpen();
            if (auto) {
                rewardToTurn();
            }
        }
    }

    @Override
    public void clickAgainReward() {
        rewardToTurn();
    }

    @Override
    public void onRewarded(String adId) {
        mRewarded = true;
    }

    @Override
    public void onFailed(String adId, final String err) {
        mRewarded = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkActivityFinish()) return;
                Toast.makeText(TurntableActivity.this, err, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAdDestroy(String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkActivityFinish()) return;
                if (!mRewarded) return;
                mRewarded = false;
                if (mRewardAction == RewardAction.ACTION_DOUBLE) {
                    TurntableDoubleRewardDialog dialog1 = new TurntableDoubleRewardDialog(TurntableActivity.this);
                    dialog1.setCoinCount(mRewardCoinCount);
                    dialog1.setOnTurnTableRewardListener(TurntableActivity.this);
                    dialog1.show();
                } else if (mRewardAction == RewardAction.ACTION_NORMAL) {
                    boolean auto = mTurntableManager.isTurntableAutoOpen();
                    if (auto) {
                        rewardToTurn();
                    }
                } else if (mRewardAction == RewardAction.ACTION_NO_COUNT) {
                    if (mTurntableManager != null) {
                        mLuckTurntableContainer.turnToIndex(mTurntableManager.getTurntableResultPosition());
                    }
                }
            }
        });
    }


    /**
     * True once finish() has been called; it guards delayed runnables and ad callbacks.
     */
    private boolean checkActivityFinish() {
        if (isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * A scratch card counts as available only when its manager exists and reports a successful
     * init; this gates the guide dialog and the jump in clickGuideRightBtn.
     */
    private boolean hasScratchCard() {
        return JiController.getsInstance().getScratchCardManager() != null && JiController.getsInstance().getScratchCardManager().isInitSuccess();

    }

    @Override
    public void loadRewardVideo(String tag, boolean result, String errMsg) {
        if (TextUtils.equals(tag, TAG)) {
            if (result && mObtainCoinDialog != null && mObtainCoinDialog.isShowing()) {
                mObtainCoinDialog.dismiss();
            }
        }
    }

    @Override
    public void watchRewardVideoOver(String tag, boolean result, long reward, long couponsReward, String rewardType, String uuid) {
        if (TextUtils.equals(tag, TAG)) {
            if (result) {
                //金币
                JiController.getsInstance().addCoin(reward);
                mObtainCoinDialog = new CoinDoubleDialog(this);
                mObtainCoinDialog.setTask(mTurntableTask.getId(), mTurntableTask.getTaskName());
                mObtainCoinDialog.setCoinCount(mTurntableTask.getRewardNum());
                mObtainCoinDialog.setRewardCoinCount(mTurntableTask.getRewardNum());
                mObtainCoinDialog.show();
            }
        }
    }

}
