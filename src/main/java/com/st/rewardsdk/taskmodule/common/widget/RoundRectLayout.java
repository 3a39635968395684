/*
 * Clips a frame layout and everything it draws to a rounded rectangle. The path is rebuilt
 * whenever the size changes and is applied around the whole draw pass.
 */
package com.st.rewardsdk.taskmodule.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.st.rewardsdk.taskmodule.common.utils.DeviceUtils;

/**
 * A frame whose background and children are clipped to rounded corners (8dp).
 */
public class RoundRectLayout extends FrameLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundRectLayout(Context context) {
        this(context, null);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is 8dp in pixels, for example 16 at density 2.
        mRadius = DeviceUtils.dp2px(context, 8f);
        // A layout is flagged by default to skip its own draw(). Clearing that flag makes draw()
        // run, so the clip covers the background and the children too.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to the saved count removes the clip before the siblings drawn after this view.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
