/*
 * Draws a circular step gauge of 49 tick marks, with a numeric label on every twelfth tick, and
 * colours the ticks from the first one up to the current progress fraction. onFinishInflate
 * creates the paints, tick lengths and a 2-second decelerating animator. buildTicks rebuilds the
 * tick list and then pushes the stored progress through setProgress. setProgress sets each tick's
 * length, label, paint and rotation angle, requests a redraw and notifies the listener. Animation
 * frames feed their fraction into setProgress, and onDraw rebuilds the ticks and has each Tick
 * rotate the canvas to draw itself.
 */
package com.galdedor.view;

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

public class MainStepProgressBar extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Number of tick marks, and the divisor base for progress: tick i is lit once progress reaches
     * i / (tickCount - 1).
     */
    private int tickCount = 49;
    /**
     * Used as degrees of rotation between neighbouring ticks, not as a pixel distance.
     */
    private float tickSpacing = 5;  //刻度间隔

    private Paint outlinePaint;
    private ValueAnimator animator;
    /**
     * Last fraction passed to setProgress; 0 gives one lit tick and 1 lights all of them.
     */
    private float progress;
    private Paint inactiveTickPaint;
    private List<Tick> ticks;
    /**
     * Distance in pixels from the rotation centre to the inner end of each tick. Set in
     * onFinishInflate.
     */
    private int ringRadius = 0;
    private float ringLength;
    /**
     * Shifts the rotation centre upward from the view's vertical middle; it stays 0 unless changed
     * elsewhere.
     */
    private int centerOffsetY = 0;
    private RectF ringBounds;
    private Paint dotPaint;
    private int rectPadding = 0;
    private Paint activeTickPaint;
    private Paint labelPaint;
    private int labelOffset = 0;
    private int majorTickLength = 0;
    private int defaultTickLength = 0;
    private int minorTickLength = 0;
    private Paint glowPaint;
    /**
     * Half the total sweep in degrees, used to centre the ticks' angles around straight up.
     */
    private float radius;
    /**
     * Added to every label, so with 0 the major ticks read 0, 1500, 3000, 4500 and 6000.
     */
    private int labelBase = 0;
    private ProgressListener listener;

    public MainStepProgressBar(Context context) {
        this(context, null);
    }

    public MainStepProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Only builds the empty tick list and bounds rectangle; paints and sizes wait for
     * onFinishInflate.
     */
    public MainStepProgressBar(Context context, AttributeSet attrs, int default_style) {
        super(context, attrs, default_style);
        ticks = new ArrayList<Tick>();
        ringBounds = new RectF();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Software rendering lets mask filters such as the BlurMaskFilter set below take effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // INITIALIZE VALUES;
        rectPadding = DensityUtils.dp2px(6.5f);
        labelOffset = DensityUtils.dp2px(15);
        ringRadius = DensityUtils.dp2px(100);
        majorTickLength = DensityUtils.dp2px(11);
        defaultTickLength = minorTickLength = DensityUtils.dp2px(8);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtils.dp2px(1));
        outlinePaint.setColor(0xffD8E5EB);

        inactiveTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactiveTickPaint.setStrokeWidth(DensityUtils.dp2px(3));
        inactiveTickPaint.setColor(0xffD8E5EB);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStrokeWidth(DensityUtils.dp2px(3));
        dotPaint.setColor(0xffD8E5EB);

        activeTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeTickPaint.setStrokeWidth(DensityUtils.dp2px(3));
        activeTickPaint.setColor(0xff13A7FF);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(0xffC0E2FF);
        labelPaint.setTextSize(DensityUtils.dp2px(9));

        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setColor(0xff13A7FF);
        glowPaint.setStrokeWidth(DensityUtils.dp2px(8));
        glowPaint.setStrokeCap(Paint.Cap.ROUND);

        BlurMaskFilter filter = new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID);
        glowPaint.setMaskFilter(filter);
        // Animates from 0 to 1; each frame reaches onAnimationUpdate, which forwards the fraction
        // as the new progress.
        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.setDuration(2000);
        buildTicks();
    }

    /**
     * Total sweep in degrees: 49 ticks × 5 = 245.
     */
    private float computeRingLength() {
        int ring_size = tickCount;
        float length = ring_size * tickSpacing;
        return length;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated fraction already includes the decelerate interpolator, so the ticks fill
        // quickly at first and then slow down.
        float value = animation.getAnimatedFraction();
        setProgress(value);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // Tick centres and bounds depend on getWidth and getHeight, so they are recomputed
        // whenever the size changes.
        buildTicks();
    }

    private void buildTicks() {
        ringLength = computeRingLength();
        radius = ringLength / 2;
        // Clearing first keeps the list at exactly tickCount entries across repeated rebuilds.
        ticks.clear();
        for (int i = 0; i < tickCount; i++) {
            Tick tick = new Tick();
            ticks.add(tick);
        }
        // Bounds reach rectPadding beyond the tick ring on each side; the top edge is also raised
        // by centerOffsetY.
        int half = ringRadius + rectPadding;
        ringBounds.left = getWidth() / 2 - half;
        ringBounds.top = getHeight() / 2 - half - centerOffsetY;
        ringBounds.right = getWidth() / 2 + half;
        ringBounds.bottom = getHeight() / 2 + half;
        // Re-applies the stored progress so the new Tick objects get their lengths, paints and
        // angles.
        setProgress(progress);
    }

    /**
     * Accepts any float: values below 0 leave every tick unlit, and values of 1 or more light all
     * 49.
     */
    public void setProgress(float progress) {
        this.progress = progress;

        int index = 0;
        Tick tick;
        for (int i = 0; i < ticks.size(); i++) {
            index = i;
            tick = ticks.get(i);
            // Ticks 0, 12, 24, 36 and 48 are major ticks: they are drawn longer and carry a label
            // of labelBase + i × 125.
            if (i % 12 == 0) {
                tick.length = majorTickLength;
                tick.label = "" + (labelBase + i * 125);
            } else {
                tick.length = minorTickLength;
            }
            // Tick i is lit when i/48 ≤ progress. For example, progress 0.5 lights ticks 0 to 24,
            // and progress 0 still lights tick 0.
            tick.paint = (1f / (tickCount - 1)) * index <= progress ? activeTickPaint : inactiveTickPaint;

            // Angle = -122.5 + i × 5, so tick 0 sits at -122.5° and tick 48 at 117.5°, measured
            // clockwise from straight up.
            tick.angle = -radius + index * tickSpacing;
        }

        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ticks are rebuilt from the current size and progress before every draw.
        buildTicks();

        for (Tick mm : ticks) {
            mm.draw(canvas);
        }
    }

    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    /**
     * One gauge mark. draw reads the outer view's size and offsets, so each tick only stores its
     * own paint, angle, length and optional label.
     */
    private class Tick {
        Paint paint;
        float angle;
        int length;
        String label;

        void draw(Canvas canvas) {
            canvas.save();
            // Rotating around the gauge centre lets every tick be drawn as the same vertical line
            // above the centre.
            canvas.rotate(angle, getWidth() / 2, getHeight() / 2 - centerOffsetY);
            int top = getHeight() / 2 - centerOffsetY - ringRadius;
            // The line runs outward from radius ringRadius to ringRadius + length.
            canvas.drawLine(getWidth() / 2, top - length, getWidth() / 2, top, paint);
            if (!TextUtils.isEmpty(label)) {
                float labelLength = labelPaint.measureText(label);
                // Labels are drawn labelOffset below the tick's inner end, inside the ring, and
                // centred on the tick's axis before the rotation is undone.
                canvas.drawText(label, (getWidth() - labelLength) / 2, top + labelOffset, labelPaint);
            }
            canvas.restore();
        }
    }
}
