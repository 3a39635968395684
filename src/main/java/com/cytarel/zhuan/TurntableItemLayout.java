package com.cytarel.zhuan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.st.rewardsdk.luckmodule.turntable.view.widget.BaseTurntableEntranceView;
import com.walk.steps.mm.R;

import unnamed.EventReporter;
import unnamed.GuideStatistics;

/**
 * Turntable banner. Statistics identify it with 1; the scratch-card banner uses 2.
 */
public class TurntableItemLayout extends BaseTurntableEntranceView {

    //组件
    private LottieAnimationView animView ;
    private AppCompatImageView bgImage;
    private TextView titleView ;
    private TextView descView ;
    private Button goButton ;
    public TurntableItemLayout(Context context) {
        super(context);
    }

    public TurntableItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TurntableItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only after inflation finishes, so they are looked up here and not in the
     * constructors. Each inflation also reports one banner show.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        reportShow();
    }

    /**
     * Called by the base class on a click. The key it passes becomes the third argument of the
     * click report.
     */
    @Override
    protected void staticClickEvent(String entrancePageStaticKey1) {
        GuideStatistics.reportBannerClick(1);
        EventReporter.reportEvent("wanzhuan_click_activity", "1",
                entrancePageStaticKey1, null);
    }

    @Override
    protected String getJumpPageStaticKey2() {
        return "1";
    }
    private void initViews() {
        animView = findViewById(R.id.banner_anim);
        bgImage = findViewById(R.id.hot_img_bg);
        titleView = findViewById(R.id.event_title);
        descView = findViewById(R.id.event_desc);
        goButton = findViewById(R.id.go_btn);
    }

    /**
     * Call this only after onFinishInflate, because every view field is used without a null check.
     * Each call starts another endless button pulse, so calling it twice runs two pulses on the
     * same button.
     */
    public void applyConfig(String imgFolder,String animName ,int title ,int desc ,int centerImage ,int bg ,int btnBg ,int btnText){
        animView.setImageAssetsFolder(imgFolder);
        animView.setAnimation(animName);
        animView.useHardwareAcceleration();
        animView.setRepeatMode(ValueAnimator.RESTART);
        animView.setRepeatCount(ValueAnimator.INFINITE);
        bgImage.setImageResource(centerImage);
        bgImage.setBackgroundResource(bg);
        titleView.setText(title);
        descView.setText(desc);
        goButton.setBackgroundResource(btnBg);
        goButton.setText(btnText);
        startButtonPulse();
    }
    /**
     * Scales the button 1.1 → 1 → 1.1 once per second and repeats forever. The animator set is not
     * stored, so nothing here can stop it.
     */
    private void startButtonPulse() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(goButton, "scaleX", 1.1f, 1f,1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(goButton, "scaleY", 1.1f, 1f,1.1f);
        scaleX.setDuration(1000);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setDuration(1000);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX,scaleY);
        animatorSet.start();
    }
    public void startAnimation(){
        if (animView != null){
            animView.playAnimation();
        }
    }
    /**
     * Stops the Lottie loop that applyConfig set up. Does nothing before inflation or when the
     * animation is not playing.
     */
    public void stopAnimation(){
        if (animView != null && animView.isAnimating() ){
            animView.cancelAnimation();
        }
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE){
            if(getVisibility() == VISIBLE) {
                reportShow();
            }
        }
    }

    private void reportShow() {
        GuideStatistics.reportBannerShow(1);
        EventReporter.reportEvent("wanzhuan_show_activity_banner", "1", null, null);
    }
}
