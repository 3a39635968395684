/*
 * Shows a step-match entry button once match data loads, and keeps that data fresh. The
 * constructor starts a load through StepMatchManager with this view as the callback. Success posts
 * showMatchEntry after 300 ms, failure retries on the handler, and a connectivity receiver reloads
 * while the entry is hidden. showMatchEntry checks the A/B switch, inflates the layout at most
 * once, asks for a step refresh, arms a timer that reloads just after the next midnight, and
 * starts an endless pulse on the button. Attach and detach register and unregister the receiver
 * and resume or stop the timer and animation.
 */
package com.zentafen.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.snail.utilsdk.LogUtil;
import com.st.basesdk.BaseSdk;
import com.st.rewardsdk.Utils;
import com.walk.steps.mm.R;

import java.util.Calendar;
import java.util.List;

import unnamed.StepMatchDataCallback;

/**
 * 达标赛模块入口
 */
public class JiStepMatchModule extends FrameLayout implements StepMatchDataCallback {

    /**
     * Static, so every instance shares one flag. Each constructor resets it to false, and only
     * showMatchEntry sets it true. Once it is true, the network receiver stops triggering loads.
     */
    private static boolean layoutInflated;

    private Context context;

    private Button matchButton;

    private NetworkBroadcast networkReceiver;

    private AnimatorSet pulseAnimator;

    private int retryCount = 0; // 重试次数
    
    private final int maxRetry = 3;
    
    private final long retryDelayMs = 15000L; // 重试时间间隔
    
    private DayChangeRunnable dayChangeTask;

    /**
     * Bound to the looper of the thread that builds the view. It carries both the retry posts and
     * the day-change post. Detach clears it and sets it to null, so both callers create a new one
     * when they need it.
     */
    private android.os.Handler handler = new android.os.Handler();

    // 广播接收器首次接收时跳过
    private boolean ignoreFirstBroadcast = true;

    /**
     * Loading starts at construction rather than on attach, so it does not wait for the view to be
     * attached.
     */
    public JiStepMatchModule(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.layoutInflated = false; // 初始为未显示
        // 拉取达标赛数据
        this.loadStepMatchData();
    }

    public JiStepMatchModule(Context context) {
        this(context, null);
    }

    /**
     * A new receiver object is created on each registration and kept in networkReceiver for the
     * matching unregister. CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the
     * current state at once.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.networkReceiver = new NetworkBroadcast();
        // The receiver is registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
        this.context.registerReceiver(this.networkReceiver, filter);
    }

    /**
     * 显示达标赛入口
     */
    private void showMatchEntry() {
        // A null config leaves the entry shown; only a config that is present and reports closed
        // hides the view.
        StepMatchAB ab = BaseSdk.getInstance().getAbManager().getAbConfig(1644, StepMatchAB.class);
        // ab关闭时，入口不显示
        if (ab != null && !ab.isStepMatchOpen()) {
            LogUtil.e("StepMatchController", "ab\u4e0b\u53d1\u8fbe\u6807\u8d5b\u5165\u53e3\u5173\u95ed");
            this.setVisibility(GONE);
            return;
        }

        // 布局只加载一次
        if (findViewById(R.id.btn) == null) {
            // This runs on every successful load, and the button check keeps the layout from being
            // inflated twice.
            LayoutInflater.from(this.context).inflate(R.layout.ji_step_match, this, true);
        }

        // Looked up on every call after the inflate check, so it holds the current button even
        // when the layout already existed.
        matchButton = findViewById(R.id.btn);

        // 发送一次刷新步数数据的广播
        sendRefreshBroadcast();

        // 设定跨天定时器，跨天后重新拉取达标赛数据
        scheduleDayChange();

        layoutInflated = true; // 标记已经初始化

        // 启动动画
        startPulseAnimation();
    }

    /**
     * Any earlier set is cancelled before the new one is stored, so repeated successful loads
     * never run two pulses on the button. onAttachedToWindow restarts the stored set after a
     * detach has cancelled it.
     */
    private void startPulseAnimation() {
        // 创建 ScaleX 动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(matchButton, "scaleX", 1.1f, 1, 1.1f);
        // 创建 ScaleY 动画
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(matchButton, "scaleY", 1.1f, 1, 1.1f);

        // 设置动画持续时间
        scaleX.setDuration(1000);
        // 设置动画重复次数为无限循环
        scaleX.setRepeatCount(Animation.INFINITE);

        scaleY.setDuration(1000);
        scaleY.setRepeatCount(Animation.INFINITE);

        // 创建动画集合并同时播放
        if (this.pulseAnimator != null) {
            this.pulseAnimator.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        this.pulseAnimator = animatorSet;
    }

    /**
     * The broadcast has no extras, and this module does not itself listen for it.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.refresh.step.data");
        this.context.sendBroadcast(intent);
    }

    /**
     * 加载服务器端的达标赛数据，结果回调到本模块
     */
    private void loadStepMatchData() {
        // The result comes back through onStepDataReady or onDataError on this view.
        StepMatchManager matchManager = StepMatchManager.getInstance();
        matchManager.loadMatches(this.context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers once, matched by the unregister on each detach.
        registerNetworkReceiver();
        // A non-null button means the entry was shown before, so the midnight reload is armed
        // again after a detach cleared the handler.
        if (matchButton != null) {
            scheduleDayChange();
        }
        // isStarted is false after the cancel in onDetachedFromWindow, so the pulse resumes here.
        if (this.pulseAnimator != null && !this.pulseAnimator.isStarted()) {
            this.pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.context.unregisterReceiver(this.networkReceiver);
        if (this.pulseAnimator != null) {
            this.pulseAnimator.cancel();
        }

        if (this.handler != null) {
            try {
                // Drops pending retries and the day-change timer. Setting the handler to null
                // makes onDataError and scheduleDayChange build a new one later.
                handler.removeCallbacksAndMessages(null);
            } catch (Exception ex) {
            }
            this.handler = null;
        }
    }

    /**
     * 当达标赛数据拉取成功后，触发
     *
     * @param flow 服务器返回的各期数据
     */
    @Override
    public void onStepDataReady(List<StepMatchResult> flow) {
        LogUtil.d("StepMatchController", "\u8fbe\u6807\u8d5b\u670d\u52a1\u5668\u6570\u636e\u521d\u59cb\u5316\u6210\u529f\uff0c\u5373\u5c06\u6dfb\u52a0\u6a21\u5757\u5165\u53e3...");
        // A success clears the retry budget, so a later failure gets all three retries again.
        this.retryCount = 0;
        // Uses View.postDelayed rather than the handler field, so the clearing in
        // onDetachedFromWindow does not cancel this post.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMatchEntry();
            }
        }, 300L);
    }

