/*
 * A step-race screen with two race types, 3000 and 8000 steps, each shown as a tab, which fills a
 * header and a next-period panel from StepMatchManager data. updateTabs is the central refresh: it
 * picks the current or next match, fills the header through updateHeader and
 * updateStateVisibility, fills the lower panel through updateNextSection, and shows any reward the
 * manager hands back. onResume, tab clicks, the step-refresh broadcast and the join callback all
 * call it. Joining the 3000 race goes through a reward video and a pending flag checked in
 * onResume. Joining the 8000 race costs 1000 coins, collected through a listener that
 * JoinMachActivity triggers. Reward-video results come back through IRewardObserver and are told
 * apart by the activityTag and taskRewardTag strings.
 */
package com.zentafen.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.dialog.DialogActionListener;
import com.zentafen.dialog.DialogListenerHolder;
import com.zentafen.dialog.JoinMachActivity;
import com.zentafen.dialog.JoinSuccessDialog;
import com.zentafen.dialog.JoinSuccessListener;
import com.zentafen.dialog.NextPeriodListener;
import com.zentafen.dialog.StepMatchResultDialog;
import com.zentafen.history.StepMatchHistoryActivity;
import com.zentafen.rule.StepMatchRuleActivity;
import com.zentafen.utils.CalendarReminder;
import com.quadavel.base.BaseActivity;
import com.cytarel.reminder.db.StepTable;
import com.galdedor.typeface.AppFont;
import com.galdedor.typeface.AppFontKt;
import com.galdedor.view.SecondPagerToolBar1;
import com.part7.AdHelper;
import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinObtainCompareDialog;
import com.walk.steps.mm.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import unnamed.AdManager;
import unnamed.EventReporter;
import unnamed.RewardAdListener;
import unnamed.RewardItem;
import unnamed.StepBean;

/**
 * Registers itself as the click handler, the step-data listener, the toolbar listener, the reward
 * observer and the update listener of the background scroll animator, so each of those callbacks
 * lands in this one instance.
 */
