/*
 * Image view that shows a fixed drawable stretched to its bounds and sweeps a gradient band
 * diagonally across it, inside a circle whose diameter is the view's width. onSizeChanged builds
 * the gradient shader and its translation matrix. A repeating 2000 ms animator shifts that matrix
 * from zero to the full width and height and triggers a redraw, and onDraw paints the circle
 * through the shader. The animator runs only between attaching to and detaching from the window.
 */
package com.galdedor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.walk.steps.mm.R;

public class MainNoAdView1 extends AppCompatImageView {

    private Paint paint;
    private LinearGradient shader;
    private Matrix matrix;
    private ValueAnimator animator;
    private int viewWidth;
    private int viewHeight;
    private float offsetX = 0;
    private float offsetY = 0;

    public MainNoAdView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MainNoAdView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setScaleType(ImageView.ScaleType.FIT_XY);
        setImageResource(R.drawable.icon_main_vip);
        initAnimator();
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Offsets grow with the animated value: in a 100 by 60 view, a value of 0.5 moves
                // the gradient 50 px right and 30 px down.
                offsetX = viewWidth * value;
                offsetY = viewHeight * value;
                if (matrix != null) {
                    matrix.setTranslate(offsetX, offsetY);
                }
                if (shader != null) {
                    shader.setLocalMatrix(matrix);
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // The shader and matrix are built only once the view has a non-zero width. Until then
        // onDraw skips the circle, and animation updates skip the matrix and shader.
        if (viewWidth > 0) {
            // Colour stops sit at 10%, 20%, 30% and 60% along the diagonal, and CLAMP extends the
            // edge colours beyond them.
            shader = new LinearGradient(0, 0, viewWidth, viewHeight,
                    new int[]{0x00FFFFFF, 0x73FFFFFF, 0x00FFFFFF, 0x00000000}, new float[]{0.1f, 0.2f, 0.3f, 0.6f},
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);
            matrix = new Matrix();
            matrix.setTranslate(0, 0);
            shader.setLocalMatrix(matrix);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            // Integer division rounds the centre and radius down to whole pixels for odd sizes.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if the view is shown when attached; cancelling first restarts the sweep from
        // zero.
        if (animator != null && isShown()) {
            animator.cancel();
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

}
