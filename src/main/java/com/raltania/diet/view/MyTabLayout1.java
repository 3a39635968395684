/*
 * Lets chosen tabs of a TabLayout ignore touches and report a press instead. It keeps the tab
 * strip, the TabLayout's first child, and attaches an OnTouchListener to the tab view at a given
 * index. A blocked tab's listener swallows every event and passes ACTION_DOWN to the callback. All
 * listeners read one shared callback field, so the callback from the most recent call is the one
 * every tab reports to.
 */
package com.raltania.diet.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tab布局【实现Tab的部分或全部内容可Touch或可不Touch】
 */
public class MyTabLayout1 extends TabLayout {
    // tabStrip是LinearLayout类型的私有属性，这里再做一下引用
    private LinearLayout tabStrip;

    public MyTabLayout1(Context context) {
        this(context, null);
    }

    public MyTabLayout1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reading child 0 here relies on TabLayout having added its strip by the time the super
        // constructor returns.
        tabStrip = (LinearLayout) getChildAt(0);
    }

    /**
     * 设置Tab的Touch监听
     *
     * @param consumeTouch
     *            为false时该Tab拦截Touch事件（不响应点击），按下时回调；为true时交由Tab默认处理
     * @param tabIndex
     *            Tab的下标
     */
    public void setTabTouchListener(final boolean consumeTouch, final int tabIndex, TabTouchCallback callback) {
        // Assigned before the index check, so even an out-of-range index replaces the callback for
        // all tabs.
        this.touchCallback = callback;
        int childCount = tabStrip.getChildCount();
        if (tabIndex < 0 || tabIndex >= childCount) {
            return;
        }

        // 设置TouchEvent监听
        tabStrip.getChildAt(tabIndex).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!consumeTouch && touchCallback != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchCallback.onTabTouched(tabIndex);
                }
                // Returning true when consumeTouch is false consumes the event and the tab never
                // sees a click; returning false lets the tab's own handling run.
                return !consumeTouch;
            }
        });
    }

    /**
     * Applies the same flag and callback to each index in turn; out-of-range indexes are skipped
     * one by one.
     */
    public void setTabTouchListeners(boolean consumeTouch, int[] tabIndexes, TabTouchCallback callback) {
        for (int i=0; i < tabIndexes.length; i++) {
            setTabTouchListener(consumeTouch, tabIndexes[i], callback);
        }
    }

    private TabTouchCallback touchCallback;

    public static interface TabTouchCallback {
        void onTabTouched(int tabIndex);
    }
}
