/*
 * Fills the view with a diagonal two-colour gradient, clipped to a rectangle with separate
 * rounding for each corner. Callers add pairs of start and end colours as stops, then call
 * setColorPosition with a stop index and a fraction. On each draw, updateGradient blends the
 * current pair toward the next one by that fraction, builds a new gradient from the top-left to
 * the bottom-right corner, and rebuilds the clip path at the current size. With no stops, or an
 * index past the end, both colours stay at the fixed defaults.
 */
package com.galdedor.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LinearGradientView1 extends View {

    private Paint paint;
    private int defaultStartColor = 0xFFFF5C54;
    private int defaultEndColor = 0xFFFF9C3C;
    /**
     * Each pair holds the start colour (first) and end colour (second) of one stop.
     */
    private List<Pair<Integer, Integer>> colorStops;
    private float fraction;
    private int colorIndex;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private LinearGradient gradient;
    private Path clipPath = new Path();
    /**
     * Eight values give an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects; here each corner gets equal x and y
     * radii.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public LinearGradientView1(Context context) {
        super(context);
        initPaint();
    }

    public LinearGradientView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LinearGradientView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topLeft;
        cornerRadii[2] = topRight;
        cornerRadii[3] = topRight;
        cornerRadii[4] = bottomRight;
        cornerRadii[5] = bottomRight;
        cornerRadii[6] = bottomLeft;
        cornerRadii[7] = bottomLeft;
        invalidate();
    }

    public void addColorStop(int startColor, int endColor) {
        if (this.colorStops == null) {
            this.colorStops = new ArrayList<>();
        }
        this.colorStops.add(new Pair<>(startColor, endColor));
        invalidate();
    }

    public void setColorResources(int startColorRes, int endColorRes) {
        int startColor = getResources().getColor(startColorRes);
        int endColor = getResources().getColor(endColorRes);
        addColorStop(startColor, endColor);
    }

    /**
     * Only empties the list; no redraw is requested, so the change appears on the next draw.
     */
    public void clearColorStops() {
        if (this.colorStops != null) {
            this.colorStops.clear();
        }
    }

    private void initPaint() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
    }

    /**
     * fraction is the blend from the stop at currentIndex toward the next one; 0 shows that stop
     * unchanged.
     */
    public void setColorPosition(int currentIndex, float fraction) {
        this.fraction = fraction;
        this.colorIndex = currentIndex;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A redraw on resize is enough, because the gradient and clip path are rebuilt from
        // getWidth and getHeight on every draw.
        invalidate();
    }

    private void updateGradient() {
        Pair<Integer, Integer> nextPair = null;
        int startColor1 = defaultStartColor;
        int startColor2 = defaultStartColor;
        int endColor1 = defaultEndColor;
        int endColor2 = defaultEndColor;
        if (this.colorStops != null && this.colorIndex < this.colorStops.size()) {
            Pair<Integer, Integer> currentPair = this.colorStops.get(this.colorIndex);
            // The last stop has no next pair, so both of its colours blend toward the default
            // start colour instead.
            if (this.colorIndex + 1 < this.colorStops.size()) {
                nextPair = this.colorStops.get(this.colorIndex + 1);
            }
            startColor1 = currentPair.first;
            if (nextPair != null) {
                startColor2 = nextPair.first;
            }
            endColor1 = currentPair.second;
            if (nextPair != null) {
                endColor2 = nextPair.second;
            } else {
                endColor2 = startColor2;
            }
        }
        // Example: with stops (A,B) and (C,D), index 0 and fraction 0.25, the gradient runs from a
        // colour a quarter of the way from A to C to one a quarter of the way from B to D.
        int startColor = (Integer) this.argbEvaluator.evaluate(this.fraction, startColor1, startColor2);
        int endColor = (Integer) this.argbEvaluator.evaluate(this.fraction, endColor1, endColor2);
        gradient = new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateGradient();
        // Clipping first makes the rectangle fill only the rounded shape.
        canvas.clipPath(clipPath);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

}
