/*
 * Draws a flat horizontal progress bar as two lines across the padded width: a full-width
 * background track and, over it, a fill line proportional to getProgress()/getMax(). Colours and
 * line thicknesses come from styleable attributes with built-in defaults. contentWidth, computed
 * during measuring, is the width both lines use when drawing.
 */
package com.galdedor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.snail.utilsdk.DensityUtils;
import com.walk.steps.mm.R;

public class HorizontalProgressBar1 extends ProgressBar {

    protected int progressWidth = DensityUtils.dpToPx(2);
    protected int progressColor = 0xFF13A2FF;
    protected int backgroundColor = 0xFFD3D6DA;
    protected int backgroundWidth = DensityUtils.dpToPx(2);

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int contentWidth;

    public HorizontalProgressBar1(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar1);
        // Indices 0 and 2 hold the fill and track colours; 1 and 3 hold their thicknesses.
        progressColor = array.getColor(0, 0xFF13A2FF);
        backgroundColor = array.getColor(2, 0xFFD3D6DA);
        progressWidth = (int) array.getDimension(1, progressWidth);
        backgroundWidth = (int) array.getDimension(3, backgroundWidth);
        array.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes from the measure specs as given, whatever their mode.
        setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the two lines below are painted.
        canvas.save();
        // Lines run from the left padding along the vertical middle of the view.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean overflow = false;
        float fraction = getProgress() * 1.0f / getMax();
        // The fill width is truncated to whole pixels: a contentWidth of 200 at progress 30 of max
        // 100 gives 60.
        float progressFillWidth = (int) (contentWidth * fraction);

        if (progressFillWidth > contentWidth) {
            progressFillWidth = contentWidth;
            overflow = true;
        }

        // When the fill would pass the content width it is capped, and the track is not drawn
        // because the fill covers it.
        if (!overflow) {
            paint.setColor(backgroundColor);
            paint.setStrokeWidth(backgroundWidth);
            canvas.drawLine(0, 0, contentWidth, 0, paint);
        }

        // At zero progress only the track appears.
        if (progressFillWidth > 0) {
            paint.setColor(progressColor);
            paint.setStrokeWidth(progressWidth);
            canvas.drawLine(0, 0, progressFillWidth, 0, paint);
        }

        canvas.restore();
    }

}
