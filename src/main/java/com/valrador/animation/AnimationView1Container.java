package com.valrador.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 第一层容器: holds the first content view of the charging animation; its progress is 0 until the
 * scale-in has been played, then 1.
 */
public class AnimationView1Container extends RelativeLayout {
    private float animationProgress;

    public AnimationView1Container(Context context) {
        super(context);
    }

    public AnimationView1Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationProgress(float progress) {
        animationProgress = progress;
    }

    public float getAnimationProgress() {
        return animationProgress;
    }
}
