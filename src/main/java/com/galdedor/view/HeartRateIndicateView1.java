/*
 * Slides an indicator icon along a bar made of three child items, one for each stage of a progress
 * value: 0 to 59.9, 60 to 90, and 90.1 to 153. updateIndicator picks the stage and turns the
 * progress into a 0..1 fraction within it. It then places the icon at the summed widths of the
 * earlier items plus that fraction of the stage item's width, shifted left by a dimension offset.
 * Views are bound after inflation, and a one-shot pre-draw listener repeats the placement once the
 * item widths are known.
 */
package com.galdedor.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.walk.steps.mm.R;

public class HeartRateIndicateView1 extends ConstraintLayout {
    private ImageView indicateIcon;
    private View itemOne;
    private View itemTwo;

    private final float stageOneStart = 0f;
    private final float stageOneEnd = 59.9f;
    private final float stageTwoStart = 60f;
    private final float stageTwoEnd = 90f;
    private final float stageThreeStart = 90.1f;
    private final float stageThreeEnd = 153f;
    private float progress;
    private View itemThree;

    public HeartRateIndicateView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        updateIndicator();
    }

    private void bindViews() {
        indicateIcon = (ImageView) findViewById(R.id.img_indicate_one);
        itemOne = findViewById(R.id.item_one);
        // Item widths are still 0 right after inflation, so if progress is set the placement is
        // redone once before the first draw. The listener then removes itself, and returning false
        // cancels that draw pass so the next one shows the moved icon.
        itemOne.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (progress > 0) {
                    updateIndicator();
                }
                itemOne.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        itemTwo = findViewById(R.id.item_two);
        itemThree = findViewById(R.id.item_three);
        indicateIcon.setX(-getContext().getResources().getDimensionPixelOffset(R.dimen.report_icon_indicate_offset));
    }

    public void updateIndicator() {
        // Progress at or below 59.9, including negative values, uses stage one. Values strictly
        // between 59.9 and 60, or between 90 and 90.1, match no branch and leave the icon where it
        // was.
        if (progress <= stageOneEnd) {
            float fraction = clampFraction(stageOneStart, stageOneEnd, progress);
            moveIndicator(itemOne, 0, fraction);
        } else if (progress >= stageTwoStart && progress <= stageTwoEnd) {
            float fraction = clampFraction(stageTwoStart, stageTwoEnd, progress);
            moveIndicator(itemTwo, itemOne.getWidth(), fraction);
        } else if (progress >= stageThreeStart) {
            float fraction = clampFraction(stageThreeStart, stageThreeEnd, progress);
            moveIndicator(itemThree, itemOne.getWidth() + itemTwo.getWidth(), fraction);
        }
    }

    private void moveIndicator(View view, float stageDisplacement, float fraction) {
        int width = view.getWidth();
        indicateIcon.setX(stageDisplacement + width * fraction - getContext().getResources().getDimensionPixelOffset(R.dimen.report_icon_indicate_offset));
    }

    public void setProgress(float progress) {
        // An unchanged value skips repositioning the icon.
        if (progress != this.progress) {
            this.progress = progress;
            updateIndicator();
        }
    }

    private float clampFraction(float stageStart, float stageEnd, float progress) {
        // Values past the stage end, such as 200 in stage three, give a fraction above 1 and are
        // clamped to 1.
        float fraction = (progress - stageStart) / (stageEnd - stageStart);
        if (fraction > 1) {
            return 1;
        } else if (fraction < 0) {
            return 0;
        } else {
            return fraction;
        }
    }

}
