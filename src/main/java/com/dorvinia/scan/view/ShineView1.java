/*
 * Image view that pulses its opacity while visible: setVisibility starts or stops the shine, and
 * setRotated turns the image 180 degrees or back.
 */
package com.dorvinia.scan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class ShineView1 extends AppCompatImageView {

    private Animation shineAnimation;


    public ShineView1(Context context) {
        this(context, null);
    }

    public ShineView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShineView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startShine();
        } else {
            stopShine();
        }
    }

    public void stopShine() {
        clearAnimation();
    }

    public void startShine() {
        if (shineAnimation == null) {
            // Fades between full and half opacity, 1 s each way, repeating until stopShine clears
            // it.
            shineAnimation = new AlphaAnimation(1.0f, 0.5f);
            shineAnimation.setDuration(1000);
            shineAnimation.setRepeatCount(Animation.INFINITE);
            shineAnimation.setRepeatMode(Animation.REVERSE);
            shineAnimation.setInterpolator(new LinearInterpolator());
        }
        // Clearing first restarts the pulse from full opacity when startShine is called while
        // already running.
        clearAnimation();
        startAnimation(shineAnimation);
    }

    public void setRotated(boolean isRotated) {
        if (isRotated) {
            setRotation(180);
        } else {
            setRotation(0);
        }
    }

}