    /**
     * 拉取失败时，延时重试拉取服务器数据
     * @param msg 错误信息
     */
    @Override
    public void onDataError(String msg) {
        // At most 3 retries run, 15 s apart; a successful load resets the count. After that, only a connected-network broadcast resets
        // the count and loads again, and only while the entry is not shown.
        if (this.retryCount < this.maxRetry) {
            this.retryCount++;
            LogUtil.d("StepMatchController", "\u8fbe\u6807\u8d5b\u83b7\u53d6\u670d\u52a1\u5668\u6570\u636e\u5931\u8d25:" + msg + " ," + (this.retryDelayMs / 1000L) + "\u79d2\u540e\u5c1d\u8bd5\u7b2c" + this.retryCount + "\u6b21\u91cd\u8bd5");
            // 延时后重试拉取
            if (this.handler == null) {
                this.handler = new android.os.Handler();
            }

            // The retry calls loadStepMatchData, whose failure re-enters onDataError with the
            // raised count. Once retryCount reaches 3, the branch is skipped and nothing is
            // posted.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadStepMatchData();
                }
            }, this.retryDelayMs);

        }
    }

    /**
     * 设定定时器，在下一天0点0分1秒重新拉取达标赛数据
     */
    private void scheduleDayChange() {
        // One runnable is reused so that removeCallbacks below can drop the earlier post before
        // reposting. Without that, each successful load would add another midnight reload.
        if (dayChangeTask == null) {
            dayChangeTask = new DayChangeRunnable();
        }

        long nowNTPTime = Utils.getNtpCurrentTime(); // 使用NTP时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowNTPTime);
        // 下一天零点
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        // Only day, hour, minute and second are changed, so the milliseconds cancel out. Example:
        // NTP time 22:30:00.250 on day D gives D+1 00:00:01.250, so period is 5,401,000 ms (5401
        // s). The default time zone decides where midnight falls.
        long period = calendar.getTimeInMillis() - nowNTPTime;
        if (handler == null) {
            handler = new android.os.Handler();
        }
        handler.removeCallbacks(dayChangeTask);
        handler.postDelayed(dayChangeTask, period);

        LogUtil.d("StepMatchController", "\u8ddd\u79bb\u4e0b\u4e00\u5929\u51cc\u66680\u70b9\u8fd8\u6709" + (period / 1000) + "\u79d2\uff0c\u542f\u52a8\u5b9a\u65f6\u5668");
    }

    /**
     * 服务器数据已拉取，且模块已加入到界面
     *
     * @return true：服务器已返回数据，前端已加载布局
     */
    public static boolean isLayoutInflated() {
        return layoutInflated;
    }

    /**
     * 网络变化广播：入口未显示时，网络恢复后重新拉取达标赛数据
     */
    public class NetworkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the entry is shown, connectivity changes no longer trigger loads, and the
            // day-change timer keeps the data fresh instead.
            if (layoutInflated) {
                return;
            }

            // The flag is only ever set back to false. So only the first broadcast this instance
            // receives is skipped, not the first one after each new registration.
            if (ignoreFirstBroadcast) {
                ignoreFirstBroadcast = false;
                return;
            }

            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                NetworkInfo networkInfo = intent.getExtras().getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only a connected state triggers a reload; broadcasts for a lost connection fall
                // through.
                if (networkInfo.isConnected()) {
                    // 网络可用，重置重试次数
                    retryCount = 0;
                    LogUtil.d("StepMatchController", "\u68c0\u6d4b\u5230\u7f51\u7edc\u5df2\u7ecf\u53ef\u7528\uff0c\u91cd\u8bd5\u8bf7\u6c42\u8fbe\u6807\u8d5b\u7f51\u7edc\u6570\u636e...");
                    // retryCount was reset first, so this attempt gets all three retries if it
                    // fails.
                    loadStepMatchData();
                }
            }

        }
    }

    /**
     * 跨天时重新拉取达标赛数据
     */
    private class DayChangeRunnable implements Runnable {

        @Override
        public void run() {

            // A successful load reaches showMatchEntry, which calls scheduleDayChange again, so
            // this reload repeats every day.
            loadStepMatchData();

            LogUtil.d("StepMatchController", "\u68c0\u6d4b\u5230\u65f6\u95f4\u8de8\u5929\u53d8\u5316\uff0c\u91cd\u65b0\u62c9\u53d6\u6570\u636e");
        }
    }
}
