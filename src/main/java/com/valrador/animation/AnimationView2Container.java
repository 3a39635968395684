package com.valrador.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 第二层动画内容容器: holds the animation content and tells its listener when it is shown, when it
 * becomes visible, and what the user did: a tap opens the content, a sideways swipe over a third
 * of the width dismisses it, an upward swipe over a third of the height hides it.
 */
public class AnimationView2Container extends RelativeLayout {
    private ContainerListener listener;
    private boolean containerEnabled;
    private boolean animationEnabled = true;
    private float downX, downY;

    public AnimationView2Container(Context context) {
        super(context);
    }

    public AnimationView2Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainerListener(ContainerListener listener) {
        this.listener = listener;
    }

    /** A disabled container ignores touches. */
    public void setContainerEnabled(boolean enabled) {
        containerEnabled = enabled;
    }

    /** With the animation off, showing the container plays nothing (no onShow/onVisible). */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && animationEnabled) {
            listener.onShow();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE && listener != null && animationEnabled) {
            listener.onVisible();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return containerEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!containerEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener == null) {
                    return true;
                }
                float dx = event.getX() - downX;
                float dy = downY - event.getY();
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(dx) > getWidth() / 3f) {
                    listener.dismissContent();
                } else if (dy > getHeight() / 3f) {
                    listener.hideContent();
                } else if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    listener.notifyOpened();
                }
                return true;
            default:
                return true;
        }
    }

    public interface ContainerListener {
        void onShow();

        void onVisible();

        void hideContent();

        void dismissContent();

        void notifyOpened();
    }
}
