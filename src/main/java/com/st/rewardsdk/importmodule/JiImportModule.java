/*
 * Vertical list view of import tasks supplied by JiController. It builds the list when constructed
 * and reloads it each time it becomes visible. When the controller has no tasks and the context is
 * an Activity, that Activity is finished. Row clicks are throttled and checked against the
 * controller's time check, then either prompt for usage access or collect the reward and show a
 * coin dialog. While attached it is registered with RewardManager. Reward-video callbacks tagged
 * with this class's TAG close the collect dialog, or add and show the doubled coins.
 */
package com.st.rewardsdk.importmodule;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.JiImportTask;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.jimodule.interf.OnTaskClickListener;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinObtainCompareDialog;
import com.st.rewardsdk.taskmodule.view.widget.JiBasePageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class JiImportModule extends LinearLayout implements ImportTaskAdapter.OnClickTaskListener, IRewardObserver {

    private static final String TAG = "JiImportModule";

    /**
     * The constructor context; the Activity casts below only succeed when the view is inflated
     * with an Activity.
     */
    private Context mContext;

    private RecyclerView mRvTask;
    /**
     * 页面所有任务
     */
    private List<JiImportTask> mTaskList;

    /**
     * 上一条点击数据的点击时间
     */
    private long mLastClickTime;

    private LinearLayoutManager mLinearLayout;


    private ImportTaskAdapter mTaskAdapter;

    private Timer mTaskTimer;

    private OnTaskClickListener mOnTaskClickListener;

    private boolean isWelfareVideoPlay;

    public JiImportModule(Context context) {
        this(context, null);
    }


    public JiImportModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JiImportModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view (attachToRoot true), so rv_task can be found on this view
        // directly.
        LayoutInflater.from(context).inflate(R.layout.ji_import_task_list, this, true);

        mRvTask = (RecyclerView) findViewById(R.id.rv_task);

        initTaskData();
    }

    private void initTaskData() {

        List<JiImportTask> jiImportTask = JiController.getsInstance().getJiImportTask(mContext);
        // A null or empty list finishes the host Activity. If the context is not an Activity the
        // cast throws, the exception is swallowed and setup continues; mTaskList stays null when
        // the controller returned null.
        if (jiImportTask == null || jiImportTask.size() == 0) {
            try {
                ((Activity) mContext).finish();
                return;
            } catch (Exception e) {
                //do nothing
            }
        }

        if (jiImportTask != null) {
            mTaskList = new ArrayList<>(jiImportTask);
        }

        mTaskAdapter = new ImportTaskAdapter(mContext, mTaskList);
        mTaskAdapter.setOnClickTaskListener(this);


        mLinearLayout = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mLinearLayout.setAutoMeasureEnabled(true);

        mRvTask.setLayoutManager(mLinearLayout);
        mRvTask.setAdapter(mTaskAdapter);
        mRvTask.setHasFixedSize(true);
        // Turning off nested scrolling lets an enclosing scroll container do the scrolling.
        mRvTask.setNestedScrollingEnabled(false);

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestor visibility changes, so the list reloads
        // whenever this view or a parent becomes visible.
        if (visibility == View.VISIBLE) {
            refreshTaskList();
        }
    }


    public void refreshTaskList() {
        List<JiImportTask> jiImportTask = JiController.getsInstance().getJiImportTask(getContext());
        // Same empty-list handling as initTaskData: the host Activity is finished when it is one.
        if (jiImportTask == null || jiImportTask.size() == 0) {
            try {
                ((Activity) mContext).finish();
                return;
            } catch (Exception e) {
                //do nothing
            }
        }

        if (jiImportTask != null) {
            mTaskAdapter.notify(jiImportTask);
        }
    }

    /**
     * 页面子任务点击事件
     *
     * @param position
     * @param task
     */

    @Override
    public void clickTask(int position, final JiImportTask task) {

        LogUtil.log(ImportApkController.TAG, "点击task:" + task.toString());

        // The click is reported before any guard, so throttled or blocked clicks are counted too.
        StaticsHelper.GENERAL_TASK_CLICK(getStaticImportTaskName(task.getTaskName()));
        // Nothing happens while JiBasePageView has no Activity set.
        if (JiBasePageView.mActivity == null) {
            return;
        }

        long currentTimeMillis = Utils.getLocalTime();

        // 控制点击频率
        if ((Math.abs(currentTimeMillis - mLastClickTime)) <= 1000) {
            return;
        } else {
            mLastClickTime = currentTimeMillis;
        }

        // When the controller reports the time as incorrect, the toast shows a network error if
        // offline and a time error otherwise, and the click stops there.
        if (!JiController.getsInstance().isTimeCorrect()) {
            boolean isConnect = NetworkUtils.isNetworkConnected(mContext);
            if (!isConnect) {
                Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (task.getTaskState() == TaskState.UNDO) {
            // With access already granted only a toast is shown; without it the dialog leads the
            // user to the usage-access settings.
            if (ImportApkController.getsInstance().hasUsageStatsPermission()) {
                Toast.makeText(mContext, "即将开始下载", Toast.LENGTH_SHORT).show();
            } else {
                UsageStatsRequireDialog usageStatsRequireDialog = new UsageStatsRequireDialog(mContext);
                usageStatsRequireDialog.show();
                StaticsHelper.app_dr_task_detail_p_show(task);
            }
        } else if (task.getTaskState() == TaskState.TO_BE_COLLECTED) {
            StaticsHelper.GENERAL_GOLD_REWARD(task.getRewardNum(), getStaticImportTaskName(task.getTaskName()));

            // Collection is requested first; the dialog then opens and the list is refreshed after
            // the dialog is shown.
            JiController.getsInstance().collectTaskReward(task.getId());


            mCoinObtainCompareDialog = new CoinObtainCompareDialog(mContext);
            ((CoinObtainCompareDialog) mCoinObtainCompareDialog).setTask(task.getId(), task.getTaskName());
            // The dialog's reward tag is TAG, the same tag the reward-video callbacks below match
            // on.
            mCoinObtainCompareDialog.setRewardTag(TAG);
            // Both counts start at the task's base reward.
            mCoinObtainCompareDialog.setCoinCount(task.getRewardNum());
            mCoinObtainCompareDialog.setRewardCoinCount(task.getRewardNum());
            mCoinObtainCompareDialog.show();


            refreshTaskList();

            StaticsHelper.app_dr_task_detail_click(task, 4);
        } else if (task.getTaskState() == TaskState.DONE) {
            //do nothing
        }

    }

    // 领取奖励弹窗
    private CoinDialog mCoinObtainCompareDialog;

    /**
     * 奖励翻倍广告加载回调
     *
     * @param rewardTag
     * @param isLoad
     */
    @Override
    public void loadRewardVideo(String rewardTag, boolean isLoad, String adPageSource) {
        // Once a reward video for this module has loaded, the collect dialog is closed if it is
        // still showing.
        if (TextUtils.equals(rewardTag, TAG)) {
            if (isLoad) {
                if (mCoinObtainCompareDialog != null && mCoinObtainCompareDialog.isShowing()) {
                    mCoinObtainCompareDialog.dismiss();
                }
            }
        }
    }

    /**
     * 广告播放
     *
     * @param rewardTag
     * @param isComplete
     * @param rewardCoinCount
     */
    @Override
    public void watchRewardVideoOver(String rewardTag, boolean isComplete, long rewardCoinCount, long coinCount, String
            adPageSource, String adPosition) {
        // Only a completed video for this module pays out. rewardCoinCount is added through the
        // controller, and a CoinDoubleDialog replaces the dialog held in the field.
        if (TextUtils.equals(rewardTag, TAG)) {
            // 任务领取二倍奖励
            if (isComplete) {
                // The statistics label here is built from adPosition, not from a task name.
                StaticsHelper.GENERAL_GOLD_REWARD_DOUBLE(rewardCoinCount, getStaticImportTaskName(adPosition));

                JiController.getsInstance().addCoin(rewardCoinCount);


                mCoinObtainCompareDialog = new CoinDoubleDialog(mContext);
                mCoinObtainCompareDialog.setCoinCount(coinCount);
                mCoinObtainCompareDialog.setRewardCoinCount(rewardCoinCount);
                mCoinObtainCompareDialog.show();

            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister in onDetachedFromWindow, so only an attached view receives
        // reward callbacks.
        RewardManager.getInstance().registerRewardObservers(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        RewardManager.getInstance().unRegisterRewardObservers(this);
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }

    /**
     * 页面游戏/公众号/福利任务 点击
     *
     * @param task
     */
    private void clickTaskOption(JiTask task) {
        // Forwards to the page listener only when one has been set.
        if (null != mOnTaskClickListener) {
            mOnTaskClickListener.clickGameOption(task);
        }
    }

    /**
     *
     * @param task
     * @param open 是否开通成功
     */
    private void clickExtraTask(JiTask task, boolean open) {
        // open reports whether the extra task was opened successfully; it is forwarded only when a
        // listener is set.
        if (null != mOnTaskClickListener) {
            mOnTaskClickListener.clickExtraTask(task, open);
        }
    }


    public void setOnTaskClickListener(OnTaskClickListener listener) {
        mOnTaskClickListener = listener;
    }

    private String getStaticImportTaskName(String modelTag) {
        // Prefixes the text_import_play_rec_games string to modelTag to build the statistics
        // label.
        return mContext.getString(R.string.text_import_play_rec_games) + modelTag;
    }



}
