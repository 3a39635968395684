/*
 * Draws a gauge of 85 tick marks on an arc of about 239 degrees centred on 12 o'clock, with a
 * label every 8 ticks and a glowing dot as the needle. layoutTicks rebuilds the ticks, the arc
 * bounds and the needle angle, and it runs at construction, on resize and when the value changes.
 * setProgress maps a 0..1 fraction to the needle angle, redraws, and reports progress times
 * maxValue to the listener. The ValueAnimator drives that fraction from 0 to 1 over two seconds.
 */
package com.cytarel.report.bmi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.snail.utilsdk.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BmiDialBar extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Four ticks make one scale unit, so each tick stands for 0.25 and spans 2.8125 degrees.
     */
    private int tickCount = 85;
    private float tickAngle = 2.8125f;
    /**
     * 85 × 2.8125 = 239.0625 degrees in total, with halfSweep = 119.53125 on each side of
     * vertical.
     */
    private float sweepAngle;
    private float halfSweep;

    private Paint arcPaint;
    private Paint minorTickPaint;
    private Paint midTickPaint;
    private Paint majorTickPaint;
    private Paint textPaint;
    private Paint needlePaint;

    private int arcRadius = 0;
    private int verticalOffset = 0;
    private int arcInset = 0;
    private int textGap = 0;
    private int majorTickLength = 0;
    private int midTickLength = 0;
    private int minorTickLength = 0;

    /**
     * Scale value at the first tick; maxValue is where the needle heads, not the top of the scale,
     * whose last tick reads 14 + 84/4 = 35.
     */
    private int minValue = 14;
    private float maxValue = 27.5f;

    private List<Tick> ticks = new ArrayList<>();
    private RectF arcRect = new RectF();

    private float progress;
    private float needleAngle;

    private ValueAnimator animator;

    private OnValueChangeListener listener;

    public BmiDialBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BmiDialBar(Context context) {
        this(context, null);
    }

    public BmiDialBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }

    private void init() {
        // A software layer is needed because BlurMaskFilter is not supported under hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        arcInset = DensityUtils.dp2px(6.5f);
        textGap = DensityUtils.dp2px(1f);
        arcRadius = DensityUtils.dp2px(76f);
        majorTickLength = DensityUtils.dp2px(11f);
        // Mid ticks are the same length as minor ticks and differ only in their paint's alpha.
        midTickLength = minorTickLength = DensityUtils.dp2px(8f);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DensityUtils.dp2px(1f));
        arcPaint.setColor(0xFFFFFFFF);

        minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minorTickPaint.setStrokeWidth(DensityUtils.dp2px(2f));
        minorTickPaint.setColor(0x66FFFFFF);

        midTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        midTickPaint.setStrokeWidth(DensityUtils.dp2px(2f));
        midTickPaint.setColor(0x99FFFFFF);

        majorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        majorTickPaint.setStrokeWidth(DensityUtils.dp2px(2f));
        majorTickPaint.setColor(0xFFFFFFFF);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(DensityUtils.dp2px(6f));

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(0xFFFFFFFF);
        needlePaint.setStrokeWidth(DensityUtils.dp2px(8f));
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        // A SOLID blur adds a glow outside the round 8dp point that forms the needle.
        BlurMaskFilter filter = new BlurMaskFilter(10f, BlurMaskFilter.Blur.SOLID);
        needlePaint.setMaskFilter(filter);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.setDuration(2000);

        // Width and height are still 0 here, so onSizeChanged recomputes the arc bounds.
        layoutTicks();
    }

    private float computeSweepAngle() {
        return tickCount * tickAngle;
    }

    public void startAnimation() {
        // Cancelling first makes each call restart the sweep from progress 0.
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        setProgress(fraction);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setValue(float value) {
        // Only the needle target changes; layoutTicks ends by rerunning setProgress with the
        // current progress, so the needle moves at once.
        maxValue = value;
        layoutTicks();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutTicks();
    }

    private void layoutTicks() {
        sweepAngle = computeSweepAngle();
        halfSweep = sweepAngle / 2f;

        ticks.clear();
        for (int i = 0; i < tickCount; i++) {
            Tick tick = new Tick();
            // Every eighth tick is labelled: i=0 gives 14, i=8 gives 16, up to i=80 giving 34,
            // since i/4 is integer division.
            if (i % 8 == 0) {
                tick.length = majorTickLength;
                tick.paint = majorTickPaint;
                tick.label = minValue + i / 4 + "";
            } else if (i % 4 == 0) {
                tick.length = midTickLength;
                tick.paint = midTickPaint;
            } else {
                tick.length = minorTickLength;
                tick.paint = minorTickPaint;
            }
            // Angles run clockwise from 12 o'clock, so tick 0 sits at −119.53125 and tick 84 at
            // 116.71875.
            tick.angle = -halfSweep + i * tickAngle;
            ticks.add(tick);
        }

        int halfLength = arcRadius + arcInset;
        // A square of half-side arcRadius plus arcInset around the view centre, so the arc runs
        // just outside the tick tops at arcRadius; the top edge is also raised by verticalOffset.
        arcRect.left = getWidth() / 2 - halfLength;
        arcRect.top = getHeight() / 2 - halfLength - verticalOffset;
        arcRect.right = getWidth() / 2 + halfLength;
        arcRect.bottom = getHeight() / 2 + halfLength;

        // Reapplied so the needle angle picks up a changed maxValue or sweep.
        setProgress(progress);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Degrees from the scale start are 4 ticks per unit times the units above minValue;
        // maxValue 27.5 at progress 1 gives 4 × 13.5 × 2.8125 = 151.875, so needleAngle = 151.875
        // − 119.53125 = 32.34375.
        float valueDegree = 4 * (maxValue - minValue) * tickAngle * progress;
        needleAngle = valueDegree - halfSweep;
        // The clamps pin values below 14 or above 35.25 to the two ends of the arc.
        needleAngle = Math.max(-halfSweep, needleAngle);
        needleAngle = Math.min(halfSweep, needleAngle);

        invalidate();

        if (listener != null) {
            // Reports progress × maxValue, counting from 0 rather than from minValue; progress 0.5
            // with maxValue 27.5 reports 13.75.
            listener.onValueChanged(progress * maxValue);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Tick tick : ticks) {
            tick.draw(canvas);
        }
        // Canvas angle 0 is 3 o'clock, so subtracting 90 moves the start to 12 o'clock before it
        // steps back by halfSweep.
        canvas.drawArc(arcRect, -halfSweep - 90f, sweepAngle, false, arcPaint);

        canvas.save();
        // Uses the same pivot as the ticks, so the needle follows the scale.
        canvas.rotate(needleAngle, getWidth() / 2, getHeight() / 2 - verticalOffset);
        // The point sits arcRect.height()/2 above the pivot, which puts it on the arc when
        // verticalOffset is 0.
        canvas.drawPoint(getWidth() / 2, getHeight() / 2 - verticalOffset - arcRect.height() / 2f, needlePaint);
        canvas.restore();
    }

    private class Tick {
        int length;
        float angle;
        Paint paint;
        String label;

        void draw(Canvas canvas) {
            canvas.save();
            // Each tick is drawn straight up at 12 o'clock on a canvas rotated by its angle, and
            // restore undoes the rotation for the next tick.
            canvas.rotate(angle, getWidth() / 2, getHeight() / 2 - verticalOffset);
            // Lines start on the circle of radius arcRadius and run inward by the tick's length.
            int y = getHeight() / 2 - verticalOffset - arcRadius;
            canvas.drawLine(getWidth() / 2, y, getWidth() / 2, y + length, paint);
            if (!TextUtils.isEmpty(label)) {
                float measuredWidth = textPaint.measureText(label);
                // The label is centred horizontally, and its baseline sits below the tick end by
                // textGap plus the label's own measured width.
                canvas.drawText(label, (getWidth() - measuredWidth) / 2, y + length + textGap + measuredWidth, textPaint);
            }
            canvas.restore();
        }
    }
}
