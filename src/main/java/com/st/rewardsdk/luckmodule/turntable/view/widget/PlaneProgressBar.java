/*
 * A bar drawn as two rounded rectangles: a full-width track, then a fill whose width is progress /
 * max of the view's width.
 */
package com.st.rewardsdk.luckmodule.turntable.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat rounded bar filled in proportion to progress / max.
 */
public class PlaneProgressBar extends View {
    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;

    public PlaneProgressBar(Context context) {
        this(context, null);
    }

    public PlaneProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrack.setColor(Color.parseColor("#FFE0B2"));
        mFill.setColor(Color.parseColor("#FB8C00"));
    }

    public void setMax(int max) {
        // Keeping max at least 1 keeps the division in onDraw from dividing by zero.
        mMax = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Progress is held between 0 and the current max.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives the bar fully rounded ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrack);
        // With a width of 200, progress 30 and max 100, the fill ends at x = 60.
        mRect.right = getWidth() * mProgress / (float) mMax;
        canvas.drawRoundRect(mRect, radius, radius, mFill);
    }
}
