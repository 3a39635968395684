/*
 * Hosts a charging-screen layout made of a background layer, a first container and a second
 * content container, and reacts to events from the second container. While the first container's
 * progress is still zero, onShow or onVisible plays a 200 ms scale-in from half size. On a changed
 * layout, reportProgress turns ChargeMetrics offsets into a percentage and passes the measured top
 * to ChargeAnimationHelper, but only until a report succeeds. Hide and dismiss events hide the
 * background and are forwarded to ContainerCallback. When the settings mode is 10, a local
 * broadcast receiver is registered that can also hide the content and then unregisters itself.
 */
package com.valrador.animation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.valrador.anim.view.ChargeAnimationHelper;
import com.valrador.metrics.ChargeMetrics;
import com.snail.utilsdk.LogUtil;
import com.st.core.R;
import com.st.core.StringResolver;

import unnamed.SettingsStore;

/**
 * 充电锁屏动画容器
 * 包含背景容器(@id/ad_backgroud_open_delete_relative)、第一层容器(AnimationView1Container)与第二层动画内容容器(AnimationView2Container)
 */
public class AnimationViewTopContainer extends RelativeLayout implements AnimationView2Container.ContainerListener {
    protected AnimationView2Container secondContainer;              /** 第二层动画内容容器 **/
    protected AnimationView1Container firstContainer;               /** 第一层容器 **/
    protected RelativeLayout backgroundLayout;                      /** 背景容器 **/
    /**
     * Set only by reportProgress: 100 when the measured top equals the minimum offset and 0 when
     * it equals the maximum.
     */
    protected float progressPercent;                                /** 当前上报进度 **/
    protected int stage;
    private AnimationViewTopContainer.ContainerCallback callback;

