/*
 * Overlay that shows a looping Lottie loading animation, centred at a fixed size, and runs it only
 * while the overlay is visible. setVisibility starts or cancels playback, and detaching from the
 * window cancels it.
 */
package com.galdedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.snail.utilsdk.DensityUtils;
import com.walk.steps.mm.R;

public class LoadingView1 extends FrameLayout {

    private int size = DensityUtils.dpToPx(50);
    private LottieAnimationView animationView;

    public LoadingView1(Context context) {
        this(context, null);
    }

    public LoadingView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // Because the overlay is clickable, it consumes touches itself instead of letting them
        // reach the views beneath it.
        setFocusable(true);
        setClickable(true);
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(R.raw.animation_loading);
        animationView.loop(true);
        // The animation is a square of size pixels, from DensityUtils.dpToPx(50), centred in the
        // overlay whatever the overlay's own size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        addView(animationView, layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE, so both INVISIBLE and GONE, cancels the animation.
        if (visibility == View.VISIBLE) {
            playLoading();
        } else {
            stopLoading();
        }
    }

    private void stopLoading() {
        animationView.cancelAnimation();
    }

    private void playLoading() {
        animationView.playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

}
