package com.galdedor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.walk.steps.mm.R;

/**
 * A BMI scale from 15 to 40 in four bands (under 18.5, under 25, under 30, above) with a marker
 * at the BMI; a BMI of 0 (unknown) shows no marker.
 */
public class BmiIndicateView1 extends View {

    private static final float MIN = 15f;
    private static final float MAX = 40f;
    private static final float[] BOUNDS = {MIN, 18.5f, 25f, 30f, MAX};
    private static final int[] COLORS = {
            R.color.bmi_result_bmi_body_underweight_color1, R.color.bmi_result_bmi_body_healthy_color1,
            R.color.bmi_result_bmi_body_overweight_color1, R.color.bmi_result_bmi_body_obese_color1};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float bmi;

    public BmiIndicateView1(Context context) {
        this(context, null);
    }

    public BmiIndicateView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
        invalidate();
    }

    /** The marker's place along the scale, 0 to 1. */
    float markerFraction() {
        return (Math.max(MIN, Math.min(bmi, MAX)) - MIN) / (MAX - MIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        float barTop = getHeight() * 0.4f;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(getResources().getColor(COLORS[i]));
            canvas.drawRect(left + width * (BOUNDS[i] - MIN) / (MAX - MIN), barTop,
                    left + width * (BOUNDS[i + 1] - MIN) / (MAX - MIN), getHeight(), paint);
        }
        if (bmi > 0) {
            paint.setColor(getResources().getColor(R.color.toolbar_text_color));
            float x = left + width * markerFraction();
            canvas.drawCircle(x, barTop / 2, barTop / 2, paint);
        }
    }
}