    /**
     * Returned by pickGradient for battery levels above 20; it fades from a partly transparent top
     * to an opaque bottom of the same colour.
     */
    private GradientDrawable activeGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x443D9ABE, 0xFF3D9ABE});                     /** 激活渐变 **/
    private GradientDrawable inactiveGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x33ED5565, 0xFFED5565});                     /** 关闭时渐变 **/
    /**
     * Once true, reportProgress does no further work, so the anchor is passed on only once.
     */
    protected boolean reported = false;
    private boolean dismissed = false;

    public AnimationViewTopContainer(Context context) {
        super(context);
    }

    public AnimationViewTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationViewTopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setting progress to 1 first means the zero checks in onShow and onVisible then skip, so the
     * scale-in plays only once. The pivot is half the width and height in pixels (integer
     * division), so a 400 by 300 view grows around (200, 150).
     */
    private void playScaleAnimation() {
        firstContainer.setAnimationProgress(1.0f);
        ScaleAnimation oScale = new ScaleAnimation(0.5f, 1, 0.5f, 1,
                (firstContainer.getRight() - firstContainer.getLeft()) / 2, (firstContainer.getBottom() - firstContainer.getTop()) / 2);
        oScale.setDuration(200);
        firstContainer.startAnimation(oScale);
    }

    protected void reportProgress() {
        // Anchor Y minus the bottom margin, truncated to an int.
        int top = (int) (ChargeMetrics.anchorY - getResources().getDimension(R.dimen.cl_ad_margin_bottom_style9));
        // A top of 0 is treated as not yet measured, so a later layout pass can still report.
        if (top != 0 && !reported) {
            // Linear map of top between the min and max offsets, inverted. Example: min 100, max
            // 500, top 200 gives 100 - 100*100/400 = 75.
            progressPercent = 100f - (float) ((double) (top - ChargeMetrics.getMinOffset()) * 100.0 / (double) (ChargeMetrics.getMaxOffset() - ChargeMetrics.getMinOffset()));
            LogUtil.debug(StringResolver.resolve(""), StringResolver.resolve("")+top + StringResolver.resolve("") +progressPercent + StringResolver.resolve("") +ChargeMetrics.getMaxOffset()+StringResolver.resolve("") +ChargeMetrics.getMinOffset());
            reported = true;
            ChargeAnimationHelper.onAnchorMeasured(top);
        }
    }

    /**
     * A level of 20 or less gives the inactive gradient and 21 or more the active one. The same
     * two shared instances are returned on every call.
     */
    public GradientDrawable pickGradient(int batteryLevel) {
        GradientDrawable result = inactiveGradient;
        if (batteryLevel > 20) {
            LogUtil.debug(StringResolver.resolve(""), StringResolver.resolve(""));
            result = activeGradient;
        }
        return result;
    }

    @Override
    public void onShow() {
        LogUtil.debug(StringResolver.resolve(""), StringResolver.resolve(""));
        // Exact float comparison, so this only triggers while progress is still exactly zero.
        if (firstContainer.getAnimationProgress() == 0.0f) {
            playScaleAnimation();
        }
    }

    @Override
    public void onVisible() {
        LogUtil.debug(StringResolver.resolve(""), StringResolver.resolve(""));
        if (firstContainer.getAnimationProgress() == 0.0f) {
            playScaleAnimation();
        }
    }

    public void setInteractive(boolean interactive) {
    }

    /**
     * The callback runs before the background is hidden, and the second container stays visible
     * here, unlike in dismissContent.
     */
    @Override
    public void hideContent() {
        LogUtil.debug(StringResolver.resolve(""),StringResolver.resolve(""));
        LogUtil.info(StringResolver.resolve(""),StringResolver.resolve(""));
        if (callback != null) {
            callback.onHide();
        }
        backgroundLayout.setVisibility(INVISIBLE);
    }


    @Override
    public void dismissContent() {
        LogUtil.debug(StringResolver.resolve(""),StringResolver.resolve(""));
        // The content is removed from layout as well as the background being hidden, and then the
        // callback is told.
        secondContainer.setVisibility(GONE);
        backgroundLayout.setVisibility(INVISIBLE);
        if (callback != null) {
            callback.onDismiss();
        }
    }


    public void setContainerVisibility(int visible) {
        secondContainer.setVisibility(visible);
    }

    public void setContainerEnabled(boolean enabled) {
        secondContainer.setContainerEnabled(enabled);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the inflated layout, or the later calls on these fields fail.
        backgroundLayout = (RelativeLayout) findViewById(R.id.ad_backgroud_open_delete_relative);
        firstContainer = (AnimationView1Container) findViewById(R.id.animation_view1_container);
        secondContainer = (AnimationView2Container) findViewById(R.id.animation_view2_container);

        // The receiver is registered only in mode 10, the same mode that disables the second
        // container's animation below.
        if(SettingsStore.getInstance(getContext()).getMode() == 10){
            registerChargeReceiver(getContext());
        }

        secondContainer.setContainerEnabled(true);
        // This makes the second container's onShow, onVisible, hideContent, dismissContent and
        // notifyOpened calls reach this class.
        secondContainer.setContainerListener(this);

        if (SettingsStore.getInstance(getContext()).getMode() == 10) {
            secondContainer.setAnimationEnabled(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only changed layouts try to report, and reportProgress itself stops after the first
        // successful report.
        if (changed) {
            reportProgress();
        }
    }

    @Override
    public void notifyOpened() {
        if (callback != null) {
            callback.onOpen();
        }
    }

    public void setStage(int stage) {
    }

    /**
     * 注册广播
     */
    public void registerChargeReceiver(Context context){
        // Each call creates and registers a new receiver, and each one unregisters itself after
        // its first broadcast.
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        ChargeStateReceiver chargeStateReceiver = new ChargeStateReceiver();
        //创建intentFilter对象
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringResolver.resolve(""));
        //注册广播
        mLocalBroadcastManager.registerReceiver(chargeStateReceiver, filter);
    }

    /**
     * 广播接收器，收到一次后即注销
     */
    public class ChargeStateReceiver extends BroadcastReceiver {
        private void logMessage(String msg){
            Log.i(StringResolver.resolve(""), msg);
        }
        public static final String TAG = StringResolver.resolve("");
        @Override
        public void onReceive(Context context, Intent intent) {
            logMessage(intent.getStringExtra(StringResolver.resolve("")));
            if (10 == stage){
                if(!dismissed) {
                    dismissed = true;
                }
                // The null checks keep a broadcast that arrives before inflation from failing.
                if (backgroundLayout!=null&&secondContainer!=null){
                    secondContainer.setVisibility(GONE);
                    backgroundLayout.setVisibility(INVISIBLE);
                }
            }
            // Unregistering runs whatever the stage, so only the first broadcast is handled; any
            // exception is printed and swallowed.
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Replaces any existing content with the single given view. Does nothing if called before
     * inflation.
     */
    public void setContent(View view) {
        if (secondContainer != null) {
            if (secondContainer.getChildCount() > 0) {
                secondContainer.removeAllViews();
            }
            secondContainer.addView(view);
        }
    }

    /**
     * 第一层容器内容view的插入
     *
     * @param view 待插入的view
     */
    public void setFirstView(View view, RelativeLayout.LayoutParams params) {
        // Same replacement as setContent, but with explicit layout params, into the first
        // container.
        if (firstContainer != null) {
            if (firstContainer.getChildCount() > 0) {
                firstContainer.removeAllViews();
            }
            firstContainer.addView(view, params);
        }
    }

    public void setCallback(AnimationViewTopContainer.ContainerCallback callback) {
        this.callback = callback;
    }

    public void setBackgroundVisible(boolean b) {
        backgroundLayout.setVisibility(b ? VISIBLE : INVISIBLE);
    }

    public void setDisplayState(boolean b, int i, int i1) {

    }

    /**
     * onHide is called from hideContent, onDismiss from dismissContent and onOpen from
     * notifyOpened, each only when a callback is set.
     */
    public interface ContainerCallback {
        void onHide();

        void onDismiss();

        void onOpen();
    }
}
