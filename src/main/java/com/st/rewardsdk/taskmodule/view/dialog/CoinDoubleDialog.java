/*
 * A coin dialog that never offers doubling. Unless ignoreAnim() was called before show(), it
 * scales the count from 30% to full size over 400 ms.
 */
package com.st.rewardsdk.taskmodule.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * The result of a doubling: the coins gained, popping in (unless ignoreAnim()), with no further
 * offer.
 */
public class CoinDoubleDialog extends CoinDialog {

    private boolean mIgnoreAnim;

    public CoinDoubleDialog(Context context) {
        super(context);
    }

    public void ignoreAnim() {
        mIgnoreAnim = true;
    }

    @Override
    protected void bindButtons() {
        mTvDouble.setVisibility(View.GONE);
        // bindButtons runs from CoinDialog.show() just before the dialog appears, so the pop
        // starts as it opens.
        if (!mIgnoreAnim) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(mTvCount, "scaleX", 0.3f, 1f),
                    ObjectAnimator.ofFloat(mTvCount, "scaleY", 0.3f, 1f));
            set.setDuration(400);
            set.start();
        }
    }
}
