/*
 * A ViewPager whose page swiping can be switched off at run time; swiping is on by default.
 */
package com.raltania.diet.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager布局[实现允许禁止或开启其左右滑动]
 */
public class MyViewPager1 extends ViewPager {
    private boolean swipeEnabled = true;

    public MyViewPager1(Context context) {
        super(context);
    }

    public MyViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 控制是否允许左右滑动
    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // When disabled, the pager neither intercepts child touches nor handles its own, so
        // children still get their events but dragging never moves pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }
}