public class StepMatchActivity extends BaseActivity implements ValueAnimator.AnimatorUpdateListener,
        View.OnClickListener,
        StepTable.StepDataListener, SecondPagerToolBar1.ToolBarListener, IRewardObserver {

    /**
     * Match states compared against StepMatchBean.state; the three values drive which header views
     * and which next-period panel are shown.
     */
    private static final int STATE_SIGNUP = 1;
    private static final int STATE_COMPET = 2;
    private static final int STATE_REPRE = 3;

    ConstraintLayout rulerLayout;
    ImageView historyIcon;
    ImageView headRulerIcon;

    ImageView headBg;
    TextView headPeriod;
    TextView headTotalTitle;
    TextView headCoin;
    ViewGroup headStepLayout;
    TextView headJoinPeopleTitle;
    TextView headJoinPeopleNumber;
    TextView headJoinPoolTitle;
    TextView headJoinPoolNumber;
    TextView headStepTitle;
    TextView headStepNumber;
    TextView headUnjoinTitle;
    TextView headUnjoinSubtitle;
    TextView headUnjoinPeopleNumber;
    ViewGroup timeLayout;
    TextView headTimeTitle;
    TimerTextView headTimeNumber;

    View tabLayout;
    View tab1;
    View tab2;
    TextView tab1Number;
    TextView tab2Number;
    View tab1Line;
    View tab2Line;

    ViewGroup nextJoinLayout;
    TextView nextJoinTitle;
    TextView nextJoinCoin;
    TextView nextJoinPeopleNumber;
    ViewGroup nextUnjoinLayout;
    TextView nextUnjoinTitle;
    TextView nextUnjoinSubtitle;
    ImageView ruleIcon1;
    TextView ruleText1;
    TextView ruleText2;

    /**
     * Routes each clickable view set up in initViews; a tab switch sets tabSwitched first so that
     * updateHeader reports the tab-click event exactly once.
     */
    @Override
    public void onClick(View v) {

        if (v == nextUnjoinLayout) {
            onJoinClicked();
        } else if (v == tab1) {
            // Tapping the tab that is already selected returns early, so no refresh happens and no
            // tab-click event is sent.
            if (selectedTab == 1) {
                return;
            }
            selectedTab = 1;
            tabSwitched = true;
            updateTabs();
        } else if (v == tab2) {
            if (selectedTab == 2) {
                return;
            }
            selectedTab = 2;
            tabSwitched = true;
            updateTabs();
        } else if (v == historyIcon) {
            StepMatchHistoryActivity.start(this, selectedTab);
            // The event carries the step target of the selected tab (tab 1 gives 3000, otherwise
            // 8000) and the period that updateHeader last shown.
            EventReporter.reportHistoryClick(selectedTab == 1 ? 3000 : 8000, currentPeriod);

        } else if (v == headRulerIcon || v == rulerLayout) {
            //规则说明
            StepMatchRuleActivity.start(this);
            EventReporter.reportStepsRaceRules(selectedTab == 1 ? 3000 : 8000, currentPeriod);

        }

    }

    /**
     * Full refresh for selectedTab: tab colours, rule texts, header, next-period panel, then a
     * pending reward dialog; safe to call repeatedly because each view is set rather than appended
     * to.
     */
    private void updateTabs() {
        boolean selectedLeft = (selectedTab == 1);

        Resources resources = getResources();

        //更新TAB
        tab1Number.setTextColor(resources.getColor(selectedLeft ? R.color.match_next_tab_select : R.color.match_next_tab_unselect));
        // Only the two tab styles are toggled here, so this part runs even when the match data
        // below is missing.
        tab1Line.setBackgroundResource(selectedLeft ? R.drawable.color_match_tab_lin_sel : R.drawable.color_match_tab_lin_unsel);

        tab2Number.setTextColor(resources.getColor(selectedLeft ? R.color.match_next_tab_unselect : R.color.match_next_tab_select));
        tab2Line.setBackgroundResource(selectedLeft ? R.drawable.color_match_tab_lin_unsel : R.drawable.color_match_tab_lin_sel);

        //更新报名手数赛/任务
        StepMatchBean current = manager.getMatchByPeriod(manager.getCurrentPeriod(),
                selectedTab);
        StepMatchBean next = manager.getMatchByPeriod(manager.getNextPeriod(),
                selectedTab);

        // Without both periods loaded the method stops here, so the header, rules and next panel
        // keep their previous content and claimReward is not called.
        if (current == null || next == null) {
            return;
        }

        //规则图标
        ruleIcon1.setImageResource(selectedTab == 1 ? R.drawable.match_ruler_1_1 : R.drawable.match_ruler_1_2);
        //规则
        ruleText1.setText(selectedTab == 1 ? R.string.match_ruler_1_3000 : R.string.match_ruler_1_8000);
        ruleText2.setText(selectedTab == 1 ? R.string.match_ruler_2_3000 : R.string.match_ruler_2_8000);

        //更新当前赛事头部
        //如果当前为报名状态则显示下一期信息
        StepMatchBean matchBean = (current.state == STATE_SIGNUP) ? next : current;
        // While the current period is still in STATE_SIGNUP the header shows the next period
        // instead, e.g. current state 1 with next state 2 puts the next period's data in the
        // header.
        updateHeader(matchBean);

        // 下期已报名且当前为报名状态时，不显示下期区域
        StepMatchBean next1 = (next.state == STATE_COMPET && current.state == STATE_SIGNUP ? null : next);

        updateNextSection(matchBean, next1);

        //领取奖励问题
        StepMatchBean match = manager.claimReward(selectedTab);
        // claimReward runs on every refresh, and each non-null result opens a result dialog.
        if (match != null) {
            showJoinDialog(match);
        }
    }

    /**
     * Fills the header for one match; the state branch decides which texts and which target time
     * the timer counts to, and it also records currentPeriod for the event reports in onClick.
     */
    private void updateHeader(StepMatchBean match) {

        //期数
        String s = getResources().getString(R.string.match_period_number);
        String period = String.format(s, match.period);
        headPeriod.setText(period);

        // Background and colours follow match.type (1 gives the 3000 style, otherwise 8000), while
        // the step target further down follows selectedTab.
        headBg.setImageResource(match.type == 1 ? R.drawable.match_head_bg_3000 : R.drawable.match_head_bg_8000);
        tabLayout.setSelected(match.type == 1);

        headStepTitle.setBackgroundResource(match.type == 1 ? R.color.match_head_s_1_3000 : R.color.match_head_s_1_8000);
        headStepLayout.setBackgroundResource(match.type == 1 ? R.color.match_head_s_2_3000 : R.color.match_head_s_2_8000);

        //状态
        updateStateVisibility(match.state);
        if (match.state == STATE_SIGNUP) {

            headTotalTitle.setText(R.string.match_total_coins);//全部奖励金币
            headCoin.setText(formatCoins(match.estimate.getTargetCoins()));
            headTimeTitle.setText(R.string.match_time_start);
            headUnjoinPeopleNumber.setText("" + match.estimate.getTargetCount());
            // The tag, keyed by the view's own id, marks whether onStepDataChanged may rewrite
            // this text; it is cleared in every state except STATE_REPRE.
            headStepNumber.setTag(headStepNumber.getId(), null);
            headTimeNumber.setTargetTime(match.periodDate);

        } else if (match.state == STATE_COMPET) {

            headTotalTitle.setText(R.string.match_total_coins);
            headCoin.setText(formatCoins(match.estimate.getTargetCoins()));
            headTimeTitle.setText(R.string.match_time_start);//开赛时间
            headStepTitle.setText(R.string.match_joined);
            /**
             * 已报名 xxx人
             */
            headStepNumber.setText(match.estimate.getTargetCount() + getString(R.string.match_joining));
            headStepNumber.setTag(headStepNumber.getId(), null);
            headTimeNumber.setTargetTime(match.periodDate);

        } else if (match.state == STATE_REPRE) {

            headTotalTitle.setText(R.string.match_coins_per);//人均奖励
            headCoin.setText(formatCoins((match.estimate.getRewardPerUser())));
            headTimeTitle.setText(R.string.match_time_end);
            headJoinPeopleNumber.setText("" + match.estimate.getRealtimeCount());
            headJoinPoolNumber.setText("" + match.totalRewardCoins);

            headStepTitle.setText(R.string.match_ongoing);//进行中
            // In STATE_REPRE the header shows live progress as "steps/target" plus a suffix, e.g.
            // 2150 steps on tab 1 gives "2150/3000" followed by the match_step text.
            StepBean data = StepTable.getInstance(this).getTodayRecord();

            headStepNumber.setText(new StringBuilder().append(data.steps).append("/").
                    append(selectedTab == 1 ? 3000 : 8000).append(getString(R.string.match_step)).toString());
            // Setting "step" here enables the live updates in onStepDataChanged.
            headStepNumber.setTag(headStepNumber.getId(), "step");
            // The countdown ends one day after periodDate: 24*60*60*1000 = 86,400,000 ms.
            headTimeNumber.setTargetTime(match.periodDate + 24 * 60 * 60 * 1000);
        }
        currentPeriod = match.period;
        EventReporter.reportStepsRaceShow(match);
        // tabSwitched is set only by tab clicks and cleared here, so onResume and broadcast
        // refreshes never report a tab click.
        if (tabSwitched) {
            EventReporter.reportStepsRaceTabClick(match);
            tabSwitched = false;
        }
    }

    /**
     * The three view groups overlap, and timeLayout and headStepLayout belong to more than one
     * group, so the VISIBLE call must come last. For example, in STATE_REPRE setStepVisibility
     * hides timeLayout and setJoinVisibility shows it again.
     */
    private void updateStateVisibility(int state) {
        if (STATE_REPRE == state) {//进行中
            setStepVisibility(View.INVISIBLE);
            setUnjoinVisibility(View.INVISIBLE);
            setJoinVisibility(View.VISIBLE);

        } else if (STATE_SIGNUP == state) {//未报名
            setStepVisibility(View.INVISIBLE);
            setJoinVisibility(View.INVISIBLE);
            setUnjoinVisibility(View.VISIBLE);

        } else if (STATE_COMPET == state) {//待开赛
            setJoinVisibility(View.INVISIBLE);
            setUnjoinVisibility(View.INVISIBLE);
            setStepVisibility(View.VISIBLE);
        }
    }

    /**
     * Group shown for STATE_REPRE; it also covers the step layout and the timer shared with the
     * other groups.
     */
    private void setJoinVisibility(int visibility) {
        headJoinPeopleTitle.setVisibility(visibility);
        headJoinPeopleNumber.setVisibility(visibility);
        headJoinPoolTitle.setVisibility(visibility);
        headJoinPoolNumber.setVisibility(visibility);
        headStepLayout.setVisibility(visibility);
        timeLayout.setVisibility(visibility);
    }

    /**
     * Group shown for STATE_SIGNUP; it shares timeLayout with the other two groups.
     */
    private void setUnjoinVisibility(int visibility) {
        headUnjoinTitle.setVisibility(visibility);
        headUnjoinSubtitle.setVisibility(visibility);
        headUnjoinPeopleNumber.setVisibility(visibility);
        timeLayout.setVisibility(visibility);
    }

    /**
     * Group shown for STATE_COMPET; both of its views are shared with the join group.
     */
    private void setStepVisibility(int visibility) {
        headStepLayout.setVisibility(visibility);
        timeLayout.setVisibility(visibility);
    }

    /**
     * Picks which of the two lower panels is visible from the next match's state; a null next
     * match or any state outside SIGNUP/COMPET leaves the panels as they were, except the null
     * case, which hides both.
     */
    private void updateNextSection(StepMatchBean currentMatchBean,
                                   StepMatchBean nextMatchBean) {

        if (nextMatchBean== null ) {
            nextJoinLayout.setVisibility(View.GONE);
            nextUnjoinLayout.setVisibility(View.GONE);

            nextUnjoinLayout.clearAnimation();
            stopPulse();
        } else if (nextMatchBean.state == STATE_SIGNUP) {
            nextJoinLayout.setVisibility(View.GONE);
            nextUnjoinLayout.setVisibility(View.VISIBLE);

            // When the current period is running, a short generic title replaces the tab-specific
            // title and subtitle.
            if (currentMatchBean != null && (currentMatchBean.state == STATE_REPRE)) {
                nextUnjoinSubtitle.setVisibility(View.GONE);
                nextUnjoinTitle.setText(R.string.match_next);//下期
            } else {
                nextUnjoinTitle.setText(selectedTab == 1 ? R.string.match_next3000_t1 : R.string.match_next8000_t1);
                nextUnjoinSubtitle.setVisibility(View.VISIBLE);
                nextUnjoinSubtitle.setText(selectedTab == 1 ? R.string.match_next3000_t2 : R.string.match_next8000_t2);

            }
            // The pulse runs only while the join panel is visible; every branch that hides the
            // panel also calls stopPulse.
            startPulse(nextUnjoinLayout);

        } else if (nextMatchBean.state == STATE_COMPET) {
            nextJoinLayout.setVisibility(View.VISIBLE);
            nextUnjoinLayout.setVisibility(View.GONE);
            nextUnjoinLayout.clearAnimation();
            stopPulse();

            String s = getResources().getString(R.string.match_next_t1);
            // The format receives the period and a target worked out from nextMatchBean.type, e.g.
            // period 12 of type 2 fills in 12 and 8000.
            s = String.format(s, nextMatchBean.period, nextMatchBean.type == 1 ? 3000 : 8000);
            nextJoinTitle.setText(s);

            nextJoinCoin.setText(formatCoins(nextMatchBean.estimate.getTargetCoins()));
            nextJoinPeopleNumber.setText("" + nextMatchBean.estimate.getTargetCount());

        }
    }

    /**
     * Scales the view 1.0→0.9→1.0 on both axes over 1500 ms, repeating without end; the earlier
     * set is cancelled first so repeated refreshes never stack animators.
     */
    private void startPulse(View view) {
        stopPulse();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,
                "scaleX", 1.0f, 0.9f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view,
                "scaleY", 1.0f, 0.9f, 1.0f);
        animatorX.setDuration(1500);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setDuration(1500);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet s = new AnimatorSet();
        s.playTogether(animatorX, animatorY);
        s.start();
        pulseAnimator = s;
    }

    /**
     * Cancelling and clearing the field makes repeated calls harmless.
     */
    private void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    /**
     * Join entry point for the selected tab; also reached from the result dialog's next-period
     * button.
     */
    private void onJoinClicked() {
        if (selectedTab == 1) {
            //开始观看视频
            AdManager.getInstance().showRewardVideo(1502, this, new RewardAdListener() {
                @Override
                public void onAdDestroy() {
                }

                @Override
                public void onRewarded(RewardItem item, boolean loaded) {
                    // The flag stores the inverse of loaded; applyPendingReward reads it in
                    // onResume, after the ad screen closes.
                    rewardPendingFlag = loaded ? false : true;
                }
            });

        } else if (selectedTab == 2) {
            //手数赛
            if (JiController.getsInstance().getGainCoin() < 1000) {
                // The 8000 race needs at least 1000 coins, the amount joinStepMatch later deducts;
                // 999 coins shows a toast and stops here.
                Toast.makeText(this, R.string.match_pay_cannot, Toast.LENGTH_SHORT).show();
                return;
            }

            // Checked after the coin check, so a user with too few coins sees the coin toast even
            // when offline.
            if (!NetworkUtils.isNetworkAvailable(StepMatchActivity.this)) {
                Toast.makeText(StepMatchActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

                return;
            }
            joinStepMatch();
        }
    }

    /**
     * Result dialog for a match returned by claimReward; its next-period button runs onJoinClicked
     * for the selected tab before closing.
     */
    private void showJoinDialog(final StepMatchBean bean) {
        final StepMatchResultDialog d = new StepMatchResultDialog(this);
        d.bindMatchInfo(bean);
        d.setNextPeriodListener(new NextPeriodListener() {
            @Override
            public void onNextPeriodClick() {
                StepMatchActivity.this.onJoinClicked();
                d.dismiss();
            }
        });
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A state value of 5 sends the reward-dialog event; any other value sends the
                // result-dialog event.
                if (bean.getState() == 5) {
                    EventReporter.reportRewardDialogShow(bean);
                } else {
                    EventReporter.reportResultDialogShow(bean);
                }
            }
        });

        d.show();

    }

    /**
     * The listener is stored before JoinMachActivity starts, so the coins are deducted only when
     * that screen triggers onDialogAction, not when the user merely opens it.
     */
    private void joinStepMatch() {
        DialogListenerHolder.setListener(new DialogActionListener() {
            @Override
            public void onDialogAction() {
                //提交1000金币
                JiController.getsInstance().addCoin(-1000);
                //显示提示弹窗
                StepMatchBean bean = StepMatchActivity.this.manager.getMatch(selectedTab);
                // The refresh runs before the dialog so the screen already shows the joined state
                // behind it.
                updateTabs();
                showResultDialog(bean);
            }
        });
        JoinMachActivity.start(this);
        // Fixed at 8000 because only tab 2 reaches this method.
        EventReporter.reportJoinClick(8000, manager.getNextPeriod());

    }

    /**
     * Shows the join-success dialog and then tries to add a calendar reminder for the match type.
     */
    private void showResultDialog(final StepMatchBean match) {

        EventReporter.reportStepsRaceSubmit(match);
        JoinSuccessDialog dialog = new JoinSuccessDialog(this);
        dialog.bindMatchInfo(match);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //关闭
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventReporter.reportStepsRaceSubmitShow(match);
            }
        });
        dialog.setConfirmListener(new JoinSuccessListener() {
            @Override
            public void onConfirm() {
                // Only type 1 matches grant 20 coins on confirm; the 600 ms delay gives the
                // success dialog time to close before the coin dialog opens.
                if (match.getType() == 1) {
                    JiController.getsInstance().addCoin(20);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rewardDialog = new CoinObtainCompareDialog(StepMatchActivity.this);
                            rewardDialog.setTask("join_step_task", "报名步数赛");
                            // Tagging with activityTag sends this dialog's later video result into
                            // the first branch of watchRewardVideoOver.
                            rewardDialog.setRewardTag(activityTag);
                            rewardDialog.setCoinCount(20);
                            rewardDialog.setRewardCoinCount(20);
                            rewardDialog.show();
                        }
                    }, 600);
                }
            }
        });
        dialog.show();
        // Runs right after show(), without waiting for the user to confirm.
        addCalendarReminder(match.type);
    }

    /**
     * The two tags differ only by the "_TASK" suffix, e.g. "StepMatchActivity" and
     * "StepMatchActivity_TASK", which is what watchRewardVideoOver tells apart.
     */
    private String activityTag = StepMatchActivity.class.getSimpleName();
    private String taskRewardTag = StepMatchActivity.class.getSimpleName() + "_TASK";

    /**
     * Task from the launch intent whose reward dialog loadTaskState schedules.
     */
    private JiTask currentTask;
    StepMatchManager manager;
    /**
     * 1 selects the 3000 tab and 2 the 8000 tab; loadTaskState may change it before the first
     * refresh.
     */
    private int selectedTab = 1;//默认3000

    boolean tabSwitched;

    /**
     * Created on first use in startProgressAnimation and reused after that.
     */
    ValueAnimator progressAnimator;

    private AnimatorSet pulseAnimator;


    @Override
    public void onBack() {
        finish();
    }

    CoinDialog rewardDialog;
    CoinDialog taskCoinDialog;

    FrameLayout adContainer;

    /**
     * Set by the reward-video callback and consumed once in onResume.
     */
    private boolean rewardPendingFlag = false;

    /**
     * The pending reward is handled before updateTabs, and the final call forces one live step
     * update, since tainted is true, through the tag check in onStepDataChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyPendingReward();
        updateTabs();
        startProgressAnimation();
        onStepDataChanged(StepTable.getInstance(this).getTodayRecord(), false, true);
    }

    /**
     * Clears the flag before showing the dialog, so a second resume does not show it again.
     */
    private void applyPendingReward() {
        if (rewardPendingFlag) {
            rewardPendingFlag = false;
            showResultDialog(manager.getMatch(selectedTab));
        }
    }

    /**
     * Adds a reminder only for a positive next period and only if the other race type has no
     * record for that period, e.g. joining 3000 for period 12 when hasRecord(12, 2) is true just
     * logs and skips. Types other than 1 and 2 do nothing.
     */
    private void addCalendarReminder(int mtype) {


        int nextPeriod = StepMatchManager.getInstance().getNextPeriod();

        if (nextPeriod > 0) {
            if (mtype == 1) {
                //3000步
                if (!StepMatchManager.getInstance().hasRecord(nextPeriod, 2)) {
                    CalendarReminder.insertReminderIfPermitted(this);
                } else {
                    LogUtil.logInfo("StepMatchController", "8000步已经插入日历提醒，不再重复提醒");
                }

            } else if (mtype == 2) {
                //8000步
                if (!StepMatchManager.getInstance().hasRecord(nextPeriod, 1)) {
                    CalendarReminder.insertReminderIfPermitted(this);
                } else {
                    LogUtil.logInfo("StepMatchController", "3000步已经插入日历提醒，不再重复提醒");

                }
            }
        }


    }

    private SecondPagerToolBar1 toolbar;


    private int currentPeriod;//当前期数

    /**
     * A null context returns without starting anything; the extras set here are read back in
     * loadTaskState.
     */
    public static void startWithTask(Context context, String pageFrom,String taskId,  boolean taskComplete) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, StepMatchActivity.class);
        intent.putExtra("page_from", pageFrom);

        intent.putExtra("key_task_id", taskId);
        intent.putExtra("key_task_complete", taskComplete);

        context.startActivity(intent);
    }

    public static void startFrom(Context context, String pageFrom) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, StepMatchActivity.class);
        intent.putExtra("page_from", pageFrom);
        context.startActivity(intent);
    }




    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_STEP_MATCH_CALENDAR_REMINDER = 1301;
    private RefreshStepBroadcast refreshReceiver;

    /**
     * initViews must run first because initAds uses adContainer and loadTaskState's work depends
     * on the views being bound; loadTaskState also sets manager, which onResume relies on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_match);
        initViews();
        initAds();
        loadTaskState();

    }


    /**
     * 注册步数变化广播接收器
     */
    private void registerRefreshReceiver() {
        // The receiver is kept in a field so onDestroy can unregister it.
        refreshReceiver = new RefreshStepBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.refresh.step.data");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Loads the banner into the container and preloads the ad that onJoinClicked later shows with
     * the same number.
     */
    private void initAds() {
        AdHelper.loadBannerAd(1501, adContainer);
        AdHelper.preloadAd(1502, this);
    }

    /**
     * Binds every view field and attaches the click listener to each view that onClick handles.
     */
    private void initViews() {

        toolbar = findViewById(com.st.adsdk.R.id.toolbar);
        toolbar.setToolBarListener(this);
        toolbar.setTitle("");

        headBg = findViewById(R.id.head_bg);
        headPeriod = findViewById(R.id.head_period);
        headTotalTitle = findViewById(R.id.head_t);

        headUnjoinTitle = findViewById(R.id.head_unjoin_t);
        headUnjoinSubtitle = findViewById(R.id.head_unjoin_t2);
        headUnjoinPeopleNumber = findViewById(R.id.head_unjoin_people_number);

        headJoinPeopleNumber = findViewById(R.id.head_join_people_number);
        headJoinPoolTitle = findViewById(R.id.head_join_pool_t);
        headJoinPoolNumber = findViewById(R.id.head_join_pool_number);
        headCoin = findViewById(R.id.head_coin);
        AppFontKt.applyFont(AppFont.DINMedium, headCoin);

        headJoinPeopleTitle = findViewById(R.id.head_join_people_t);
        headStepNumber = findViewById(R.id.head_step_number);
        headStepTitle = findViewById(R.id.head_step_t);
        headStepLayout = findViewById(R.id.head_step_s_ly);

        timeLayout = findViewById(R.id.time_ly);
        headTimeTitle = findViewById(R.id.head_time_t);
        headTimeNumber = findViewById(R.id.head_time_number);
        historyIcon = findViewById(R.id.head_history_icon);
        headRulerIcon = findViewById(R.id.head_ruler_icon);

        tabLayout = findViewById(R.id.tab_ly);
        tab1 = findViewById(R.id.tab_1);
        tab2 = findViewById(R.id.tab_2);
        tab1Number = findViewById(R.id.tab_num_1);
        tab2Number = findViewById(R.id.tab_num_2);
        tab1Line = findViewById(R.id.tab_num_1_line);
        tab2Line = findViewById(R.id.tab_num_2_line);

        nextJoinLayout = findViewById(R.id.next_join_ly);
        nextJoinTitle = findViewById(R.id.next_join_t1);
        nextJoinCoin = findViewById(R.id.next_join_coin);
        nextJoinPeopleNumber = findViewById(R.id.next_join_people);

        nextUnjoinLayout = findViewById(R.id.next_unjoin_ly);
        nextUnjoinTitle = findViewById(R.id.next_unjoin_t1);
        nextUnjoinSubtitle = findViewById(R.id.next_unjoin_t2);


        adContainer = (FrameLayout) findViewById(com.st.adsdk.R.id.ad_container);

        rulerLayout = findViewById(R.id.ruler_ly);
        ruleIcon1 = findViewById(R.id.ri1);

        ruleText1 = findViewById(R.id.rb1);
        ruleText2 = findViewById(R.id.rb2);


        nextUnjoinLayout.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        headRulerIcon.setOnClickListener(this);
        rulerLayout.setOnClickListener(this);


    }



    /**
     * Picks the starting tab, registers the step listener, reward observer and refresh receiver,
     * reads the launch extras and may schedule a task reward dialog; any exception closes the
     * screen before the page event is sent.
     */
    private void loadTaskState() {

        String pageFrom = "";
        String tid = null;
        // Defaulting to true means a launch without the extra never shows the task dialog.
        boolean taskcompleted = true;
        try {


            manager = StepMatchManager.getInstance();
            // Starts on tab 2 only when the next period has a type 1 record and no type 2 record;
            // no records or both records give tab 1.
            if (!manager.hasRecord(manager.getNextPeriod(), 1)) {
                //步手数赛3000
                selectedTab = 1;
            } else {
                if (!manager.hasRecord(manager.getNextPeriod(), 2)) {
                    //步手数赛8000
                    selectedTab = 2;
                } else {
                    selectedTab = 1;
                }
            }


            StepTable.getInstance(this).addListener(this);
            RewardManager.getInstance().registerRewardObservers(this);
            registerRefreshReceiver();

            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                try {
                    pageFrom = intent.getStringExtra("page_from");
                    tid = intent.getExtras().getString("key_task_id");
                    taskcompleted = intent.getBooleanExtra("key_task_complete", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty task id or a completed task shows nothing.
            if (TextUtils.isEmpty(tid) || taskcompleted) {//已完成，不展示

            } else {
                List<JiTask> temp = JiController.getsInstance().getUserTask(StepMatchActivity.this);
                // The loop does not stop at a match, so if ids repeat the last matching task wins.
                for (JiTask task : temp) {
                    if (TextUtils.equals(tid, task.getId())) {
                        currentTask = task;
                    }
                }

                if (currentTask != null) {

                    // Delayed 200 ms, then shown with taskRewardTag so the video result reaches
                    // the second branch of watchRewardVideoOver.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            taskCoinDialog = new CoinObtainCompareDialog(StepMatchActivity.this);
                            taskCoinDialog.setTask(currentTask.getId(), currentTask.getTaskName());
                            taskCoinDialog.setCoinCount(currentTask.getRewardNum());
                            taskCoinDialog.setRewardTag(taskRewardTag);
                            taskCoinDialog.setRewardCoinCount(currentTask.getRewardNum());
                            taskCoinDialog.show();

                        }
                    }, 200);


                }

            }

        } catch (Exception e) {
            finish();
            return;
        }

        // Sent only when the setup above did not throw.
        EventReporter.reportEvent("show_activity_page", "4", pageFrom, null);
    }

    @Override
    public void onPageChanged(int position) {

    }

    /**
     * Inner class so it can call updateTabs on this activity; receivers registered through
     * registerReceiver run onReceive on the main thread.
     */
    public class RefreshStepBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared without regard to case against the one action in the filter.
            if ("com.refresh.step.data".equalsIgnoreCase(action)) {
                updateTabs();

            }

        }
    }


    //开始
    private void startProgressAnimation() {
        // One animator per activity: it moves values from 0 to 1 linearly over 8000*3/2 = 12000 ms
        // and restarts without end.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(0, 1);
            progressAnimator.setDuration(8000 * 3 / 2);
            progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            progressAnimator.setRepeatMode(ValueAnimator.RESTART);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(this);
        }
        // start() is called on every resume, which restarts the scroll from the beginning.
        progressAnimator.start();
    }

    private void stopProgressAnimation() {
        if (progressAnimator != null)
            progressAnimator.end();
    }


    /**
     * Slides the header background left by up to two thirds of its width, e.g. width 1080 at value
     * 0.5 gives x = -360 and at 1.0 gives -720.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float xPercent = (Float) animation.getAnimatedValue();
        float x = -xPercent * headBg.getWidth() * 2f / 3;// 修改背景图片X坐标
        headBg.setX(x);
    }

    /**
     * Undoes each registration made in loadTaskState and onCreate, and stops both animations so
     * they do not keep views alive.
     */
    @Override
    protected void onDestroy() {
        AdHelper.destroyAd(1501, adContainer);
        super.onDestroy();
        StepTable.getInstance(this).removeListener(this);

        RewardManager.getInstance().unRegisterRewardObservers(this);
        stopProgressAnimation();

        if (refreshReceiver != null) {
            try {
                // Errors from unregistering are swallowed so the rest of the teardown still runs.
                unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
            }
        }
        nextUnjoinLayout.clearAnimation();
        stopPulse();


    }

    /**
     * Ignores calls whose tainted flag is false and posts the text change to the UI thread
     * whatever thread delivers the callback.
     */
    @Override
    public void onStepDataChanged(final StepBean stepData, boolean unregistered, boolean tainted) {
        if (!tainted) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the STATE_REPRE header carries the "step" tag, so steps are never written
                // over the joined-count or sign-up texts.
                Object tag = headStepNumber.getTag(headStepNumber.getId());
                if (tag == null || !tag.equals("step"))
                    return;

                headStepNumber.setText(new StringBuilder().append(stepData.steps).append("/").
                        append(selectedTab == 1 ? 3000 : 8000).append(getString(R.string.match_step)).toString());

            }
        });
    }

    /**
     * Dismisses rewardDialog on every call, whatever the tag.
     */
    @Override
    public void loadRewardVideo(String rewardTag, boolean standby, String errorMsg) {

        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }

    }

    /**
     * Handles only completed videos; the tag picks the flow. Both flows credit taskCoin and, after
     * a delay, show a double-coin dialog comparing baseTaskCoin with taskCoin.
     */
    @Override
    public void watchRewardVideoOver(String rewardTag, boolean complete, final long taskCoin, final long baseTaskCoin, final String taskId, final String taskName) {

        // The activity's own coin dialogs land here; the 500 ms delay lets the ad screen close
        // before the dialog opens.
        if (activityTag.equalsIgnoreCase(rewardTag) && complete) {
            //完成任务奖励
            JiController.getsInstance().addCoin(taskCoin);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardDialog = new CoinDoubleDialog(StepMatchActivity.this);
                    rewardDialog.setTask(taskId, taskName);
                    rewardDialog.setRewardTag(activityTag);
                    rewardDialog.setCoinCount(baseTaskCoin);
                    rewardDialog.setRewardCoinCount(taskCoin);
                    rewardDialog.show();
                }
            }, 500);


        } else if (taskRewardTag.equalsIgnoreCase(rewardTag) && complete) {

            JiController.getsInstance().addCoin(taskCoin);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The earlier task dialog is closed first so two task dialogs are never left
                    // open.
                    if (taskCoinDialog != null && taskCoinDialog.isShowing()) {
                        taskCoinDialog.dismiss();
                    }
                    taskCoinDialog = new CoinDoubleDialog(StepMatchActivity.this);
                    taskCoinDialog.setTask(taskId, taskName);
                    taskCoinDialog.setRewardTag(taskRewardTag);
                    taskCoinDialog.setCoinCount(baseTaskCoin);
                    taskCoinDialog.setRewardCoinCount(taskCoin);
                    taskCoinDialog.show();
                }
            }, 200);

        }

    }

    /**
     * Formats a count with comma groups of three and no decimals, e.g. 1234567 gives "1,234,567",
     * and 12.5 rounds half-even to "12". A null argument becomes the text "null", which BigDecimal
     * rejects with NumberFormatException.
     */
    public static String formatCoins(Number num) {
        BigDecimal b = new BigDecimal(String.valueOf(num));
        DecimalFormat df = new DecimalFormat(",###,##0");

        return df.format(b);
    }

    /**
     * Only request code 1301 is handled; an empty grant array, as when the request is cancelled,
     * counts as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_STEP_MATCH_CALENDAR_REMINDER: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.logWarning("StepMatchController", "达标赛提醒，用户同意日历权限申请，直接插入日历事件");
                    CalendarReminder.insertReminderIfPermitted(this);
                } else {
                    LogUtil.logWarning("StepMatchController", "达标赛提醒，用户拒绝日历权限申请");
                }
                break;
            }

        }
    }
}
