/*
 * Scanner-style overlay: a FrameLayout that draws a translucent grid over its area and slides a
 * full-width ImageView child down and back up in a loop. setVisibility drives startScan and
 * stopScan, the scanning flag decides in onAnimationEnd whether the loop restarts, and the repeat
 * callback flips the image for the return sweep.
 */
package com.dorvinia.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ScanLightView1 extends FrameLayout implements Animation.AnimationListener {
    private Animation scanAnimation;
    private int viewWidth;
    private int viewHeight;
    private ImageView imageView;
    private Handler handler = new Handler();
    private boolean scanning;
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public ScanLightView1(Context context) {
        this(context, null);
    }

    public ScanLightView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanLightView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // FrameLayout skips onDraw by default; this enables it so the grid is painted.
        setWillNotDraw(false);
        imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(Color.parseColor("#6645caba"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    private void drawGrid(Canvas canvas) {
        // Lines are spaced 26 px and counted by integer division, so with a height of 100 the
        // horizontal lines sit at 0, 26 and 52 only, and no line lands on the far edge.
        for (int j = 0; j < viewHeight / 26; j++) {
            canvas.drawLine(0, j * 26, viewWidth, j * 26, gridPaint);
        }
        for (int i = 0; i < viewWidth / 26; i++) {
            canvas.drawLine(i * 26, 0, i * 26, viewHeight, gridPaint);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startScan();
        } else {
            stopScan();
        }
    }

    public void stopScan() {
        // scanning is cleared first so that an end callback does not restart the sweep.
        scanning = false;
        imageView.clearAnimation();
        imageView.setRotation(0);
        handler.removeCallbacksAndMessages(null);
    }

    public void startScan() {
        scanning = true;
        if (scanAnimation == null) {
            // Moves from 10% to 80% of the parent's height with no horizontal motion; one reversed
            // repeat makes each run go down then up, 2 s each way.
            scanAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0.1f,
                    Animation.RELATIVE_TO_PARENT, 0.8f);
            scanAnimation.setRepeatCount(1);
            scanAnimation.setDuration(2000);
            scanAnimation.setInterpolator(new LinearInterpolator());
            scanAnimation.setRepeatMode(Animation.REVERSE);
            scanAnimation.setAnimationListener(this);
        }
        imageView.startAnimation(scanAnimation);
    }


    @Override
    public void onAnimationStart(Animation animation) {
        imageView.setRotation(0);

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setRotation(0);
        if (scanning) {
            // Restarting here keeps the loop going, and each run fires onAnimationRepeat once, so
            // every upward sweep is flipped.
            imageView.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Turns the image upside down for the upward half; start and end put it back.
        imageView.setRotation(180);
    }
}
