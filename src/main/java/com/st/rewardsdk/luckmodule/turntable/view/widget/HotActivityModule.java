package com.st.rewardsdk.luckmodule.turntable.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The "hot activities" block that stacks the lucky games' entrances one under another.
 */
public class HotActivityModule extends LinearLayout {

    public HotActivityModule(Context context) {
        this(context, null, 0);
    }

    public HotActivityModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotActivityModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }
}
