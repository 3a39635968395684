package com.galdedor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.walk.steps.mm.R;

/**
 * One segment a exercise, side by side. The segments before the current one are full, the
 * current one is filled by the progress (0 to 1) and the rest are empty. A gap of stepFraction of
 * a segment's share separates two segments.
 */
public class ScheduleProgressBar1 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total = 1;
    private int current;
    private float progress;
    private float stepFraction;

    public ScheduleProgressBar1(Context context) {
        this(context, null);
    }

    public ScheduleProgressBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotal(int total) {
        this.total = Math.max(1, total);
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setStepFraction(float stepFraction) {
        this.stepFraction = stepFraction;
        invalidate();
    }

    /** How much of segment i is filled, 0 to 1. */
    float fillOf(int i) {
        if (i < current) return 1f;
        if (i > current) return 0f;
        return Math.max(0f, Math.min(progress, 1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float share = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / total;
        float gap = share * stepFraction;
        float segment = share - gap * (total - 1) / total;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < total; i++) {
            float left = getPaddingLeft() + i * (segment + gap);
            paint.setColor(getResources().getColor(R.color.progress_track));
            canvas.drawRect(left, top, left + segment, bottom, paint);
            float fill = fillOf(i);
            if (fill > 0) {
                paint.setColor(getResources().getColor(R.color.progress_fill));
                canvas.drawRect(left, top, left + segment * fill, bottom, paint);
            }
        }
    }
}
