/*
 * Draws a white strip with a half-circle notch cut into the middle of its left and right edges and
 * a dashed horizontal line between the notches. init builds the Paints and notch radius once,
 * onSizeChanged records the size, and onDraw composes the shape in an offscreen layer.
 */
package com.cytarel.earn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.taskmodule.common.utils.DeviceUtils;

public class DashLineView extends View {

    private Paint clearPaint;
    private Paint eraserPaint;
    private Paint dashPaint;

    private int width;
    private int height;
    private int radius;

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Rendering is switched to software so the DST_OUT erase below is drawn by the software
        // canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        radius = DeviceUtils.dp2px(context, 10);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(context.getResources().getColor(R.color.white));

        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(DeviceUtils.dp2px(context, 1));
        dashPaint.setAntiAlias(true);
        // Dashes and gaps are each 10 px long, starting with a dash.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        dashPaint.setColor(context.getResources().getColor(com.walk.steps.mm.R.color.dash_color));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer confines the DST_OUT circles to erasing the white rectangle drawn
        // inside it, so the notches become transparent instead of punching through whatever lies
        // behind the view.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), clearPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, width, height, clearPaint);
        // Circles centred on x = 0 and x = width leave only their inner half inside the view.
        canvas.drawCircle(0, height / 2, radius, eraserPaint);
        canvas.drawCircle(width, height / 2, radius, eraserPaint);
        // The line stops 5 px short of each notch: with width 300 and radius 30 it runs from x =
        // 35 to x = 265.
        canvas.drawLine(radius + 5, height / 2, width - radius - 5, height / 2, dashPaint);
        canvas.restoreToCount(sc);
    }
}
