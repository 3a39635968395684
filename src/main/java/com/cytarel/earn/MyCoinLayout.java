/*
 * Shows the user's coin balance with its cash value, opens the cash-out screen when tapped, and
 * shows one animated entry for a turntable, scratch card or step match screen. The balance comes
 * from JiController: it is read at construction and on attach, and while attached the view is
 * registered for coin change callbacks. The entry type is read from ActivityEntryManager in
 * refreshActivityEntry and bound only while the window is visible. Becoming visible rebinds it,
 * and becoming hidden or detached stops the animation.
 */
package com.cytarel.earn;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zentafen.core.StepMatchActivity;
import com.st.rewardsdk.ITaskData;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.scratchcard.view.activity.ScratchCardActivity;
import com.st.rewardsdk.luckmodule.turntable.view.activity.TurntableActivity;
import com.st.rewardsdk.taskmodule.view.activity.CashOutActivity;
import com.walk.steps.mm.R;

import java.text.DecimalFormat;

import unnamed.StepMatchChecker;
import unnamed.EventReporter;
import unnamed.GuideStatistics;
import unnamed.ActivityEntryManager;

public class MyCoinLayout extends ConstraintLayout implements ITaskData {

    private TextView coinText;
    private TextView moneyText;
    private LottieAnimationView activityAnim;
    private View coinButton;
    /**
     * Time of the last accepted tap on the coin area, used to ignore rapid repeat taps.
     */
    private long lastClickTime;
    private Context hostContext;
    /**
     * Starts as no entry, so nothing is shown until refreshActivityEntry reads a type.
     */
    private int activityType = ActivityEntryManager.ENTRY_NONE;

    public MyCoinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        initViews();
        updateCoinText();
    }

    public MyCoinLayout(Context context) {
        this(context, null);
    }

    public MyCoinLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater.from(hostContext).inflate(R.layout.my_coin_layout, this, true);

        coinText = (TextView) findViewById(R.id.coin_value);
        moneyText = (TextView) findViewById(R.id.money_value);
        activityAnim = (LottieAnimationView) findViewById(R.id.ad_anim);
        coinButton = findViewById(R.id.layout_mycoin);

        coinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.checkClickQuick decides from lastClickTime whether this tap came too soon;
                // the time is only updated for taps that pass.
                if (Utils.checkClickQuick(lastClickTime)) return;
                lastClickTime = System.currentTimeMillis();
                EventReporter.reportMyGoldClick();
                CashOutActivity.start(getContext());
            }
        });

        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/dinb.ttf");
        coinText.setTypeface(typeFace);
    }

    private void updateCoinText() {
        long coinStr = JiController.getsInstance().getGainCoin();
        coinText.setText(String.valueOf(coinStr));
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Every 10000 coins count as one unit of money, shown with two decimals: 25000 coins gives
        // "≈2.50元".
        String df = decimalFormat.format(coinStr * 1.0f / 10000);
        moneyText.setText("≈" + df + "元");
    }

    // Shows the animated entry for the current activity type, or hides it
    private void bindActivityAnimation() {
        // Each branch reports a show event, loads its animation from assets and plays it, so a
        // show is reported every time the window becomes visible with an entry set.
        if (activityAnim == null) return;

        if (activityType == ActivityEntryManager.ENTRY_TURNTABLE) { // Turntable
            GuideStatistics.reportEntryShow(1);
            activityAnim.setImageAssetsFolder("images/turntable"); // res/asset folder
            activityAnim.setAnimation("turnTable.json"); // res/asset json
            activityAnim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideStatistics.reportEntryClick(1);
                    // After the screen is started, the entry type is read again 500 ms later, so
                    // the header reflects whatever type ActivityEntryManager reports once the
                    // screen has been opened.
                    if (TurntableActivity.checkActivityCanJump(getContext()).canjump) {
                        TurntableActivity.start(getContext(), "3");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshActivityEntry();
                            }
                        }, 500);
                    }
                }
            });
            activityAnim.setVisibility(View.VISIBLE);
            activityAnim.playAnimation();
        } else if (activityType == ActivityEntryManager.ENTRY_SCRATCH) { // Scratch Card
            GuideStatistics.reportEntryShow(2);
            activityAnim.setImageAssetsFolder("images/scratchcard"); // res/asset folder
            activityAnim.setAnimation("scratchCard.json"); // res/asset json
            activityAnim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideStatistics.reportEntryClick(2);
                    if (ScratchCardActivity.checkActivityCanJump(getContext()).canjump) {
                        ScratchCardActivity.start(getContext(), "3");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshActivityEntry();
                            }
                        }, 500);
                    }
                }
            });
            activityAnim.setVisibility(View.VISIBLE);
            activityAnim.playAnimation();
        } else if (activityType == ActivityEntryManager.ENTRY_STEP_MATCH) { // Step Match
            GuideStatistics.reportEntryShow(3);
            activityAnim.setImageAssetsFolder("images/stepmatch"); // res/asset folder
            activityAnim.setAnimation("stepMatch.json"); // res/asset json
            activityAnim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideStatistics.reportEntryClick(3);
                    // Unlike the other two entries, eligibility comes from StepMatchChecker, and a
                    // steps race click is reported before the screen opens.
                    if (StepMatchChecker.canEnterMatch()) {
                        EventReporter.reportStepsRaceClick(3);
                        StepMatchActivity.startFrom(getContext(), "3");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshActivityEntry();
                            }
                        }, 500);
                    }
                }
            });
            activityAnim.setVisibility(View.VISIBLE);
            activityAnim.playAnimation();
        } else { // None
            // Hiding also drops the previous entry's animation and click handler.
            activityAnim.clearAnimation();
            activityAnim.setOnClickListener(null);
            activityAnim.setVisibility(View.GONE);
        }
    }

    public void stopAnimation() {
        // Cancels only a running animation; calling it when nothing plays has no effect.
        if (activityAnim != null && activityAnim.isAnimating()) {
            activityAnim.cancelAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps JiController from calling back into a
        // detached view. The text is refreshed because coin changes made while detached were not
        // delivered.
        JiController.getsInstance().registerTaskDataChangeListener(this);
        updateCoinText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JiController.getsInstance().unRegisterTaskDataChangeListener(this);
        stopAnimation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            bindActivityAnimation();
        } else {
            stopAnimation();
        }
    }

    public void refreshActivityEntry() {
        activityType = ActivityEntryManager.getInstance().getEntryType();
        // While the window is hidden the type is only stored, and onWindowVisibilityChanged binds
        // it once the window becomes visible.
        if (getWindowVisibility() == View.VISIBLE) bindActivityAnimation();
    }

    @Override
    public void onCoinChange(long currentCoins) {
        updateCoinText();
    }

    /**
     * Only coin changes affect this header; the other task data callbacks are empty.
     */
    @Override
    public void onAllRewardCollected() { }

    @Override
    public void onRefreshCoin() { }

    @Override
    public void onTaskProgressRewardRefresh() { }

    @Override
    public void onTaskNewReward() { }
}
