/*
 * Full-screen festival entrance page with a header showing invite progress, a words panel, a user
 * record list and a WeChat login overlay. Both start and onCreate go through checkActivityCanJump,
 * which blocks entry and shows a toast for a time or date failure. Each onResume calls initData.
 * With no WeChat openId, initData shows the login overlay; otherwise it chains runnables through
 * the first-visit dialog check, two record loads and a words refresh. Record loading drives the
 * header progress and a one-time show statistic, and scrolling fades a top bar in or out.
 */
package com.st.rewardsdk.luckmodule.festival.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.snail.utilsdk.TimeUtil;
import com.snail.utilsdk.CountStorage;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.base.view.activity.ActivityJumpResult;
import com.st.rewardsdk.luckmodule.festival.FestivalManager;
import com.st.rewardsdk.luckmodule.festival.bean.CollectCard;
import com.st.rewardsdk.luckmodule.festival.manager.IFestivalManager;
import com.st.rewardsdk.luckmodule.festival.view.dialog.FestivalFirstDialog;
import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteUserDetail;
import com.st.rewardsdk.luckmodule.festival.view.view.EntranceHeaderLayout;
import com.st.rewardsdk.luckmodule.festival.view.view.FestivalWordLayout;
import com.st.rewardsdk.luckmodule.festival.view.view.FestivalWxView;
import com.st.rewardsdk.luckmodule.festival.view.view.UserRecordLayout;
import com.st.rewardsdk.weixin.WXManager;

import java.util.List;

public class EntranceActivity extends AppCompatActivity implements View.OnClickListener, FestivalWxView.OnClickFestivalWxListener, WXManager.ICallBack {

    private RelativeLayout mRlTopLayout;
    private NestedScrollView mScrollView;
    private FestivalWxView mFestivalWxView;
    private FestivalWordLayout mWordsLayout;
    private EntranceHeaderLayout headerLayout;

    private ObjectAnimator mAnimatorHide;
    private ObjectAnimator mAnimatorShow;

    private UserRecordLayout userRecordLayout;

    /**
     * True while either top-bar fade is running; the scroll listener starts no new fade then, so
     * the two animations never overlap.
     */
    private boolean isRunning;

    /**
     * Lets statisShow send its statistic once per activity instance, even though loadFinish can
     * fire on every record load.
     */
    private boolean hasShowPage;
    /**
     * When true the scroll-down statistic is not sent; it is set either by a stored value found at
     * creation or by the first downward scroll.
     */
    private boolean hasRestCode;

    /**
     * Preference key holding the time of the last recorded scroll, written at most once per
     * calendar day.
     */
    private static final String KEY_IS_SCROLL = "key_is_scroll";

    private IFestivalManager mFestivalManager;

    private CountStorage spUtils = null;


    public static void start(Context context) {
        if (context == null) {
            return;
        }
        if (!checkActivityCanJump(context).canjump){
            return;
        }
        context.startActivity(new Intent(context, EntranceActivity.class));
    }

    /**
     * Builds the gate result from four flags, each left false if its lookup throws. A time failure
     * takes precedence: the toast and errorMsg name the network when it is down, otherwise the
     * time. With time correct, errorMsg becomes DataFailed and is then overwritten by TimeOver if
     * the date check fails, and only the date failure shows a toast; an init failure alone returns
     * canjump false silently.
     */
    public static ActivityJumpResult checkActivityCanJump(Context context){
        if (context == null){
            return new ActivityJumpResult(false);
        }
        boolean isTimeOn = false;
        boolean isNetOn = false;
        boolean isInitOn = false;
        boolean isDateOn = false;
        try {
            isTimeOn = JiController.getsInstance().isTimeCorrect();
            isNetOn = NetworkUtils.isNetworkAvailable(context);
            isInitOn = JiController.getsInstance().getFestivalManager() != null && JiController.getsInstance().getFestivalManager().isInitSuccess();
            isDateOn = JiController.getsInstance().getFestivalManager() != null && JiController.getsInstance().getFestivalManager().shouldShowFestival();
        }catch (Exception e){
            e.printStackTrace();
        }
        String errorMsg = "";
        if (!isTimeOn){
            errorMsg = "ServerTimeFailed";
            if (!isNetOn){
                errorMsg = "NetFailed";
            }
        }else {
            if (!isInitOn){
                errorMsg = "DataFailed";
            }
            if (!isDateOn){
                errorMsg = "TimeOver";
            }
        }
        if (!isTimeOn){
            if (!isNetOn) {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
            }
            return new ActivityJumpResult(false,errorMsg);
        }else {
            if (!isDateOn) {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getResources().getString(R.string.show_activity_over), Toast.LENGTH_LONG).show();
                return new ActivityJumpResult(false,errorMsg);
            }
        }
        // Reached only with time correct and the date open, so canjump here equals isInitOn; for
        // example a failed init gives false with errorMsg DataFailed.
        return new ActivityJumpResult(isInitOn && isDateOn,errorMsg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_entrance);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        // Checked again so a launch that bypasses start, or a recreation after the festival ends,
        // still closes the page before any view lookups.
        if (!checkActivityCanJump(this).canjump){
            finish();
            return;
        }
        spUtils = CountStorage.getPreferences(this);
        mScrollView = findViewById(R.id.scroll_view);
        userRecordLayout = findViewById(R.id.user_record_layout);
        mRlTopLayout = findViewById(R.id.festival_main_top);
        headerLayout = findViewById(R.id.head_layout);
        // The words layout is a child of the header, so it is found through headerLayout.
        mWordsLayout = headerLayout.findViewById(R.id.words_layout);
        mFestivalWxView = findViewById(R.id.festival_main_wx_page);
        initAnimation();
        headerLayout.setUserRecordLayout(userRecordLayout);
        mWordsLayout.setUserRecordLayout(userRecordLayout);
        mFestivalManager = FestivalManager.getInstance();
        if (mFestivalManager != null){
            // A non-empty stored value means the page was opened before under this key, so the
            // scroll-down statistic is suppressed; saving afterwards marks later openings the same
            // way.
            if (!TextUtils.isEmpty(mFestivalManager.getCustomDayData("main_page_day_scroll_down"))){
                hasRestCode = true;
            }
            mFestivalManager.saveCustomDayData("main_page_day_scroll_down","save");
        }

