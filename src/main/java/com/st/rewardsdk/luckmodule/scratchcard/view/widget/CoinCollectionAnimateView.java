/*
 * Flies six coin images from a screen point to a target view. start converts both screen positions
 * into this layout's coordinates, adds each coin as a child and runs a staggered translation on
 * it. Each finished animation removes its coin and itself from mRunning, and onDestroy cancels
 * whatever is still running and clears the children.
 */
package com.st.rewardsdk.luckmodule.scratchcard.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.st.rewardsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A handful of coins that fly from a point on screen to the coin balance, then vanish.
 */
public class CoinCollectionAnimateView extends FrameLayout {
    private static final int COIN_COUNT = 6;
    /**
     * Holds the animations still running, so onDestroy can cancel them.
     */
    private final List<Animator> mRunning = new ArrayList<>();

    public CoinCollectionAnimateView(Context context) {
        super(context);
    }

    public CoinCollectionAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param fromXY the start point on screen
     * @param target the view the coins land on
     */
    public void start(int[] fromXY, View target) {
        int[] self = new int[2];
        getLocationOnScreen(self);
        int[] to = new int[2];
        target.getLocationOnScreen(to);
        // 24 dp in pixels, e.g. 72 px at density 3.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COIN_COUNT; i++) {
            final ImageView coin = new ImageView(getContext());
            coin.setImageResource(R.drawable.luck_coin);
            addView(coin, new LayoutParams(size, size));
            // Subtracting this view's screen position turns screen coordinates into translation
            // values. Each coin starts half a coin further right than the one before; at density
            // 3, coin 2 starts 72 px right of the point.
            float startX = fromXY[0] - self[0] + i * size / 2f;
            float startY = fromXY[1] - self[1];
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(coin, "translationX", startX, to[0] - self[0]),
                    ObjectAnimator.ofFloat(coin, "translationY", startY, to[1] - self[1]));
            set.setDuration(600);
            // Staggered by 80 ms, so the sixth coin starts at 400 ms and lands at 1000 ms.
            set.setStartDelay(i * 80L);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRunning.remove(animation);
                    removeView(coin);
                }
            });
            mRunning.add(set);
            set.start();
        }
    }

    public void onDestroy() {
        // Cancelling an Animator also calls onAnimationEnd, which removes from mRunning, so the
        // loop walks a copy.
        for (Animator animator : new ArrayList<>(mRunning)) {
            animator.cancel();
        }
        mRunning.clear();
        removeAllViews();
    }
}
