/*
 * Shows the user's task list in a vertical RecyclerView and turns each tap into the matching
 * action: a reward video, another screen, a reward dialog, or a hand-off to the
 * OnTaskClickListener. Each refresh reloads the tasks from JiController and restarts a one-second
 * Timer. The timer counts down per-task waits on the shared task objects and posts button updates
 * to the UI thread. The view listens to RewardManager while attached and handles only callbacks
 * that carry its own TAG; detaching also stops the timer.
 */
package com.st.rewardsdk.taskmodule.jimodule;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.importmodule.ImportListActivity;
import com.st.rewardsdk.luckmodule.turntable.view.activity.TurntableActivity;
import com.st.rewardsdk.taskmodule.adapter.TaskAdapter;
import com.st.rewardsdk.taskmodule.common.adapter.RecyclerViewHolder;
import com.st.rewardsdk.taskmodule.common.controller.AchievementManager;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.jimodule.interf.OnTaskClickListener;
import com.st.rewardsdk.taskmodule.view.activity.AchievementActivity;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinObtainCompareDialog;
import com.st.rewardsdk.taskmodule.view.dialog.RedPkgDialog;
import com.st.rewardsdk.taskmodule.view.dialog.SignDialog;
import com.st.rewardsdk.taskmodule.view.widget.JiBasePageView;
import com.st.rewardsdk.weixin.WXAuthDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.zentafen.utils.CalendarReminder;

import unnamed.TempDataStore;

/**
 * 任务列表控件
 */
