/*
 * Runs the scratch-card screen. Static entry points build the launch intent and check server time,
 * network and manager readiness; onCreate repeats that check, loads the reward list and the first
 * card result, then init and initData wire the views. Each round follows one path: onTochIntercept
 * gates touches, onScratchCardFinish opens the reward dialog, and the dialog callbacks and
 * reward-ad callbacks end in resetScratchCard, which fetches the next result. Shared state such as
 * isInOneRound, mAction, isRewardSuccess and mLastCoin carries information between these
 * callbacks. Lifecycle methods pause and resume the banner and data listener, and onDestroy
 * releases timers, handlers and danmaku resources.
 */
package com.st.rewardsdk.luckmodule.scratchcard.view.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anbetter.danmuku.DanMuView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.common.danmaku.DanMuHelper;
import com.st.rewardsdk.common.danmaku.model.DanmakuEntity;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.luckmodule.base.view.activity.ActivityJumpResult;
import com.st.rewardsdk.luckmodule.base.view.dialog.BaseDialog;
import com.st.rewardsdk.luckmodule.common.view.dialog.LuckGuideDialog;
import com.st.rewardsdk.luckmodule.scratchcard.ad.IScratchCardRewardAdListener;
import com.st.rewardsdk.luckmodule.scratchcard.ad.ScratchCardStaticsHelper;
import com.st.rewardsdk.luckmodule.scratchcard.adapter.ScratchRewardAdapter;
import com.st.rewardsdk.luckmodule.scratchcard.bean.SDailyReward;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchReward;
import com.st.rewardsdk.luckmodule.scratchcard.impl.OnClickScratchRewardListener;
import com.st.rewardsdk.luckmodule.scratchcard.manager.IScratchCardManager;
import com.st.rewardsdk.luckmodule.scratchcard.manager.interf.IScratchDataUpdateListenter;
import com.st.rewardsdk.luckmodule.scratchcard.view.dialog.ScratchCardDoubleRewardDialog;
import com.st.rewardsdk.luckmodule.scratchcard.view.dialog.ScratchCardGiftDialog;
import com.st.rewardsdk.luckmodule.scratchcard.view.dialog.ScratchCardRewardDialog;
import com.st.rewardsdk.luckmodule.scratchcard.view.dialog.ScratchCardRuleDialog;
import com.st.rewardsdk.luckmodule.scratchcard.view.widget.CoinCollectionAnimateView;
import com.st.rewardsdk.luckmodule.scratchcard.view.widget.ScratchCardView;
import com.st.rewardsdk.luckmodule.scratchcard.view.widget.ShowRewardView;
import com.st.rewardsdk.luckmodule.turntable.view.activity.TurntableActivity;
import com.st.rewardsdk.statics.StaticsKey;
import com.st.rewardsdk.statics.StaticsParser;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.common.utils.SpanUtils;
import com.st.rewardsdk.taskmodule.view.activity.CashOutActivity;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinObtainCompareDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ScratchCardActivity extends AppCompatActivity implements View.OnClickListener, BaseDialog.ShowHideListenter, LuckGuideDialog.OnClickGuideListener, IScratchCardRewardAdListener, OnClickScratchRewardListener, IScratchDataUpdateListenter, ScratchCardGiftDialog.OnClickScratchGiftDialogListener, ScratchCardView.ScratchCardViewListener, ShowRewardView.OnFloatViewListenter, IRewardObserver {

    /**
     * Passed as the first StaticsKey field in getActivityIntent and as the entrance argument of
     * the page-show statistics event in onCreate.
     */
    private static final String EntranceEbk1 = "2";
    /**
     * Bundle key for the serializable StaticsKey that getActivityIntent writes and onCreate reads
     * back.
     */
    private static final String PAGE_STATIC = "PAGE_STATIC";
    /**
     * Extra keys written only by startFromTask; onCreate shows the task coin dialog only when the
     * task id is present and the completion flag is false.
     */
    private static final String KEY_TASK_ID = "key_task_id";
    private static final String KEY_TASK_COMPLETE = "key_task_complete";

    private TextView mTvCash, mTvCoin, mTvRule, mTvRefreshTime, mRewardTip1, mRewardTip2, mTvSurplusCount;
    private ImageView mImgClose;
    private RecyclerView mRewardRecyclerView;
    private ViewGroup mBannerLayout;
    private ScratchCardView mScratchCardView;
    private ShowRewardView mShowRewardView;
    private TextView mRewardFly, mRewardChance;
    private ImageView mRewardLimit;
    private RelativeLayout mTitleLayout;
    private IScratchCardManager mScratchCardManager;
    private List<ScratchReward> mRewardList;
    private ScratchRewardAdapter mRewardAdapter;
    /**
     * True while any dialog that reports through ShowHideListenter is visible; onResume checks it
     * so the banner does not restart behind an open dialog.
     */
    private boolean isDialogShowing;
    private ScratchCardResult mCardResult;
    private LuckGuideDialog mLuckGuideDialog;
    /**
     * Records whether the pending reward ad was started from a normal continue or from double
     * reward, so onAdDestroy knows whether to show the double-reward dialog.
     */
    private ScratchCardRewardAction mAction;
    private Timer mTimer;
    /**
     * Countdown in seconds until the next round; it is decremented and reloaded only inside the
     * runnable that refreshTime posts to the UI thread.
     */
    private long mRefreshTime;
    /**
     * Runs the delayed banner start from onResume; onDestroy clears its queue so no start fires
     * after the screen is gone.
     */
    private Handler mHander = new Handler();
    private boolean isHadResume;
    /**
     * Set by onRewarded and read in onAdDestroy; a reward ad counts as earned only when onRewarded
     * arrived before the ad closed.
     */
    private boolean isRewardSuccess;
    /**
     * Amount last given to mShowRewardView, used as the start value of the next float animation so
     * each round animates from the previous prize.
     */
    private int lastShowMoney = 0;
    /**
     * Last coin balance shown; 0 means nothing has been read yet, so the next refresh writes the
     * balance directly instead of animating.
     */
    private long mLastCoin;
    private View mBtnCashOut;
    private boolean isInOneRound;//是否处于一轮刮卡中
    private CoinCollectionAnimateView mCollectionAnimateView;
    private DanMuView mDanMuContainer;
    private JiTask mScratchCardTask;
    public static final String TAG = ScratchCardActivity.class.getSimpleName();
    private CoinDialog mObtainCoinDialog;

    /**
     * Banner rotation stops while a dialog is visible and restarts in onDialogDismiss only if the
     * activity is currently resumed.
     */
    @Override
    public void onDialogShow() {
        isDialogShowing = true;
        if (mScratchCardManager != null) {
            mScratchCardManager.handleStopListBanner(mBannerLayout);
        }
    }

    @Override
    public void onDialogDismiss() {
        isDialogShowing = false;
        if (isHadResume && mScratchCardManager != null) {
            mScratchCardManager.handleStartListBanner(mBannerLayout);
        }
    }

    /**
     * Marks the round as active so back presses are blocked, and reports the round as the number
     * of passed scratches plus one, e.g. 3 passed gives round 4.
     */
    @Override
    public void onScratchCardStart() {
        isInOneRound = true;
        if (mScratchCardManager != null && mCardResult != null) {
            StaticsHelper.SCRATCH_START(mCardResult.getRewardMoney().getMoney(), mScratchCardManager.getPassScratchCount() + 1);
        }
    }

    /**
     * The dialog is built only while the activity is not finishing; the card is marked finished
     * with the manager before the reward dialog opens.
     */
    @Override
    public void onScratchCardFinish() {
        if (isFinishing()) {
            return;
        }
        if (mCardResult != null) {
            StaticsHelper.SCRATCH_END(mCardResult.getReward().getRewardCoin());
        }
        lotteryShow(false);
    }

    /**
     * Returning true blocks scratching. The checks run in order: server time and network, then the
     * daily limit, then remaining free scratches; the guide dialog is offered instead of a toast
     * only when the turntable manager is ready.
     */
    @Override
    public boolean onTochIntercept() {
        // checkServerNetOK already shows its own toast, so this branch only has to stop the touch.
        if (!checkServerNetOK()){
            return true;
        }
        if (mScratchCardManager != null) {
            if (mScratchCardManager.isTodayFinishScratch()) {
                if (hasTurntable()) {
                    mLuckGuideDialog.setScratchType(LuckGuideDialog.ScratchType.OVER_DAY);
                    mLuckGuideDialog.show();
                } else {
                    Toast.makeText(this, R.string.scratch_card_day_over, Toast.LENGTH_LONG).show();
                }
                return true;
            }

            // Reached only when today's limit is not yet used up, so this case means the current
            // round's free scratches are gone.
            if (!mScratchCardManager.isCanFreeScratch()) {
                if (hasTurntable()) {
                    mLuckGuideDialog.setScratchType(LuckGuideDialog.ScratchType.OVER_ROUND);
                    mLuckGuideDialog.show();
                } else {
                    Toast.makeText(this, R.string.scratch_count_null, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Called with each intermediate amount of the float animation; the text update is posted to
     * the view so it runs on the UI thread.
     */
    @Override
    public void onFloatMoneyChange(final int money, int surplus) {
        if (isFinishing()) {
            return;
        }
        mRewardFly.post(new Runnable() {
            @Override
            public void run() {
                mRewardFly.setText(String.format(getString(R.string.scratch_reward_cash), money));
            }
        });

    }

    /**
     * Shows the flying amount at its start value and hides the chance line until
     * onFloatChangeFinish reveals it again.
     */
    @Override
    public void onFloatChangeStart(final int fromMoney) {
        if (isFinishing()) {
            return;
        }
        mRewardChance.post(new Runnable() {
            @Override
            public void run() {
                mRewardFly.setText(String.format(getString(R.string.scratch_reward_cash), fromMoney));
                mRewardFly.setVisibility(View.VISIBLE);
                mRewardChance.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Puts the final amount on the flying text and reveals both the chance line and the second tip
     * that refreshResultView hid.
     */
    @Override
    public void onFloatChangeFinish(final int toMoney) {
        if (isFinishing()) {
            return;
        }
        mRewardChance.post(new Runnable() {
            @Override
            public void run() {
                mRewardFly.setText(String.format(getString(R.string.scratch_reward_cash), toMoney));
                mRewardChance.setVisibility(View.VISIBLE);
                mRewardTip2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the turntable and closes this screen when the turntable is ready; true is returned
     * either way.
     */
    @Override
    public boolean clickGuideRightBtn() {
        if (hasTurntable()) {
            TurntableActivity.start(this, "7");
            finish();
        }
        return true;
    }

    /**
     * 对外开放的跳转静态方法
     */
    public static boolean start(Context ctx, String ebk2) {
        // Returns true only when the intent was actually sent, which requires a non-null context
        // and a passing checkActivityCanJump.
        if (ctx == null) {
            return false;
        }
        final ActivityJumpResult result = checkActivityCanJump(ctx);
        if (result.canjump) {
            ctx.startActivity(getActivityIntent(ctx, ebk2));
            return true;
        }
        return false;
    }

    /**
     * 从任务中点进刮刮卡
     */
    public static boolean startFromTask(Context ctx, String ebk2, String taskId, boolean isComplete) {
        // Launches without checkActivityCanJump; onCreate performs the same check and finishes at
        // once if it fails.
        if (ctx == null) {
            return false;
        }
        // The task extras are added on top of the statistics bundle, so onCreate reads both from
        // one intent.
        final Intent intent = getActivityIntent(ctx, ebk2);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_TASK_COMPLETE, isComplete);
        ctx.startActivity(intent);
        return true;
    }

    /**
     * Builds the launch intent carrying a StaticsKey made from EntranceEbk1 and the caller's ebk2
     * for the page-show event.
     */
    public static Intent getActivityIntent(final Context ctx, final String ebk2) {
        final Intent intent = new Intent(ctx, ScratchCardActivity.class);
        final Bundle bundle = new Bundle();
        final StaticsKey pageStatic = new StaticsKey(EntranceEbk1, ebk2);
        bundle.putSerializable(PAGE_STATIC, pageStatic);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The result allows the jump only when server time is correct and the scratch-card manager
     * exists and reports successful init.
     */
    public static ActivityJumpResult checkActivityCanJump(Context ctx) {
        if (ctx == null) {
            return new ActivityJumpResult(false);
        }
        // Example outcomes: time wrong and no network gives reason NetFailed with a network toast;
        // time wrong with network gives ServerTimeFailed with a time toast; time correct but
        // manager not ready gives DataFailed and no toast.
        final boolean isSysTimeCorrect = JiController.getsInstance().isTimeCorrect();
        final boolean isNetOk = NetworkUtils.isNetworkAvailable(ctx);
        // Ready means the manager exists and reports successful init; a null manager counts as not
        // ready.
        final boolean dataIsReady = !(JiController.getsInstance().getScratchCardManager() == null || !JiController.getsInstance().getScratchCardManager().isInitSuccess());
        String reason = "";
        if (!isSysTimeCorrect) {
            reason = "ServerTimeFailed";
            if (!isNetOk) {
                reason = "NetFailed";
            }
        } else {
            if (!dataIsReady) {
                reason = "DataFailed";
            }
        }
        // Both time-failure branches refuse the jump; the network state only decides which toast
        // message is shown.
        if (!isSysTimeCorrect) {
            if (!isNetOk) {
                Toast.makeText(ctx.getApplicationContext(), ctx.getApplicationContext().getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                return new ActivityJumpResult(false, reason);
            } else {
                Toast.makeText(ctx.getApplicationContext(), ctx.getApplicationContext().getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
                return new ActivityJumpResult(false, reason);
            }
        }
        // Past the time check, readiness alone decides the result and the reason is empty when
        // ready.
        return new ActivityJumpResult(dataIsReady, reason);
    }

    /**
     * Sets window and statistics up, gates entry, reads the optional task extras, then loads the
     * manager, reward list and first result before building the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // precedes the jump check and layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Repeats the entry check because startFromTask and external intents skip it; on failure
        // the activity closes before any layout is set.
        final ActivityJumpResult result = checkActivityCanJump(this);
        if (!result.canjump) {
            finish();
            return;
        }
        setContentView(R.layout.activity_scratch_card);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registered before the later early-finish returns; onDestroy unregisters it on every
        // path.
        RewardManager.getInstance().registerRewardObservers(this);
        Intent intent = getIntent();
        StaticsKey pageStatic = null;
        String taskId = null;
        // Defaults to true so a launch without task extras never opens the task coin dialog.
        boolean isComplete = true;
        if (intent != null && intent.getExtras() != null) {
            try {
                pageStatic = (StaticsKey) intent.getExtras().get(PAGE_STATIC);
                taskId = intent.getExtras().getString(KEY_TASK_ID);
                isComplete = intent.getBooleanExtra(KEY_TASK_COMPLETE, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For an uncompleted task the matching task is looked up by id; if several tasks share the
        // id the last one wins.
        if (!TextUtils.isEmpty(taskId) && !isComplete) {
            List<JiTask> tasks = JiController.getsInstance().getUserTask(this);
            for (JiTask task : tasks) {
              if(TextUtils.equals(taskId,task.getId())){
                  mScratchCardTask = task;
              }
            }
            if(mScratchCardTask!=null){
                mObtainCoinDialog = new CoinObtainCompareDialog(this);
                mObtainCoinDialog.setTask(mScratchCardTask.getId(),mScratchCardTask.getTaskName());
                mObtainCoinDialog.setCoinCount(mScratchCardTask.getRewardNum());
                // TAG marks this dialog's reward-video callbacks so loadRewardVideo and
                // watchRewardVideoOver ignore videos started by other screens.
                mObtainCoinDialog.setRewardTag(TAG);
                mObtainCoinDialog.setRewardCoinCount(mScratchCardTask.getRewardNum());
                mObtainCoinDialog.show();
            }
        }
        StaticsHelper.staticEvent("show_activity_page", EntranceEbk1, StaticsParser.getEbk2(pageStatic),
                StaticsParser.getStaticParms(pageStatic));

        // The screen cannot work without the manager, so a null manager closes it; otherwise the
        // reward ad is preloaded for later double or continue actions.
        mScratchCardManager = JiController.getsInstance().getScratchCardManager();
        if (mScratchCardManager == null) {
            finish();
            return;
        } else {
            mScratchCardManager.loadRewardAd(this);
        }

        // A null reward list closes the screen; a list with no entries is still accepted here.
        List<ScratchReward> rewards = mScratchCardManager.getRewardsToShow();
        if (rewards == null) {
            finish();
            return;
        }

        // A null result does not close the screen; the toast explains why no card is available and
        // the views are built with no result.
        mCardResult = mScratchCardManager.getResult();
        if (mCardResult == null) {
            if (mScratchCardManager.isTodayFinishScratch()) {
                Toast.makeText(this, R.string.scratch_card_day_over, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.scratch_count_null, Toast.LENGTH_SHORT).show();
            }
        } else {
            StaticsHelper.SCRATCH_REFRESH(mCardResult.getRewardMoney().getMoney());
        }

        // Copied because init reverses the list and inserts a placeholder, which must not change
        // the manager's list.
        mRewardList = new ArrayList<>(rewards);
        init();
        initData();
    }

    /**
     * Stops the banner and detaches from manager data updates while hidden; onResume restores
     * both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isHadResume = false;
        if (mScratchCardManager != null) {
            mScratchCardManager.handleStopListBanner(mBannerLayout);
        }
        if (mScratchCardManager != null) {
            mScratchCardManager.unRegisterDataChangeListener(this);
        }
    }

    /**
     * The banner restart is delayed by 100 ms and skipped while a dialog is showing; the coin and
     * count labels are refreshed on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isHadResume = true;
        if (!isDialogShowing && mScratchCardManager != null) {
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScratchCardManager.handleStartListBanner(mBannerLayout);
                }
            }, 100);
        }
        if (mScratchCardManager != null) {
            mScratchCardManager.registerDataChangeListener(this);
        }

        refreshCountAndCoin();
    }

    /**
     * Releases everything the screen started: reward observer, pending handler tasks, banner,
     * countdown timer, coin animation and danmaku loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RewardManager.getInstance().unRegisterRewardObservers(this);
        // Passing null removes every pending callback and message from the handler.
        mHander.removeCallbacksAndMessages(null);
        if (mScratchCardManager != null) {
            mScratchCardManager.removeListBanner(mBannerLayout);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mCollectionAnimateView != null) {
            mCollectionAnimateView.onDestroy();
        }
        if (mDanmakuHander != null) {
            mDanmakuHander.removeCallbacksAndMessages(null);
        }
        if (mDanMuHelper != null) {
            mDanMuHelper.release();
            mDanMuHelper = null;
        }
    }

    private DanMuHelper mDanMuHelper;

    /**
     * Binds views, prepares the reward grid and guide dialog, and starts the self-rescheduling
     * danmaku loop.
     */
    private void init() {
        mTvCash = findViewById(R.id.scratch_cash);
        mBtnCashOut = findViewById(R.id.scratch_cash_out);
        mTvCoin = findViewById(R.id.scratch_coin);
        mTitleLayout = findViewById(R.id.scratch_title_layout);
        // Top padding equal to the status bar height keeps the title below it, since the window is
        // fullscreen.
        mTitleLayout.setPadding(0, Utils.getStatusBarHeight(this), 0, 0);
        mImgClose = findViewById(R.id.scratch_close);
        mTvRule = findViewById(R.id.scratch_rule);
        mTvRefreshTime = findViewById(R.id.scratch_refresh_time);
        mTvSurplusCount = findViewById(R.id.scratch_surplus_count);
        mRewardTip1 = findViewById(R.id.scratch_reward_tip1);
        mRewardTip2 = findViewById(R.id.scratch_reward_tip2);
        mRewardFly = findViewById(R.id.show_reward_fly);
        mRewardChance = findViewById(R.id.scratch_reward_chance);
        mRewardRecyclerView = findViewById(R.id.scratch_rv_reward);
        mBannerLayout = findViewById(R.id.scratch_ad_banner);
        mRewardLimit = findViewById(R.id.scratch_reward_limit);
        mScratchCardView = findViewById(R.id.view_scratch);
        mShowRewardView = findViewById(R.id.show_fly_parent);
        mCollectionAnimateView = findViewById(R.id.animate_collection_coin);
        mDanMuContainer = findViewById(R.id.danmaku_container);
        // The float view animates from the second tip's position.
        mShowRewardView.attachViewFrom(mRewardTip2);

        // Reversing and then inserting an empty placeholder shifts the rewards by one. Example:
        // [A, B, C] becomes [C, B, A] and then [empty, C, B, A], so index 1 holds C, the slot
        // refreshResultView overwrites with the current card's money.
        Collections.reverse(mRewardList);
        ScratchReward emptyReward = new ScratchReward();
        mRewardList.add(0, emptyReward);

        mRewardAdapter = new ScratchRewardAdapter(this, mRewardList);
        // Seven columns per row.
        mRewardRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        mRewardRecyclerView.setAdapter(mRewardAdapter);
        mRewardRecyclerView.setHasFixedSize(true);
        mRewardRecyclerView.setNestedScrollingEnabled(false);
        mScratchCardView.setScratchCardListener(this);

        mLuckGuideDialog = new LuckGuideDialog(this);
        mLuckGuideDialog.setGuideType(LuckGuideDialog.GuideType.SCRATCH_CARD);
        mLuckGuideDialog.setShowHideListenter(this);
        mLuckGuideDialog.setOnClickGuideListener(this);

        // The container must be prepared before DanMuHelper attaches it and items are added.
        mDanMuContainer.prepare();
        mDanMuHelper = new DanMuHelper(this);
        mDanMuHelper.add(mDanMuContainer);

        final Random random = new Random();
        final Gson json = new Gson();
        // Each message builds one random danmaku and schedules the next, so the loop runs until
        // onDestroy clears the handler.
        mDanmakuHander = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //移除消息
                mDanmakuHander.removeCallbacksAndMessages(null);
                // 生成一条弹幕
                String[] s = getRadomName();
                // The rich-text JSON puts the masked name and amount in separate text segments,
                // the amount in its own colour.
                String text = "{\"type\":0,\"richText\":[{\"type\":\"text\",\"content\":\"用户\",\"color\":\"FFFFFF\"},{\"type\":\"text\",\"content\":\" " +
                        s[0] +
                        " \",\"color\":\"FFFFFF\"},{\"type\":\"text\",\"content\":\"刮中\",\"color\":\"FFFFFF\"},{\"type\":\"text\",\"content\":\" " + s[1] + "元 \",\"color\":\"FFFF00\"},{\"type\":\"text\",\"content\":\"现金\",\"color\":\"FFFFFF\"}]}";
                DanmakuEntity danmakuEntity;
                // If the JSON cannot be parsed, a plain-text entity with the same words is used so
                // the loop still shows an item.
                try {
                    danmakuEntity = json.fromJson(text, DanmakuEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    danmakuEntity = new DanmakuEntity();
                    danmakuEntity.setText("用户 " +
                            s[0] +
                            " 刮中 " +
                            s[1] + "元 " + "现金"
                    );
                }
                // Type 0 is set on both paths so parsed and fallback entities are added the same
                // way.
                danmakuEntity.setType(0);
                addRoomDanmaku(danmakuEntity);

                // 间隔0~14秒
                long time = random.nextInt(15) * 1000;
                // The delay is random.nextInt(15) * 1000, so from 0 to 14000 ms; any older message
                // was removed at the top of handleMessage, leaving one pending at a time.
                mDanmakuHander.sendMessageDelayed(new Message(), time);
            }
        };
        // Starts the loop at once.
        mDanmakuHander.sendEmptyMessage(0);
    }

    //生成随机的打码用户名和中奖金额
    private String[] getRadomName() {
        // Returns the masked user name in slot 0 and the prize amount text in slot 1.
        String[] name = new String[2];
        // The pool is the 26 lower-case letters followed by the digits of the current time in
        // milliseconds, so digits can appear in the name.
        String diginit = "abcdefghijklmnopqrstuvwxyz" + String.valueOf(System.currentTimeMillis());
        StringBuilder stringBuilder = new StringBuilder();
        // Three random characters, four asterisks, then three more, giving a 10-character name
        // such as "k3a****zq7".
        for (int i = 0; i < 3; i++) {
            int radom = RadomName.nextInt(diginit.length());
            char s = diginit.charAt(radom);
            stringBuilder.append(s);
        }
        stringBuilder.append("****");
        for (int i = 0; i < 3; i++) {
            int radom = RadomName.nextInt(diginit.length());
            char s = diginit.charAt(radom);
            stringBuilder.append(s);
        }
        name[0] = stringBuilder.toString();
        // nextInt(1001) yields 0 to 1000. Ranges: 0–24 gives 1000 (25 values), 25–104 gives 100
        // (80), 105–154 gives 50 (50), 155–254 gives 20 (100), 255–454 gives 10 (200), and
        // 455–1000 gives 5 (546 values).
        int money = RadomName.nextInt(1000 + 1);
        if (money >= 0 && money < 25) {
            name[1] = "1000";
        } else if (money >= 25 && money < 105) {
            name[1] = "100";
        } else if (money >= 105 && money < 155) {
            name[1] = "50";
        } else if (money >= 155 && money < 255) {
            name[1] = "20";
        } else if (money >= 255 && money < 455) {
            name[1] = "10";
        } else {
            name[1] = "5";
        }
        return name;
    }

    /**
     * Does nothing after onDestroy has released and cleared the helper.
     */
    private void addRoomDanmaku(DanmakuEntity danmakuEntity) {
        if (mDanMuHelper != null) {
            mDanMuHelper.addDanMu(danmakuEntity, true);
        }
    }

    /**
     * Shared by every getRadomName call; the danmaku handler keeps its own separate Random for
     * delays.
     */
    Random RadomName = new Random();
    private Handler mDanmakuHander;

    /**
     * Runs after init; mCardResult is already set or null from onCreate, and the card view
     * receives it last, after the labels, timer, listeners and banner are set.
     */
    private void initData() {
        if (!mScratchCardManager.isCanFreeScratch()) {
            Toast.makeText(this, R.string.scratch_count_null, Toast.LENGTH_SHORT).show();
        }
        // The list size minus one excludes the placeholder that init inserted at index 0.
        mRewardTip1.setText(String.format(getString(R.string.scratch_reward_tip1), (mRewardList.size() - 1)));
        refreshResultView();
        refreshTime();
        mImgClose.setOnClickListener(this);
        mTvRule.setOnClickListener(this);
        // An Integer tag, not a Long, so the first cash-out click keeps lastTime at 0 in onClick.
        mBtnCashOut.setTag(0);
        mBtnCashOut.setOnClickListener(this);
        mScratchCardView.setScratchCardListener(this);
        if (mScratchCardManager != null) {
            mScratchCardManager.showListBanner(mBannerLayout, ScratchCardStaticsHelper.SCRATCH_PAGE);
        }
        mScratchCardView.updateNext(mCardResult);
    }

    /**
     * Reloads the prize display for the current result, resets the tips to hidden and starts the
     * float animation from lastShowMoney to the new amount.
     */
    private void refreshResultView() {
        if (mCardResult != null) {
            if (mCardResult.getRewardMoney().isRewardLimited()) {
                mRewardLimit.setVisibility(View.VISIBLE);
            } else {
                mRewardLimit.setVisibility(View.INVISIBLE);
            }
            // Index 1 is the first real reward after init's placeholder; the adapter is told only
            // about that one item.
            mRewardList.get(1).setRewardCoin(mCardResult.getRewardMoney().getMoney());
            mRewardAdapter.notifyItemChanged(1);
        }

        // Read after the update above, so with no result it keeps whatever amount the slot held
        // before.
        final int curReward = mRewardList.get(1).getRewardCoin();
        mRewardTip2.setVisibility(View.INVISIBLE);
        mRewardTip2.setText(String.format(getString(R.string.scratch_reward_cash), curReward));
        mRewardChance.setVisibility(View.INVISIBLE);
        // With no result or no money the chance line shows 0.0 percent.
        mRewardChance.setText(String.format(getString(R.string.scratch_reward_tip4), String.valueOf(mCardResult == null || mCardResult.getRewardMoney() == null ? 0.0 : mCardResult.getRewardMoney().getShowRewardPercentage())) + " %");
        mRewardFly.setText("");
        mShowRewardView.setFloatViewListenter(this);
        // Fallback that reveals the chance line after 2 s in case the float animation has not
        // already done it in onFloatChangeFinish.
        mRewardChance.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRewardChance != null && mRewardChance.getVisibility() != View.VISIBLE) {
                    mRewardChance.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);
        // After 200 ms the float animates from the previous amount to the new one. Example: first
        // round 0 to 300, next round 300 to the new prize; lastShowMoney is then updated for the
        // next call.
        mScratchCardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                mShowRewardView.show(lastShowMoney, curReward);
                lastShowMoney = curReward;
            }
        }, 200);
        refreshCountAndCoin();
    }

    /**
     * Updates the remaining free scratches and the coin and cash labels; missing resources are
     * caught so a refresh cannot crash the screen.
     */
    private void refreshCountAndCoin() {
        try {
            int remainCount = mScratchCardManager.getFreeScratchCount();
            mTvSurplusCount.setText(new SpanUtils().append(String.format(getString(R.string.scratch_count), remainCount)).create());
            // On the first read only the coin text is written; the cash label is filled from later
            // calls onward.
            if (mLastCoin == 0) {
                mLastCoin = JiController.getsInstance().getGainCoin();
                mTvCoin.setText(String.valueOf(mLastCoin));
            } else {
                long coin = JiController.getsInstance().getGainCoin();
                // Only an increase animates; a lower or equal balance leaves mLastCoin and the
                // coin text unchanged.
                if (coin > mLastCoin) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(mLastCoin, coin);
                    // Stored before the animation runs so the cash line below uses the new balance
                    // at once.
                    mLastCoin = coin;
                    valueAnimator.setDuration(1000);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Animated floats are truncated to whole coins, e.g. 1234.7 shows as
                            // 1234.
                            final int changeCoin = (int) ((float) animation.getAnimatedValue());
                            mTvCoin.post(new Runnable() {
                                @Override
                                public void run() {
                                    mTvCoin.setText(String.valueOf(changeCoin));
                                }
                            });
                        }
                    });
                    valueAnimator.start();
                }

                // Coins convert to cash at 10000 per unit, taken from mLastCoin once it holds the new
                // balance. Example: 25000 coins formats as "2.50".
                float cash = mLastCoin * 1.0f / 10000;
                String text = new DecimalFormat("0.00").format(cash);
                mTvCash.setText(new SpanUtils()
                        .append(getString(R.string.scratch_cash))
                        .appendSpace(5)
                        .append(text)
                        .setForegroundColor(getResources().getColor(R.color.color_coin))
                        .create());
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is handled; the labels keep their previous text.
            e.printStackTrace();
        }


    }

    /**
     * Starts a one-second countdown until the next round; any earlier timer is cancelled so a
     * single countdown runs.
     */
    private void refreshTime() {
        // The manager's remaining time is in milliseconds and is kept here in seconds, e.g. 90500
        // ms becomes 90.
        mRefreshTime = mScratchCardManager.getNextRoundRemainTime() / 1000;

        // Timer ticks on a background thread, so the label update and counter change are posted to
        // the UI thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (mTvRefreshTime != null) {
                        mTvRefreshTime.post(new Runnable() {
                            @Override
                            public void run() {
                                mTvRefreshTime.setText(new SpanUtils().append(String.format(getString(R.string.scratch_refresh_time), Utils.getStandbyTime(mRefreshTime))).create());
                                mRefreshTime -= 1;
                                // When the countdown reaches zero it reloads from the manager
                                // instead of going negative.
                                if (mRefreshTime <= 0) {
                                    mRefreshTime = mScratchCardManager.getNextRoundRemainTime() / 1000;
                                }
                            }
                        });
                    }
                }
            }
        };
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // First tick after 200 ms, then every 1000 ms.
        mTimer.schedule(timerTask, 200, 1000);
    }

    /**
     * When isNaturalFinish is false the manager is told the card is finished before the reward
     * dialog is shown; this screen calls it with false only.
     */
    private void lotteryShow(boolean isNaturalFinish) {
        if (isFinishing()) {
            return;
        }
        if (!isNaturalFinish) {
            mScratchCardManager.finishScratch(mCardResult);
        }
        ScratchCardRewardDialog rewardDialog = new ScratchCardRewardDialog(
                ScratchCardActivity.this);
        rewardDialog.setResult(mCardResult);
        rewardDialog.setShowHideListenter(ScratchCardActivity.this);
        rewardDialog.setOnClickScratchRewardListener(ScratchCardActivity.this);
        rewardDialog.show();
    }

    /**
     * Ends the current round and, when a free scratch remains, loads the next result; the result
     * view and the card are then updated with mCardResult.
     */
    private void resetScratchCard() {
        LogUtil.log("LuckyController_ScratchCardManager", "重置刮刮卡");
        isInOneRound = false;
        // Both failure branches toast the same message; no new result is fetched when no free
        // scratch remains.
        if (mScratchCardManager.isCanFreeScratch()) {
            mCardResult = mScratchCardManager.getResult();
            if (mCardResult == null) {
                Toast.makeText(this, R.string.scratch_count_null, Toast.LENGTH_SHORT).show();
            } else {
                StaticsHelper.SCRATCH_REFRESH(mCardResult.getRewardMoney().getMoney());
            }
        } else {
            Toast.makeText(this, R.string.scratch_count_null, Toast.LENGTH_SHORT).show();
        }

        refreshResultView();
        mScratchCardView.updateNext(mCardResult);
    }

    /**
     * Close goes through onBackPressed so its round-in-progress guard also applies to the close
     * button.
     */
    @Override
    public void onClick(View v) {
        if (v == mImgClose) {
            onBackPressed();
        } else if (v == mTvRule) {
            ScratchCardRuleDialog ruleDialog = new ScratchCardRuleDialog(ScratchCardActivity.this);
            ruleDialog.setShowHideListenter(this);
            ruleDialog.show();
        } else if (v == mBtnCashOut) {
            // The tag holds the last click time as a Long; the initial Integer 0 fails the
            // instanceof test, so the first click uses 0.
            long lastTime = 0;
            if (mBtnCashOut.getTag() != null && mBtnCashOut.getTag() instanceof Long) {
                lastTime = (Long) mBtnCashOut.getTag();
            }
            // Utils.checkClickQuick decides whether this click follows too soon after lastTime; if
            // so it is ignored.
            if (Utils.checkClickQuick(lastTime)) {
                return;
            }
            mBtnCashOut.setTag(System.currentTimeMillis());
            CashOutActivity.start(this);
        }
    }


    /**
     * Leaving is blocked while the card has been touched or a round is still open, with a toast
     * instead.
     */
    @Override
    public void onBackPressed() {
        if (mScratchCardView != null && mScratchCardView.isHasTouch()) {
            Toast.makeText(this, R.string.scratch_leave_tip, Toast.LENGTH_LONG).show();
            return;
        }
        if (isInOneRound) {
            Toast.makeText(this, R.string.scratch_leave_tip, Toast.LENGTH_LONG).show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The parameter shadows the field; the field keeps the result the dialog was built from.
     */
    @Override
    public void clickExtract(ScratchCardResult mCardResult, boolean isContinue) {
        mAction = ScratchCardRewardAction.ACTION_NORMAL;
        // Continue with free scratches left shows a reward ad with the normal action; otherwise
        // the card is reset and the coin collection animation plays.
        if (isContinue && mScratchCardManager.getFreeScratchCount() > 0) {
            if (checkActivityFinish()) {
                return;
            }
            boolean reward = mScratchCardManager.showRewardAd(this, ScratchCardStaticsHelper.CONTINUE_DRAW, this);
            if (!reward) {
                Toast.makeText(this, R.string.turntable_play_reward_tip_failed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.turntable_play_continue_tip, Toast.LENGTH_SHORT).show();
            }
            // The card resets right after the ad request, whether or not the ad opened.
            resetScratchCard();
        } else {
            // Without the continue path there is no ad, so the coin animation plays here instead
            // of in onAdDestroy.
            resetScratchCard();
            collectionAnimateStart();
        }
        guideDialogShow();
    }

    /**
     * Opens the gift dialog; its close and submit callbacks reset the card later.
     */
    @Override
    public void clickGift() {
        mAction = ScratchCardRewardAction.ACTION_NORMAL;
        ScratchCardGiftDialog giftDialog = new ScratchCardGiftDialog(this);
        giftDialog.setOnClickScratchGiftDialogListener(this);
        giftDialog.setShowHideListenter(this);
        giftDialog.show();
    }

    /**
     * Stores the result so onAdDestroy can show it in the double-reward dialog, and returns
     * whether the ad was shown.
     */
    @Override
    public boolean clickDoubleReward(ScratchCardResult mCardResult) {
        this.mCardResult = mCardResult;
        mAction = ScratchCardRewardAction.ACTION_DOUBLE;
        boolean reward = mScratchCardManager.showRewardAd(this, ScratchCardStaticsHelper.DOUBLE_COIN, this);
        if (!reward) {
            Toast.makeText(this, R.string.turntable_play_reward_tip_failed, Toast.LENGTH_SHORT).show();
        }
        return reward;
    }

    /**
     * Only records success; the follow-up work happens in onAdDestroy when the ad closes.
     */
    @Override
    public void onRewarded(String id) {
        isRewardSuccess = true;
    }

    @Override
    public void onCoinChange(long coin) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onScratchCountChange(int count) {
    }

    /**
     * A failed ad clears the success flag and resets the card on the UI thread, then shows the
     * error text.
     */
    @Override
    public void onFailed(String id, final String error) {
        isRewardSuccess = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkActivityFinish()) {
                    return;
                }
                resetScratchCard();
                Toast.makeText(ScratchCardActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs when the ad closes. Without onRewarded first the card is only reset; with it the flag
     * is cleared, coins animate, and the double action also opens the double-reward dialog before
     * the reset.
     */
    @Override
    public void onAdDestroy(String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkActivityFinish()) {
                    return;
                }
                // Clearing the flag only on the success path is enough because this path returns
                // before any reward handling.
                if (!isRewardSuccess) {
                    resetScratchCard();
                    return;
                }
                isRewardSuccess = false;
                collectionAnimateStart();
                // Any action other than the two listed does nothing more here.
                if (mAction == ScratchCardRewardAction.ACTION_DOUBLE) {
                    ScratchCardDoubleRewardDialog doubleRewardDialog = new ScratchCardDoubleRewardDialog(ScratchCardActivity.this);
                    doubleRewardDialog.setResult(mCardResult);
                    doubleRewardDialog.setOnClickScratchRewardListener(ScratchCardActivity.this);
                    doubleRewardDialog.show();
                    resetScratchCard();
                } else if (mAction == ScratchCardRewardAction.ACTION_NORMAL) {
                    resetScratchCard();
                }
            }
        });
    }

    /**
     * Closing the gift dialog finishes the round like a normal extract without an ad.
     */
    @Override
    public void clickGiftClose() {
        resetScratchCard();
        collectionAnimateStart();
        guideDialogShow();
    }

    @Override
    public void clickNullGiftSubmit() {
        resetScratchCard();
        collectionAnimateStart();
        guideDialogShow();
    }

    /**
     * Handles only videos tagged with this screen's TAG and closes the task coin dialog once the
     * video loaded successfully.
     */
    @Override
    public void loadRewardVideo(String tag, boolean isSuccess, String msg) {
        if (TextUtils.equals(tag, TAG)) {
            if (isSuccess && mObtainCoinDialog != null && mObtainCoinDialog.isShowing()) {
                mObtainCoinDialog.dismiss();
            }
        }
    }

    /**
     * On success the returned user gold is added to the balance and the task dialog is replaced by
     * the double-coin dialog.
     */
    @Override
    public void watchRewardVideoOver(String tag, boolean success, long userGold, long result, String currency, String msg) {
        if (TextUtils.equals(tag, TAG)) {
            if (success) {
                JiController.getsInstance().addCoin(userGold);
                mObtainCoinDialog = new CoinDoubleDialog(this);
                mObtainCoinDialog.setTask(mScratchCardTask.getId(),mScratchCardTask.getTaskName());
                mObtainCoinDialog.setCoinCount(mScratchCardTask.getRewardNum());
                mObtainCoinDialog.setRewardCoinCount(mScratchCardTask.getRewardNum());
                mObtainCoinDialog.show();
            }
        }
    }

    /**
     * Shows the reward-back guide only when the passed scratch count equals the daily count
     * exactly, e.g. daily count 5 triggers after the fifth scratch and not after the sixth.
     */
    public void guideDialogShow() {
        if (!hasTurntable()) {
            return;
        }
        SDailyReward sDailyReward = mScratchCardManager.getDailyRewardData();

        if (mScratchCardManager.getPassScratchCount() == sDailyReward.getDailyCount()) {
            mLuckGuideDialog.setScratchType(LuckGuideDialog.ScratchType.REWARD_BACK);
            mLuckGuideDialog.show();
        }
    }

    /**
     * Chosen in clickExtract, clickGift and clickDoubleReward, and read in onAdDestroy.
     */
    enum ScratchCardRewardAction {
        ACTION_NORMAL, ACTION_DOUBLE
    }

    /**
     * Animates coins from the card's on-screen position toward the coin label.
     */
    private void collectionAnimateStart() {
        int[] start = new int[2];
        mScratchCardView.getLocationOnScreen(start);
        mCollectionAnimateView.start(start, mTvCoin);
    }

    /**
     * 验证Activity是否正在结束
     *
     * @return true：Activity 正在结束。
     */
    private boolean checkActivityFinish() {
        if (isFinishing()) {
            return true;
        }
        return false;
    }
    /**
     * Only server time is checked; network state just selects which toast explains the failure.
     */
    private boolean checkServerNetOK() {
        boolean succeed = true;
        final boolean isSysTimeCorrect = JiController.getsInstance().isTimeCorrect();
        if (!isSysTimeCorrect) {
            succeed = false;
            if (!NetworkUtils.isNetworkAvailable(ScratchCardActivity.this)) {
                Toast.makeText(ScratchCardActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ScratchCardActivity.this, getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
            }
        }
        if (!succeed) {
            LogUtil.log("LuckyController_ScratchCardManager", "校验失败");
        }
        return succeed;
    }

    /**
     * True only when the turntable manager exists and finished init; every turntable guide and
     * jump depends on this.
     */
    private boolean hasTurntable() {
        return  !(JiController.getsInstance().getTurntableManager() == null ||
                !JiController.getsInstance().getTurntableManager().isInitSuccess());
    }
}
