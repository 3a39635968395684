/*
 * Animates an integer from one amount to another over DURATION and reports each step through
 * OnFloatViewListenter: onFloatChangeStart with the old amount, onFloatMoneyChange on each frame,
 * then onFloatChangeFinish with the target. show reads the anchor once, when it starts, while each
 * callback reads the listener field afresh, so a listener set during a run gets the calls still to
 * come.
 */
package com.st.rewardsdk.luckmodule.scratchcard.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Counts the shown prize amount up from the old value to the new one next to the view it is
 * attached to, telling its listener each step.
 */
public class ShowRewardView extends FrameLayout {
    private static final long DURATION = 1000;
    private View mAnchor;
    private OnFloatViewListenter mListenter;
    private ValueAnimator mAnimator;

    public ShowRewardView(Context context) {
        super(context);
    }

    public ShowRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view the amount floats from; the float is placed over it.
     */
    public void attachViewFrom(View anchor) {
        mAnchor = anchor;
    }

    public void setFloatViewListenter(OnFloatViewListenter listenter) {
        mListenter = listenter;
    }

    public void show(final int from, final int to) {
        // Only one count runs at a time; ValueAnimator.cancel also fires onAnimationEnd, so the
        // earlier run still reports onFloatChangeFinish with its own target.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mAnchor != null) {
            // Each getTop is relative to that view's own parent, so the tops line up only when
            // both views share one.
            setTranslationY(mAnchor.getTop() - getTop());
        }
        if (mListenter != null) {
            mListenter.onFloatChangeStart(from);
        }
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (mListenter != null) {
                    // The second value is what is still to come: counting 100 to 150, a frame at
                    // 120 passes 120 and 30.
                    mListenter.onFloatMoneyChange(value, to - value);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListenter != null) {
                    mListenter.onFloatChangeFinish(to);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling fires onAnimationEnd too, so finish is reported with the full target even
        // when the count stopped early.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public interface OnFloatViewListenter {
        void onFloatMoneyChange(int money, int surplus);

        void onFloatChangeStart(int fromMoney);

        void onFloatChangeFinish(int toMoney);
    }
}
