/*
 * Hosts the lucky-coin area: a JiLuckCoinMainModule child that shows the coins and entrance views,
 * a countdown to the next coin refresh, and a reduce-time entry that plays a reward video to
 * shorten the wait. While the view is attached, an inner LuckTask ticks once a second on a Handler
 * and calls refreshTime, which counts mRefreshTime down, redraws the countdown and decides whether
 * the reduce entry is visible. The child reports its coin count through coinChange and its taps
 * through the float-view callbacks, which are forwarded to an outer listener. Tapping the reduce
 * entry loads a reward video through RewardManager, and watchRewardVideoOver applies the shortened
 * time and restarts the tick.
 */
package com.st.rewardsdk.taskmodule.jimodule;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.snail.utilsdk.LogUtil;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.ITaskData;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.common.controller.LuckCoinManager;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.common.utils.SpanUtils;

import unnamed.SpUtils;

public class JiLuckCoinContainerModule extends LinearLayout implements View.OnClickListener, ITaskData, IRewardObserver,
        JiLuckCoinMainModule.OnClickFloatViewListener, JiLuckCoinMainModule.OnLuckCoinChangeListenr {
    /**
     * Page tag passed to RewardManager; watchRewardVideoOver ignores results that carry any other
     * tag.
     */
    private static final String TAG = "JiLuckCoinContainerModule";
    private TextView mTvRefreshTime;
    private JiLuckCoinMainModule mJiLuckCoinMainModule;
    private LinearLayout mLayoutReduce;
    /**
     * Seconds left until the next coin refresh. It is taken from the controller at init and after
     * a successful reward video, and decremented once per tick.
     */
    private long mRefreshTime;
    private OnClickFloatViewListener mClickFloatViewListener;
    private Context mContext;
    private long mLastClickTime;
    /**
     * Minute value at the last tick that re-evaluated the reduce entry, so the stored reduce time
     * is read only when the displayed minute changes.
     */
    private long mLastMin;
    private LuckTask mLuckTask;
    /**
     * Coins the child currently shows, as last reported by coinChange; starting at 1 keeps the
     * reduce entry hidden until the child reports zero.
     */
    private int mCoinCount = 1;
    private boolean isStop;
    /**
     * Created lazily by LuckTask.start on the thread that first starts the task, and reused by
     * every later tick.
     */
    private Handler mHandler;
    private static final long DAY_SEC = 86400;

    public JiLuckCoinContainerModule(Context context) {
        this(context, null);
    }

    public JiLuckCoinContainerModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JiLuckCoinContainerModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ji_luck_coin_container, this, true);
        mTvRefreshTime = findViewById(R.id.tv_refresh_time);
        mJiLuckCoinMainModule = findViewById(R.id.layout_luck);

        mJiLuckCoinMainModule.setOnLuckCoinChangeListenr(this);
        mJiLuckCoinMainModule.setOnClickFloatViewListener(this);
        mLayoutReduce = findViewById(R.id.layout_reduce_time);
        mLayoutReduce.setOnClickListener(this);
        mRefreshTime = JiController.getsInstance().getRandomCoinRefreshRemainTime();
        // The child's coins are filled in 800 ms after inflation.
        refreshCoin(800);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    // Called every second: counts the refresh time down and toggles the "reduce time" entry
    private void refreshTime() {
        // Seconds (60 in the AB test, 600 otherwise) that must still remain in the countdown, and
        // must have passed since the last reduction, for the reduce entry to show.
        long leftTime = Utils.isABTest() ? 60 * 1000 / 1000 : 600 * 1000 / 1000;
        // Splits the remaining seconds into days, hours, minutes and seconds, but only minutes and
        // seconds are shown; for example, 3725 gives hour 1, minute 2, second 5 and the text
        // 02:05.
        long day = mRefreshTime / DAY_SEC;
        long hour = mRefreshTime / 3600;
        long tempHour = hour - 24 * day;
        long minute = mRefreshTime / 60 - day * 24 * 60 - tempHour * 60;
        long second = mRefreshTime - day * 24 * 60 * 60 - tempHour * 60 * 60 - minute * 60;
        String minuteStr;
        String secondStr;
        minuteStr = String.valueOf(minute);
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        secondStr = String.valueOf(second);
        if (second < 10) {
            secondStr = "0" + second;
        }
        // The text shows the value from before this decrement. When the count reaches zero, it
        // restarts at 300 seconds in the AB test or 3600 otherwise.
        mRefreshTime--;
        if (mRefreshTime == 0) {
            mRefreshTime = Utils.isABTest() ? 5 * 60 * 1000 / 1000 : 60 * 60 * 1000 / 1000;
        }
        mTvRefreshTime.setText(new SpanUtils()
                .append(minuteStr + ":" + secondStr).setForegroundColor(getContext().getResources().getColor(R.color.reward_color_luck_reduce_time))
                .appendSpace(2)
                .append(getContext().getResources().getString(R.string.refresh_time))
                .create());
        // The reduce entry shows only when all three conditions hold. At least leftTime seconds
        // must remain. More than leftTime seconds must have passed since the stored reduce time,
        // which defaults to 1 when none was saved. The child must show no coins. This check runs
        // only when the minute changes, and below leftTime the entry is always hidden.
        if (mRefreshTime >= leftTime) {
            if (minute != mLastMin) {
                mLastMin = minute;
                long lastTime = (long) SpUtils.get("key_reduce_time", 1L);
                if ((Utils.getLocalTime() - lastTime) / 1000 > leftTime && mCoinCount == 0) {
                    mLayoutReduce.setVisibility(VISIBLE);
                } else {
                    mLayoutReduce.setVisibility(GONE);
                }
            }
        } else {
            mLayoutReduce.setVisibility(GONE);
        }

    }


    /**
     * Posts the refresh on the child view, so it runs on the UI thread after the given delay;
     * nothing happens if the child was not found.
     */
    public void refreshCoin(long delay) {
        if (mJiLuckCoinMainModule != null) {
            mJiLuckCoinMainModule.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mJiLuckCoinMainModule.refreshCoin();
                }
            }, delay);
        }
    }


    /**
     * Adds the entrance view to the child after delayTime milliseconds; the indexed overload below
     * adds it at once at the given position.
     */
    public void addEntranceView(final String viewTag, final View view, final FrameLayout.LayoutParams params, long delayTime) {
        if (mJiLuckCoinMainModule != null) {
            mJiLuckCoinMainModule.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mJiLuckCoinMainModule.addEntranceView(viewTag, view, params);

                }
            }, delayTime);
        }
    }

    public void addEntranceView(String viewTag, int index, View view, FrameLayout.LayoutParams params) {
        if (mJiLuckCoinMainModule != null) {
            mJiLuckCoinMainModule.addEntranceView(viewTag, view, params, index);
        }
    }
    /**
     * Returns false when the child is missing.
     */
    public boolean hasEntranceView(String viewTag) {
        if (mJiLuckCoinMainModule != null) {
            return mJiLuckCoinMainModule.hasEntranceView(viewTag);
        }
        return false;
    }
    /**
     * Acts only when the context is an Activity, and ignores taps within a second of the last one.
     * The observer is registered before loading, so the result reaches watchRewardVideoOver under
     * this TAG.
     */
    private void reduce10MinTime() {
        if (mContext instanceof Activity) {
            long currentTime = Utils.getLocalTime();
            if (currentTime - mLastClickTime > 1000) {
                mLastClickTime = currentTime;
                RewardManager.getInstance().registerRewardObservers(JiLuckCoinContainerModule.this);
                RewardManager.getInstance().loadRewardView((Activity) mContext, TAG, 0, 0, null,null);

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JiController.getsInstance().registerTaskDataChangeListener(this);
        // The same LuckTask is reused across attaches; start clears pending ticks, so repeated
        // starts never run two countdowns at once.
        if (mLuckTask == null) {
            mLuckTask = new LuckTask();
        }
        mLuckTask.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JiController.getsInstance().unRegisterTaskDataChangeListener(this);
        RewardManager.getInstance().unRegisterRewardObservers(this);
        if (mLuckTask != null) {
            // mHandler exists here because start created it. Removing all callbacks stops the
            // tick, and clearing the task makes the next attach build a new one.
            mHandler.removeCallbacksAndMessages(null);
            mLuckTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The reduce entry is refused with a network or time toast while the controller reports
        // the time as not correct; otherwise a click statistic is logged and the reward video is
        // requested.
        if (v == mLayoutReduce) {
            if (!JiController.getsInstance().isTimeCorrect()) {
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
                }
                return;
            }
            StaticsHelper.LUCKYGOLD_SUBTIME_CLICK();
            reduce10MinTime();
        }
    }

    @Override
    public void onRefreshCoin() {
        // A coin refresh from the controller asks LuckCoinManager to top up the coins.
        LuckCoinManager.getInstance().supplementCoin();
        LogUtil.d(JiController.TAG, "========开始刷新金币");
    }

    /**
     * Balance changes and reward-video loading results need no action here.
     */
    @Override
    public void onCoinChange(long coin) {
    }

    @Override
    public void loadRewardVideo(String pageTag, boolean success, String code) {
    }

    @Override
    public void watchRewardVideoOver(String pageTag, boolean success, long remainTime, long reward, String funnelName, String funnelPropId) {
        // Only results for this module's TAG count. The observer is removed on any result, and on
        // success the sped-up remaining time is applied. The reduction time is stored in ms, and
        // ticking restarts so the new time shows at once.
        if (TextUtils.equals(pageTag, TAG)) {
            RewardManager.getInstance().unRegisterRewardObservers(this);
            if (success) {
                mRefreshTime = JiController.getsInstance().speedRandomCoinRefreshTime();
                SpUtils.put("key_reduce_time", Long.valueOf(Utils.getLocalTime()));
                if (mLuckTask != null) {
                    mLuckTask.start();
                }
            }
        }
    }

    @Override
    public void coinChange(int count) {
        // Applies the same visibility rule as refreshTime, but at once on each count change, with
        // no remaining-time condition and with an extra check of the child's own count; any
        // non-zero count hides the entry.
        mCoinCount = count;
        if (mCoinCount == 0) {
            long leftTime = Utils.isABTest() ? 60 * 1000 / 1000 : 600 * 1000 / 1000;
            long lastTime = (long) SpUtils.get("key_reduce_time", 1L);
            if ((Utils.getLocalTime() - lastTime) / 1000 > leftTime
                    && mJiLuckCoinMainModule.getCoinCount() == 0) {
                mLayoutReduce.setVisibility(VISIBLE);
            } else {
                mLayoutReduce.setVisibility(GONE);
            }
        } else {
            mLayoutReduce.setVisibility(GONE);
        }
    }

    @Override
    public void clickCoinView(int index) {
        // Taps on coins and entrance views are forwarded to the outer listener, if one is set.
        if (mClickFloatViewListener != null) {
            mClickFloatViewListener.clickCoinView(index);
        }
    }

    @Override
    public void clickEntranceView(String viewTag) {
        if (mClickFloatViewListener != null) {
            mClickFloatViewListener.clickEntranceView(viewTag);
        }
    }

    public void setOnClickFloatViewListener(OnClickFloatViewListener listener) {
        this.mClickFloatViewListener = listener;
    }

    public interface OnClickFloatViewListener {
        void clickCoinView(int remainNum);

        void clickEntranceView(String viewTag);
    }

    /**
     * These task callbacks are left empty.
     */
    @Override
    public void onTaskNewReward() {

    }



    @Override
    public void onTaskProgressRewardRefresh() {

    }

    @Override
    public void onAllRewardCollected() {

    }

    /**
     * Self-reposting one-second tick that drives refreshTime; it keeps running until
     * onDetachedFromWindow removes its callbacks.
     */
    class LuckTask implements Runnable {
        public void start() {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // Clearing first drops any queued tick, so a restart shows the new time at once
            // without doubling the tick rate.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(this);
        }

        @Override
        public void run() {
            refreshTime();
            mHandler.postDelayed(this, 1000);
        }
    }
}