public class JiTaskListModule extends LinearLayout implements
        DialogInterface.OnDismissListener,
        TaskAdapter.OnClickTaskListener,
        IRewardObserver {

    /**
     * Passed to RewardManager as the reward tag; reward callbacks that carry any other tag are
     * ignored by this view.
     */
    private static final String TAG = JiTaskListModule.class.getSimpleName();

    /**
     * Shallow copy of the last fetched list whose JiTask elements are the same objects given to
     * the adapter, so the timer's decrements act on what the adapter holds. Stays null if the
     * first fetch returns null, and the timer then skips its loop.
     */
    private List<JiTask> mTaskList;
    private OnTaskClickListener mOnTaskClickListener;
    /**
     * Holds the most recent reward dialog, either a CoinObtainCompareDialog or a CoinDoubleDialog,
     * so that loadRewardVideo can close it when a video for this tag loads.
     */
    private CoinDialog mCoinObtainCompareDialog;
    private SignDialog mSignDialog;
    private RecyclerView mRvTask;
    private TaskAdapter mTaskAdapter;
    //点击的时间戳
    private long mLastClickTime;
    private LinearLayoutManager mLinearLayout;
    /**
     * At most one timer is alive: startTimeTask cancels the previous one before scheduling, and
     * onDetachedFromWindow cancels and clears it.
     */
    private Timer mTaskTimer;
    /**
     * Set once in the constructor and used for toasts, dialogs and JiController calls.
     */
    private Context mContext;

    public JiTaskListModule(Context context) {
        this(context, null);
    }

    public JiTaskListModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so inflation and the first data load happen exactly
     * once per instance.
     */
    public JiTaskListModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true this LinearLayout becomes the parent of the inflated views, which
        // is why findViewById below can reach the RecyclerView.
        LayoutInflater.from(context).inflate(R.layout.ji_task_list, this, true);
        mRvTask = (RecyclerView) findViewById(R.id.rv_task);
        initTaskData();
    }

    private void initTaskData() {
        List<JiTask> task = JiController.getsInstance().getUserTask(mContext);
        if (task != null) {
            mTaskList = new ArrayList<>(task);
        }
        mTaskAdapter = new TaskAdapter(mContext, mTaskList);
        mTaskAdapter.setOnClickTaskListener(this);
        mLinearLayout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Auto-measure with nested scrolling off lets the list size itself to all its rows and
        // leaves scrolling to an enclosing container. Fixed size tells RecyclerView that item
        // changes don't resize it.
        mLinearLayout.setAutoMeasureEnabled(true);
        mRvTask.setLayoutManager(mLinearLayout);
        mRvTask.setAdapter(mTaskAdapter);
        mRvTask.setHasFixedSize(true);
        mRvTask.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the view becomes visible the tasks are reloaded and the countdown restarted
        // from fresh data.
        if (visibility == VISIBLE) {
            refreshTaskList();
        }
    }

    public void refreshTaskList() {
        List<JiTask> tasks = JiController.getsInstance().getUserTask(getContext());
        // While AchievementManager reports a coin waiting, the achievement_hall task is forced to
        // TO_BE_COLLECTED, whatever state JiController gave it; clickTask then opens the
        // achievement screen for it.
        if (tasks != null && AchievementManager.getInstance().hasRewardCoin()) {
            for (JiTask task : tasks) {
                if (TextUtils.equals("achievement_hall", task.getId())) {
                    task.setTaskState(TaskState.TO_BE_COLLECTED);
                }
            }
        }
        if (tasks != null) {
            mTaskList = new ArrayList<>(tasks);
            // The adapter gets the fetched list and mTaskList a copy over the same elements, so
            // the timer's indexes match adapter positions.
            mTaskAdapter.notify(tasks);
        }

        // Restarts the countdown even when the fetch returned null; the timer then keeps working
        // on the previous mTaskList.
        startTimeTask();
    }

    /**
     * Runs on the Timer thread, first after 200 ms and then every second. Each tick lowers every
     * positive wait by one and posts a UI update for rows on screen. A row that reaches zero while
     * off screen gets no further update from this timer, because only positive waits are visited.
     */
    public void startTimeTask() {
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mLinearLayout != null) {
                        // The visible range is read once per tick; only indexes inside it get a
                        // posted update.
                        int startIntex = mLinearLayout.findFirstVisibleItemPosition();
                        int endIntex = mLinearLayout.findLastVisibleItemPosition();
                        if (mTaskList != null) {
                            for (int i = 0; i < mTaskList.size(); i++) {
                                final int finalPosition = i;
                                final JiTask finalJiTask = mTaskList.get(i);
                                // Tasks with no wait left are skipped entirely, so a finished
                                // countdown stops producing posts.
                                if (finalJiTask.getTimesUntilNextReward() > 0) {
                                    if (i >= startIntex && i <= endIntex) {
                                        mRvTask.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Looked up again when the runnable runs, because
                                                // the row may have scrolled away since posting; a
                                                // null holder means there is nothing to update.
                                                final RecyclerViewHolder viewHolder = (RecyclerViewHolder) mRvTask.findViewHolderForAdapterPosition(finalPosition);
                                                if (viewHolder != null) {
                                                    Button waitBt = (Button) viewHolder.findViewById(R.id.btn_standby);
                                                    // The runnable normally runs after the decrement
                                                    // below, so it sees the new value. Example: a wait
                                                    // of 1 is posted and lowered to 0. The runnable then
                                                    // hides the button and, for an UNDO countdown task,
                                                    // finishes it.
                                                    if (finalJiTask.getTimesUntilNextReward() > 0) {
                                                        waitBt.setText(Utils.getStandbyTime(mTaskList.get(finalPosition).getTimesUntilNextReward()));
                                                    } else {
                                                        waitBt.setVisibility(GONE);
                                                        if (finalJiTask.isCountDownTask() || finalJiTask.isNextOpenReward()) {   //倒计时任务
                                                            if (finalJiTask.getTaskState() == TaskState.UNDO) {
                                                                // Finishing the task and reloading also restarts the
                                                                // timer through refreshTaskList, so later ticks use
                                                                // the updated tasks.
                                                                JiController.getsInstance().taskFinish(finalJiTask.getId());
                                                                refreshTaskList();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    // Decrements in memory on the shared JiTask for visible and
                                    // hidden rows alike, so a wait keeps running while its row is
                                    // off screen.
                                    finalJiTask.setTimesUntilNextReward(finalJiTask.getTimesUntilNextReward() - 1);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions in a tick are swallowed; an uncaught one would end
                    // java.util.Timer's thread and stop all later ticks.
                    e.getMessage();
                }
            }
        };
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
        }
        mTaskTimer = new Timer();
        // A fixed 1000 ms period with a decrement of one per tick means each wait drops by one
        // unit per second.
        mTaskTimer.schedule(mTimerTask, 200, 1000);
    }

    @Override
    public void clickTask(int position, JiTask task) {
        // The click is logged and counted before any guard, so dropped or refused taps are still
        // reported.
        LogUtil.log(JiController.TAG, "点击task:" + task.toString());
        StaticsHelper.GENERAL_TASK_CLICK(task.getTaskName());
        // Without a host activity nothing happens, since most branches start screens or videos
        // from JiBasePageView.mActivity.
        if (JiBasePageView.mActivity == null) return;
        long currentTime = Utils.getLocalTime();
        // Debounce: a tap within 1000 ms of the last accepted one is dropped. The absolute
        // difference also drops taps after a small backward clock jump, e.g. last 5000 and now
        // 4500 gives 500.
        if (Math.abs(currentTime - mLastClickTime) <= 1000) {
            return;
        } else {
            mLastClickTime = currentTime;
        }
        // When JiController reports a wrong time, the tap is refused with a toast that tells no
        // network apart from a bad clock.
        if (!JiController.getsInstance().isTimeCorrect()) {  //检测时间是否正确
            boolean isNetConnect = NetworkUtils.isNetworkConnected(mContext);
            if (!isNetConnect) {
                Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
            }
            return;
        }
        // UNDO tasks start their action. Known ids have fixed handlers, and any other id goes to
        // the listener as a game task.
        if (task.getTaskState() == TaskState.UNDO) {//任务未完成
            if (TextUtils.equals(task.getId(), "watch_welfare_video")) {
                // Marks that this view started the welfare video, so watchRewardVideoOver credits
                // watch_welfare_video only in that case.
                isWelfareVideoPlay = true;
                RewardManager.getInstance().loadRewardView(JiBasePageView.mActivity, TAG, task.getRewardNum(), task.getRewardNum(), task.getId(), task.getTaskName());
            } else if (TextUtils.equals(task.getId(), "extra_game_start")) {
                JiController.getsInstance().startDownloadApk();
            } else if (TextUtils.equals(task.getId(), "new_user_reward")) {
                mRedPkgDialog = new RedPkgDialog(mContext);
                mRedPkgDialog.setTaskPage(true);
                // Dismissing this dialog drives onDismiss, where the new-user follow-up may run.
                mRedPkgDialog.setOnDismissListener(this);
                mRedPkgDialog.show();
            } else if (TextUtils.equals(task.getId(), "open_calendar_remind_reward")) {
                // The task is completed only if the calendar reminder was inserted; otherwise a
                // toast is shown and the task stays UNDO.
                if (CalendarReminder.insertReminderIfPermitted(JiBasePageView.mActivity)) {
                    JiController.getsInstance().taskFinish(task.getId());
                    refreshTaskList();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.open_calendar_error), Toast.LENGTH_LONG).show();
                }
            } else if (TextUtils.equals(task.getId(), "achievement_hall")) {
                AchievementActivity.start(JiBasePageView.mActivity);
                StaticsHelper.ACHIEVEMENT_TASK_CLICK(0);
            } else if (TextUtils.equals(task.getId(), "click_ad_reward")) {
                // Passes -1 for both coin amounts, unlike the welfare video, which passes the
                // task's reward.
                RewardManager.getInstance().loadRewardView(JiBasePageView.mActivity, TAG, -1L, -1L, task.getId(), task.getTaskName());
            } else if ("lucky_go_turntable".equalsIgnoreCase(task.getId())) {
                // The turntable opens only when its own check allows the jump; otherwise the tap
                // does nothing.
                if (TurntableActivity.checkActivityCanJump(JiBasePageView.mActivity).canjump) {
                    TurntableActivity.start(JiBasePageView.mActivity, "12");
                }
            } else if ("extra_task_import".equalsIgnoreCase(task.getId())) {
                ImportListActivity.startActivity(mContext);
                StaticsHelper.app_dr_task_click(JiController.getsInstance().getJiImportTask(mContext));
            } else { //打开游戏
                clickTaskOption(task);
            }
        } else if (task.getTaskState() == TaskState.TO_BE_COLLECTED) { //待领取
            //领取金币
            StaticsHelper.GENERAL_GOLD_REWARD(task.getRewardNum(), task.getTaskName());
            // The achievement task only opens its screen. Every other task is first collected
            // through JiController, then either handed to the listener if it is an extra task or
            // shown in a reward dialog.
            if (TextUtils.equals(task.getId(), "achievement_hall")) {
                StaticsHelper.ACHIEVEMENT_TASK_CLICK(1);
                AchievementActivity.start(JiBasePageView.mActivity);
            } else {
                JiController.getsInstance().collectTaskReward(task.getId());
                // Extra tasks return early after refreshing, so they get no random bonus and no
                // coin dialog here.
                if (task.isExtraTask()) {
                    clickExtraTask(task, false);
                    refreshTaskList();
                    return;
                }
                int rewardNum = task.getRewardNum();
                int rewardNumInterval = task.getRewardNumInterval();
                if (rewardNumInterval > 0) {
                    double random = Math.random();
                    // Math.random() lies in [0,1), so the bonus runs from 0 to interval-1.
                    // Example: reward 100, interval 50 and random 0.37 give 100 + 18 = 118.
                    rewardNum = rewardNum + (int) (random * rewardNumInterval);
                    LogUtil.log(JiController.TAG, "随机获得奖励:" + rewardNum);
                }
                if (TextUtils.equals(task.getId(), "new_user_reward")) {
                    // Records that the new-user package was collected; onDismiss reads the same
                    // key before calling showDialog.
                    TempDataStore.setTempValue("get_new_package", true);
                    showDialog();
                } else {
                    // Kept in the field so a later successful video load can close it.
                    mCoinObtainCompareDialog = new CoinObtainCompareDialog(getContext());
                    mCoinObtainCompareDialog.setCoinCount(rewardNum);
                    mCoinObtainCompareDialog.setTask(task.getId(), task.getTaskName());
                    mCoinObtainCompareDialog.setRewardTag(TAG);
                    mCoinObtainCompareDialog.setRewardCoinCount(rewardNum);
                    mCoinObtainCompareDialog.show();
                }

            }
            // Refreshes after collection so the row shows its new state; this also restarts the
            // countdown timer.
            refreshTaskList();
        } else if (task.getTaskState() == TaskState.DONE) {
            if (TextUtils.equals(task.getId(), "achievement_hall")) {
                AchievementActivity.start(JiBasePageView.mActivity);
            } else {
                if (task.isExtraTask()) {
                    clickExtraTask(task, true);
                }
            }
        }
    }

    @Override
    public void loadRewardVideo(String rewardTag, boolean isSuccess, String taskId) {
        // Only videos requested under this view's TAG matter; on a successful load, any reward
        // dialog this view is showing is closed.
        if (TextUtils.equals(rewardTag, TAG)) {
            if (isSuccess) {
                if (mSignDialog != null && mSignDialog.isShowing()) {
                    mSignDialog.dismiss();
                }

                if (mCoinObtainCompareDialog != null && mCoinObtainCompareDialog.isShowing()) {
                    mCoinObtainCompareDialog.dismiss();
                }
            }
        }
    }

    /**
     * 观看激励视频完成回调
     *
     * @param rewardTag   激励视频类别
     * @param success     是否成功
     * @param rewardCoin  奖励金币数量
     * @param rewardCoin2 翻倍弹窗显示的金币数量
     * @param taskId      任务Id
     * @param taskName    任务名称
     */
    @Override
    public void watchRewardVideoOver(String rewardTag, boolean success, long rewardCoin, long rewardCoin2, String taskId, String taskName) {
        // A successful video with this tag has three outcomes. The welfare video finishes and
        // collects its task and shows the plain reward dialog. force_ad_reward adds the coins with
        // a toast. Any other task adds rewardCoin and shows the doubling dialog, which displays
        // rewardCoin2.
        if (TextUtils.equals(rewardTag, TAG)) {
            if (success) {
                if (TextUtils.equals(taskId, "watch_welfare_video") && isWelfareVideoPlay) {
                    StaticsHelper.GENERAL_GOLD_REWARD((int) rewardCoin, taskName);
                    JiController.getsInstance().taskFinish("watch_welfare_video");
                    JiController.getsInstance().collectTaskReward("watch_welfare_video");
                    isWelfareVideoPlay = false;
                    mCoinObtainCompareDialog = new CoinObtainCompareDialog(getContext());
                    mCoinObtainCompareDialog.setRewardTag(TAG);
                    mCoinObtainCompareDialog.setTask(taskId, taskName);
                    mCoinObtainCompareDialog.setCoinCount(rewardCoin);
                    mCoinObtainCompareDialog.setRewardCoinCount(rewardCoin);
                    mCoinObtainCompareDialog.show();
                } else if (TextUtils.equals(taskId, "force_ad_reward")) {
                    Toast.makeText(getContext(), getContext().getString(R.string.reward_close_tip), Toast.LENGTH_SHORT).show();
                    JiController.getsInstance().addCoin(rewardCoin);
                } else {
                    JiController.getsInstance().addCoin(rewardCoin);
                    StaticsHelper.GENERAL_GOLD_REWARD_DOUBLE(rewardCoin, taskName);
                    mCoinObtainCompareDialog = new CoinDoubleDialog(mContext);
                    // The doubling dialog gets the fixed double_task id and name instead of the
                    // video's task id.
                    mCoinObtainCompareDialog.setTask("double_task", "任务激励翻倍");
                    mCoinObtainCompareDialog.setCoinCount(rewardCoin2);
                    mCoinObtainCompareDialog.setRewardCoinCount(rewardCoin);
                    mCoinObtainCompareDialog.setIsReward(true);
                    mCoinObtainCompareDialog.setStasticCount(rewardCoin);
                    mCoinObtainCompareDialog.show();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to being attached, so the reward callbacks above arrive only while
        // the view is in a window.
        RewardManager.getInstance().registerRewardObservers(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is cleared as well as cancelled, so the next startTimeTask finds no timer to
        // cancel.
        RewardManager.getInstance().unRegisterRewardObservers(this);
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }


    /**
     * Every UNDO task with an unmatched id ends here; without a listener the tap does nothing.
     */
    private void clickTaskOption(JiTask task) {
        if (mOnTaskClickListener != null) {
            mOnTaskClickListener.clickGameOption(task);
        }
    }

    private void clickExtraTask(JiTask extraTask, boolean play) {
        if (mOnTaskClickListener != null) {
            mOnTaskClickListener.clickExtraTask(extraTask, play);
        }
    }

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.mOnTaskClickListener = onTaskClickListener;
    }

    private RedPkgDialog mRedPkgDialog;


    /**
     * Set when this view starts the welfare video and cleared once its reward is credited.
     */
    private boolean isWelfareVideoPlay;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only the red packet dialog gets this listener in this class, so every dismissal is
        // reported as a red packet close.
        StaticsHelper.RED_PACKET_CLOSE(true);
        // The follow-up runs only if the dialog reports isPlay and the get_new_package flag set at
        // collection is true; then the list is refreshed and showDialog runs.
        if (mRedPkgDialog.isPlay()) {
            if (mContext == null) return;
            boolean mIsGetNewPackage = (Boolean) TempDataStore.tempValue("get_new_package");
            if (mIsGetNewPackage) {
                refreshTaskList();
                showDialog();
            }
        }
    }

    /**
     * The had-welfare flag is checked and set before anything is shown, so once it is set, later
     * calls return at once. Data is synced, then either the WXAuthDialog, with an upload of that
     * auth event, or a coin dialog is shown, both with the same fixed coin amount.
     */
    public void showDialog() {
        if (JiController.getsInstance().getWXManager().getWxDataManager().isHadWalfe()) return;
        JiController.getsInstance().getWXManager().getWxDataManager().setHadWelfe(true);
        JiController.getsInstance().getWXManager().syncNetData();
        if (JiController.getsInstance().getWXManager().needAuth()) {
            WXAuthDialog authDialog = new WXAuthDialog(getContext());
            authDialog.setContent(8888L, R.string.wx_tip_get_money, false, 2, 0.0);
            authDialog.show();
            JiController.getsInstance().getWXManager().uploadData("new_user_reward_auth", "新人用户福利微信授权", 8888L, 0, 0);
        } else {

            CoinDoubleDialog coinDoubleDialog = new CoinDoubleDialog(getContext());
            coinDoubleDialog.setCoinCount(8888L);
            coinDoubleDialog.ignoreAnim();
            coinDoubleDialog.show();
        }
    }

}
