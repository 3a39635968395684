// Replacement for DanmukuLight's DanMuView (com.anbetter:danmukulight, not served by any reachable
// registry): after prepare(), the items it is given scroll from its right edge to its left edge, one
// after another in each of the lines that fit its height; release() clears them and stops.
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.anbetter.danmuku.model.DanMuModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DanMuView extends View {

    /** Scroll speed, in view widths per second. */
    private static final float SPEED = 0.125f;

    private final LinkedList<DanMuModel> mWaiting = new LinkedList<>();
    private final List<Item> mShown = new ArrayList<>();
    private final TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float mGap;
    private boolean mPrepared;
    private long mLastFrame;

    private static final class Item {
        final StaticLayout layout;
        final int line;
        float x;

        Item(StaticLayout layout, int line, float x) {
            this.layout = layout;
            this.line = line;
            this.x = x;
        }
    }

    public DanMuView(Context context) {
        this(context, null);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = 24f * getResources().getDisplayMetrics().density;
    }

    /** Starts scrolling; items added before wait until now. */
    public void prepare() {
        mPrepared = true;
        mLastFrame = 0;
        invalidate();
    }

    public void add(DanMuModel model) {
        mWaiting.add(model);
        invalidate();
    }

    /** Drops every item and stops until the next prepare(). */
    public void release() {
        mPrepared = false;
        mWaiting.clear();
        mShown.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPrepared || getWidth() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float dx = mLastFrame == 0 ? 0f : (now - mLastFrame) * SPEED * getWidth() / 1000f;
        mLastFrame = now;
        Iterator<Item> it = mShown.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            item.x -= dx;
            if (item.x + item.layout.getWidth() < 0) {
                it.remove();
            }
        }
        while (!mWaiting.isEmpty() && place(mWaiting.peek())) {
            mWaiting.poll();
        }
        for (Item item : mShown) {
            canvas.save();
            canvas.translate(item.x, item.line * lineHeight(item.layout));
            item.layout.draw(canvas);
            canvas.restore();
        }
        if (!mShown.isEmpty() || !mWaiting.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    /** Puts the model on the first line whose last item has fully come in, if any. */
    private boolean place(DanMuModel model) {
        mPaint.setTextSize(model.getTextSize());
        mPaint.setColor(model.getTextColor());
        CharSequence text = model.getText();
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, mPaint));
        StaticLayout layout = new StaticLayout(text, new TextPaint(mPaint), Math.max(1, width),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int lines = Math.max(1, getHeight() / lineHeight(layout));
        for (int line = 0; line < lines; line++) {
            float end = -Float.MAX_VALUE;
            for (Item item : mShown) {
                if (item.line == line) end = Math.max(end, item.x + item.layout.getWidth());
            }
            if (end + mGap <= getWidth()) {
                mShown.add(new Item(layout, line, getWidth()));
                return true;
            }
        }
        return false;
    }

    private static int lineHeight(StaticLayout layout) {
        return Math.max(1, layout.getHeight());
    }
}
