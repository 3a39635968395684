/*
 * Draws a circular progress ring with two arcs: a full track circle, then a fill arc that starts
 * at twelve o'clock and runs clockwise. The fill's sweep comes from the stored percent, clamped to
 * 0..100. setProgress only stores the value and asks for a redraw, and onDraw works out the ring's
 * box from the current size and padding on each pass.
 */
package com.galdedor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.walk.steps.mm.R;

/** A ring that fills clockwise from the top with the percent; 100 and above is a full ring. */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 8 dp, so on a density-2 screen it is 16 px wide.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int percent) {
        progress = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke's outer edge inside the padded area
        // instead of clipped at the view's edge.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(getResources().getColor(R.color.progress_track));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.progress_fill));
        // An angle of -90 degrees is the top of the ring. A progress of 25 sweeps 90 degrees, to
        // three o'clock; 150 is clamped to a full 360, and -5 to nothing.
        canvas.drawArc(oval, -90, 360f * Math.max(0, Math.min(progress, 100)) / 100f, false, paint);
    }
}