        userRecordLayout.setOnStatusListener(new UserRecordLayout.OnStatusListener() {
            @Override
            public void loadFinish(boolean isSuccess) {
                // A failed load falls back to 0.00. The base of 56 is added to the invite money:
                // for 12.50, value is 68.5, progress 68 and moneyNeed 差31.50元; at 100 or more the
                // text becomes 完成.
                final String moneyBaseMax = isSuccess ? userRecordLayout.getInviteMoney() : "0.00";
                headerLayout.setShareDialogData(moneyBaseMax);
                double value = Double.valueOf(moneyBaseMax) + 56;
                final int progress = (int) value;
                String moneyNeed = "差" + String.format("%.2f", (100 - value)) + "元";
                if (100 - value <= 0) {
                    moneyNeed = "完成";
                }
                headerLayout.setProgress(progress, moneyNeed);
                // Called on every load, but hasShowPage limits the statistic to one send.
                statisShow();
                headerLayout.refreshMoney(userRecordLayout.getAllMoney());
            }
        });

        headerLayout.attachActivity(this);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Past the friend icon's Y position the top bar fades in, and above it the bar
                // fades out; the visibility checks keep the same fade from restarting on every
                // scroll event.
                if (!isRunning) {
                    if (Math.abs(scrollY) > headerLayout.getFriendIconY()) {
                        if (mRlTopLayout.getVisibility() != View.VISIBLE) {
                            mAnimatorShow.start();
                        }
                    } else {
                        if (mRlTopLayout.getVisibility() == View.VISIBLE) {
                            mAnimatorHide.start();
                        }
                    }
                }
                // A growing scrollY means a downward scroll; the statistic fires once and only
                // when no stored marker was found.
                if (oldScrollY < scrollY && !hasRestCode) {
                    hasRestCode = true;
                    StaticsHelper.DOWN_NEW_YEAR();
                }
                // The current time is stored only when the last stored scroll time is not today,
                // so the preference is written at most once a day.
                long lastUpTime = spUtils.getLong(KEY_IS_SCROLL, 0);
                if (TimeUtil.isToday(lastUpTime)) {
                    return;
                }
                spUtils.putLong(KEY_IS_SCROLL, System.currentTimeMillis());
            }
        });

        findViewById(R.id.img_back).setOnClickListener(this);

        headerLayout.setOnButtonClickListener(new EntranceHeaderLayout.OnButtonClickListener() {
            @Override
            public void onWithdrawBtnClick() {
                // Adds 56 to the money of every invited user and picks the toast by whether the
                // sum reaches 100. If fetching the record data throws before 56 is assigned, all
                // stays 0 and the under-limit text shows.
                if (FestivalManager.getInstance().shouldShowFestival()) {
                    double all = 0;
                    try {
                        List<InviteUserDetail> details = userRecordLayout.getData().getUserList();
                        all = 56;
                        for (InviteUserDetail detail : details) {
                            all += detail.getMoney();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (all >= 100) {
                        Toast.makeText(EntranceActivity.this, R.string.withdraw_limit_text2, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EntranceActivity.this, R.string.withdraw_limit_text, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EntranceActivity.this, R.string.show_activity_over, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mFestivalWxView.setOnClickFestivalWxListener(this);
    }

    private void statisShow() {
        List<CollectCard> cards = JiController.getsInstance().getFestivalManager().getAllCollectCard();
        if (cards != null && !hasShowPage) {
            hasShowPage = true;
            int v1 = 0;
            int v2 = 0;
            int v3 = 0;
            int v4 = 0;
            // Takes the count for key ids 1 to 4. A missing id reports 0, a null card is skipped,
            // and a repeated id keeps the last count seen.
            for (CollectCard card : cards) {
                if (card != null && card.getKeyId() == 1) {
                    v1 = card.getCount();
                    continue;
                }
                if (card != null && card.getKeyId() == 2) {
                    v2 = card.getCount();
                    continue;
                }

                if (card != null && card.getKeyId() == 3) {
                    v3 = card.getCount();
                    continue;
                }
                if (card != null && card.getKeyId() == 4) {
                    v4 = card.getCount();
                }
            }
            StaticsHelper.SHOW_NEW_YEAR(userRecordLayout.getAllMoney(), userRecordLayout.getInviterNum(),
                    v1, v2, v3, v4);
        }
    }

    private void initAnimation() {
        mAnimatorShow = ObjectAnimator.ofFloat(mRlTopLayout, "alpha", 0f, 1f);
        mAnimatorShow.setDuration(300);

        mAnimatorHide = ObjectAnimator.ofFloat(mRlTopLayout, "alpha", 1f, 0f);
        mAnimatorHide.setDuration(300);

        // The fade-in makes the bar VISIBLE at its start so the rise from alpha 0 can be seen; the
        // fade-out sets GONE only after reaching alpha 0.
        mAnimatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mRlTopLayout.setVisibility(View.VISIBLE);
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isRunning = false;
            }
        });
        mAnimatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isRunning = false;
                mRlTopLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the WeChat auth screen checks the openId again.
        initData();
    }

    @Override
    public void clickLoginWx() {
        StaticsHelper.statics513("wechat_login_click")
                .put("eb_key1", 6)
                .put("eb_key2", 56)
                .send();
        // The callback is added before sendAuth so the later data sync reaches onDataSyn, which
        // removes it again.
        JiController.getsInstance().getWXManager().addCallBack(this);
        JiController.getsInstance().getWXManager().sendAuth(false, 1, 0);
    }

    @Override
    public void clickLoginClose() {
        StaticsHelper.statics513("wechat_login_close")
                .put("eb_key1", 6)
                .put("eb_key2", 56)
                .send();
        finish();
    }

    @Override
    public void onDataSyn() {
        JiController.getsInstance().getWXManager().removeCallBack(this);
        // Skipped once the page is finishing, since initData touches views and may show a dialog.
        if (!isFinishing()) {
            initData();
        }
    }

    private void initData() {
        // A missing WXManager, a missing data manager or an empty openId all count as not logged
        // in.
        if (JiController.getsInstance().getWXManager() == null || JiController.getsInstance().getWXManager().getWxDataManager() == null ||
                TextUtils.isEmpty(JiController.getsInstance().getWXManager().getWxDataManager().getOpenId())) {
            // The show statistic is sent only when the overlay changes to visible, not on each
            // resume while it stays open.
            if (mFestivalWxView.getVisibility() != View.VISIBLE) {
                mFestivalWxView.setVisibility(View.VISIBLE);
                StaticsHelper.statics513("wechat_login_show")
                        .put("eb_key1", 6)
                        .put("eb_key2", 56)
                        .send();
            }
        } else {
            if (mFestivalWxView.getVisibility() == View.VISIBLE) {
                mFestivalWxView.setVisibility(View.GONE);
            }
            String imageUrl = JiController.getsInstance().getWXManager().
                    getWxDataManager().getImg();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Preloads the avatar into Glide's cache without binding it to a view.
                Glide.with(this)
                        .load(imageUrl)
                        .preload();
            }
            // Runnables are built innermost-first and chained: the one given to
            // FestivalFirstDialog.checkShow calls loadRecord with finishFestivalFirstDialog, which
            // resets the header money and calls loadRecord with finishInviteDialog, which
            // refreshes the words panel.
            Runnable finishInviteDialog = new Runnable() {
                @Override
                public void run() {
                    mWordsLayout.refrehData();
                }
            };
            Runnable finishFestivalFirstDialog = new Runnable() {
                @Override
                public void run() {
                    headerLayout.setInitMoney();
                    userRecordLayout.loadRecord(finishInviteDialog);
                }
            };
            FestivalFirstDialog.checkShow(this, new Runnable() {
                @Override
                public void run() {
                    userRecordLayout.loadRecord(finishFestivalFirstDialog);
                }
            });

        }
    }
}
