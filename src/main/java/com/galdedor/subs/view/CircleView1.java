package com.galdedor.subs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.walk.steps.mm.R;

/** A row of dots, one a page of the bound pager, with the current page's dot filled. */
public class CircleView1 extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public CircleView1(Context context) {
        this(context, null);
    }

    public CircleView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the page count from the pager's adapter and follows its page changes. */
    public void bindViewPager(ViewPager pager) {
        if (pager == null) {
            return;
        }
        count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = dot();
        int width = count == 0 ? 0 : (2 * count - 1) * dot * 2;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dot * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = dot();
        float start = (getWidth() - (2 * count - 1) * radius * 2) / 2f + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(getResources().getColor(i == current ? R.color.indicator_on : R.color.indicator_off));
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }

    private int dot() {
        return Math.round(3 * getResources().getDisplayMetrics().density);
    }
}
