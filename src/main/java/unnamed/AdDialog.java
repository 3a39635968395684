/*
 * Full-screen dialog shown while TaskManager reports rest time left. It runs a countdown, hosts a
 * native ad, and offers one of two things: a rewarded video that speeds up the rest, or, when
 * skipping is not allowed, a choice of other reward screens. show() refreshes the countdown and
 * buttons, records a show event, registers with TaskManager and loads the ads. Countdown ends and
 * TaskManager state changes both rerun refreshCountdown, which dismisses the dialog once no time
 * is left. dismiss() undoes the TaskManager registration and reports onClose, so each show() is
 * meant to end in a dismiss().
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.zentafen.core.StepMatchActivity;
import com.st.rewardsdk.luckmodule.scratchcard.view.activity.ScratchCardActivity;
import com.st.rewardsdk.luckmodule.turntable.view.activity.TurntableActivity;
import com.walk.steps.mm.R;

import java.lang.ref.WeakReference;

public class AdDialog extends Dialog implements ColorAnimator.ColorAnimListener, View.OnClickListener,
        CountdownView.OnCountdownEndListener, PlanStateListener {

    private View rootView;
    private ViewGroup adContainer;
    private TextView speedButton;
    private Button tipButton;
    private TextView otherRewardButton;
    private CountdownView countdownView;
    private View selectContainer;
    /**
     * Constructor context, kept so show() can cast it to Activity when preloading the rewarded
     * video.
     */
    private Context context;

    /**
     * String resource id naming the alternative reward on offer. show() and onBackPressed() match
     * it against four ids to pick a statistics code; any other value reports nothing while the
     * speed button is hidden.
     */
    private int dialogType;
    /**
     * Held weakly so the dialog does not keep its listener alive; each use checks both the
     * reference and its target.
     */
    private WeakReference<DialogActionListener> listener;

    /**
     * Read only when a delayed notification task runs, 200 ms after an item is chosen.
     */
    private boolean shouldNotify;

    public AdDialog(Context context) {
        this(context, R.style.PlanTipDialog);
    }

    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews(context);
    }

    /**
     * Builds the view tree once per dialog; it is attached as content later, in onCreate. The
     * close icon and the whole selection area both send their clicks to onClick.
     */
    private void initViews(Context context) {
        shouldNotify = false;
        rootView = View.inflate(context, R.layout.dialog_plan_cooling, null);
        adContainer = rootView.findViewById(R.id.layout_ad_container);
        speedButton = rootView.findViewById(R.id.btn_speed);
        tipButton = rootView.findViewById(R.id.tv_cooling_tip);
        otherRewardButton = rootView.findViewById(R.id.btn_other_reward);
        countdownView = rootView.findViewById(R.id.count_down_text);
        selectContainer = rootView.findViewById(R.id.sel_container);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        selectContainer.setOnClickListener(this);
        // Stays hidden until updateRewardViews finds that rest cannot be skipped.
        otherRewardButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    public void setShouldNotify(boolean shouldNotify) {
        this.shouldNotify = shouldNotify;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.sel_container:
                // The selection area acts as the speed-up button only while that button is
                // visible; otherwise taps on it do nothing here.
                if (speedButton.getVisibility() == View.VISIBLE) {
                    GuideStatistics.reportClick(2, 0);
                    if (listener != null && listener.get() != null) {
                        listener.get().onAction();
                    }
                    // The dialog's context wraps the one passed to the constructor, so one level
                    // is unwrapped to reach the Activity that the rewarded video needs.
                    Context context = (Context) (((ContextWrapper) getContext()).getBaseContext());
                    boolean success = false;
                    if (context instanceof Activity) {
                        success = AdManager.getInstance().showRewardedVideo(1201, (Activity) context, new RewardAdListener() {
                            @Override
                            public void onRewarded(RewardItem item, boolean isUserClickCloseAdBeforeItFinished) {
                                // Speed-up is granted only when the video played to the end;
                                // closing it early gives nothing.
                                if (!isUserClickCloseAdBeforeItFinished) {
                                    AnalyticsLogger.logEvent("watch_reward_video");
                                    TaskManager.getInstance().speedUp();
                                    // Re-evaluates canSkipRest, which may now hide the speed
                                    // button and show the other-reward option instead.
                                    updateRewardViews();
                                }
                            }
                            @Override
                            public void onAdDestroy() { }
                        });
                    }
                    // Reached when the base context is not an Activity or the ad manager could not
                    // show a video.
                    if (!success) {
                        Toast.makeText(getContext(), R.string.ad_retry, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the content view exists before the
        // window is resized below.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        lp.width = -1;
        lp.height = -1;
        getWindow().getDecorView().setPadding(0, 0, 0, 0); // 设置padding为0
        getWindow().setAttributes(lp);

        refreshCountdown();
        updateRewardViews();
        // Statistics code 0 marks the speed-up variant. Otherwise the code follows dialogType; for
        // example, the turntable id records (2, 1).
        if (speedButton != null && speedButton.getVisibility() == View.VISIBLE) {
            GuideStatistics.recordShow(2, 0);
        } else {
            switch (dialogType) {
                case R.string.dialog_speed_btn_cratchcard:
                    //刮刮卡
                    GuideStatistics.recordShow(2, 2);
                    break;
                case R.string.dialog_speed_btn_rewardmore:
                    //看广告多拿钱
                    GuideStatistics.recordShow(2, 4);
                    break;
                case R.string.dialog_speed_btn_stepmatch:
                    //步数赛
                    GuideStatistics.recordShow(2, 3);
                    break;
                case R.string.dialog_speed_btn_turntable:
                    //转盘
                    GuideStatistics.recordShow(2, 1);
                    break;
            }
        }
        // Registers for onStateChanged; dismiss() removes this registration.
        TaskManager.getInstance().addListener(this);
        // Both ad calls share one try, so an exception from the native ad or from the Activity
        // cast skips the rewarded video preload.
        try {
            AdManager.getInstance().showNativeAd(1602, adContainer);
            AdManager.getInstance().loadRewardedVideo(1201, (Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null && listener.get() != null) {
            listener.get().onShow();
        }
    }

    /**
     * Formats by remaining time. For example, 5,400,000 ms exceeds one hour but not one day, so
     * hours are shown without days.
     */
    private void refreshCountdown() {
        if (countdownView != null) {
            // The end listener is detached before stopping and reattached only after a new start,
            // so a dialog with no time left is dismissed with no listener attached.
            countdownView.setOnCountdownEndListener((CountdownView.OnCountdownEndListener) null);
            countdownView.stop();
            long remainingTime = TaskManager.getInstance().getRestTimeLeft();
            if (remainingTime > 0) {
                if (remainingTime > 0x36ee80) { //一个小时
                    cn.iwgang.countdownview.DynamicConfig.Builder configBuilder = new cn.iwgang.countdownview.DynamicConfig.Builder();
                    configBuilder.setShowHour(true); //显示时分秒
                    if (remainingTime > 0x5265c00) { //一天
                        configBuilder.setShowDay(true); //显示天时分秒
                    }
                    countdownView.dynamicShow(configBuilder.build());
                }
                countdownView.start(remainingTime);
                countdownView.setOnCountdownEndListener(this);
            } else {
                dismiss();
            }
        }
    }

    private void updateRewardViews() {
        // The speed button is visible only when TaskManager allows rest to be skipped.
        speedButton.setVisibility(TaskManager.getInstance().canSkipRest() ?
                View.VISIBLE : View.GONE);
        if (speedButton.getVisibility() != View.VISIBLE) {
            otherRewardButton.setVisibility(View.VISIBLE);
            tipButton.setText(R.string.dialog_cooling_tip3);
            tipButton.setBackgroundResource(R.drawable.time_tips_bg_dialog2);
            tipButton.setCompoundDrawablesWithIntrinsicBounds(tipButton.getResources().getDrawable(R.drawable.my_coin), null,null,null);
        } else {
            otherRewardButton.setVisibility(View.GONE);
            tipButton.setText(R.string.subtract_fifteen);
            tipButton.setBackgroundResource(R.drawable.time_tips_bg_dialog);
            tipButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        // Starts the color animation over the selection area, with this dialog as its listener,
        // whenever the other-reward button is shown.
        if (otherRewardButton.getVisibility() == View.VISIBLE) {
            ColorAnimator.getInstance().startAnimation(selectContainer, otherRewardButton,
                    R.color.color_dialog_cooling, this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            AdManager.getInstance().removeNativeAd(1602, adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    public void onItemSelected(int id) {
        switch(id) {
            case R.string.dialog_speed_btn_stepmatch:
                GuideStatistics.reportClick(2, 3);
                //步数赛
                if (StepMatchChecker.canJump()) {
                    EventReporter.reportStepsRaceEnter(5);
                    //直接打开
                    StepMatchActivity.startFrom(getContext(), "5");
                    //触发通知
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldNotify) {
                                EventBus.INSTANCE.post(12, new Object[0]);
                            }
                        }
                    }, 200);
                }
                break;
            case R.string.dialog_speed_btn_turntable:
                GuideStatistics.reportClick(2, 1);
                //转盘
                if (TurntableActivity.checkActivityCanJump(getContext()).canjump) {
                    TurntableActivity.start(getContext(), "5");
                    //触发通知
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldNotify) {
                                EventBus.INSTANCE.post(12, new Object[0]);
                            }
                        }
                    }, 200);
                }
                break;
            case R.string.dialog_speed_btn_rewardmore:
                GuideStatistics.reportClick(2, 4);
                //看广告多拿钱
                //触发通知
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldNotify) {
                            EventBus.INSTANCE.post(12, new Object[0]);
                        }
                    }
                }, 200);
                break;
            case R.string.dialog_speed_btn_cratchcard:
                GuideStatistics.reportClick(2, 2);
                //刮刮卡
                if (ScratchCardActivity.checkActivityCanJump(getContext()).canjump) {
                    ScratchCardActivity.start(getContext(), "5");
                    //触发通知
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shouldNotify) {
                                EventBus.INSTANCE.post(12, new Object[0]);
                            }
                        }
                    }, 200);
                }
                break;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissal also stops the countdown started in refreshCountdown.
        if (countdownView != null) {
            countdownView.stop();
        }
        // Pairs with addListener in show(), so state changes stop reaching this dialog.
        TaskManager.getInstance().removeListener(this);
        if (listener != null && listener.get() != null) {
            listener.get().onClose();
        }
    }

    @Override
    public void onBackPressed() {
        // The close icon and the back key both end up here. The superclass call cancels the dialog
        // when it is cancelable, and then a close event is reported using the same code choice as
        // show().
        super.onBackPressed();

        if (speedButton != null && speedButton.getVisibility() == View.VISIBLE) {
            GuideStatistics.reportClose(2, 0);
        } else {
            switch (dialogType) {
                case R.string.dialog_speed_btn_cratchcard:
                    //刮刮卡
                    GuideStatistics.reportClose(2, 2);
                    break;
                case R.string.dialog_speed_btn_rewardmore:
                    //看广告多拿钱
                    GuideStatistics.reportClose(2, 4);
                    break;
                case R.string.dialog_speed_btn_stepmatch:
                    //步数赛
                    GuideStatistics.reportClose(2, 3);
                    break;
                case R.string.dialog_speed_btn_turntable:
                    //转盘
                    GuideStatistics.reportClose(2, 1);
                    break;
            }
        }
    }

    public void setListener(DialogActionListener listener) {
        // A null listener is stored as an empty reference, which the null checks treat as absent.
        this.listener =  new WeakReference<>(listener);
    }

    @Override
    public void onEnd(CountdownView cv) {
        refreshCountdown();
    }

    @Override
    public void onStateChanged() {
        refreshCountdown();
    }
}
