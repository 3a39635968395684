/*
 * Draws a circular progress ring with a full background track and a gradient arc that starts at
 * twelve o'clock, and shows either a line of text or the view's image in the centre. showText and
 * showPauseIcon choose the centre content, and setProgress sets the arc length. onSizeChanged
 * computes the arc bounds and the shader that onDraw uses. The internal TextView is never added to
 * a parent, so this view measures, lays out and draws it itself.
 */
package com.galdedor.training;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.snail.utilsdk.DensityUtils;
import com.walk.steps.mm.R;

public class TimerButton extends AppCompatImageView {
    /*数字或描绘的文字*/
    private TextView textView;
    /*圆环的度数，范围从0-1*/
    private float progress;
    /*圆环的颜色*/
    private int progressColor;
    /*完成时的图标*/
    private int doneIconRes;
    /*暂停图标*/
    private int okIconRes;
    /*线的宽度*/
    private int strokeWidth;
    /*圆弧的渐变颜色*/
    private Shader gradientShader;
    /*圆弧画笔*/
    private Paint progressPaint;
    /*圆环的背景颜色*/
    private int ringBgColor;
    private Paint bgPaint;
    /*圆弧的边界矩形*/
    private RectF arcBounds = new RectF();
    /**
     * Side of the largest square that fits in the view; the ring is centred in that square.
     */
    private int diameter;

    /**
     * Chooses what onDraw paints in the centre: the TextView in text mode, otherwise the image set
     * through setImageResource.
     */
    private int mode = DISPLAY_MODE_TEXT;
    private static final int DISPLAY_MODE_TEXT = 1;
    private static final int DISPLAY_MODE_OKICON = 3;

    private int state = 0;

    public TimerButton(Context context) {
        super(context);
        initViews();
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        // Stroke width in pixels, shared by both paints and used to inset the arc bounds by half
        // its value.
        strokeWidth = DensityUtils.dp2px(5.0F);
        progressColor = getResources().getColor(R.color.training_page_main_c1);
        ringBgColor = getResources().getColor(R.color.training_page_line_bg);
        doneIconRes = R.drawable.img_ok;
        okIconRes = R.drawable.img_pause;

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);// 设置抗锯齿
        progressPaint.setDither(true);//防抖动
        progressPaint.setStyle(Paint.Style.STROKE);//设置空心
        progressPaint.setStrokeWidth(strokeWidth);//设置宽度
        progressPaint.setColor(progressColor);//设置颜色
        // Round caps extend half the stroke past each end of the progress arc.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//弧线圆形

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);// 设置抗锯齿
        bgPaint.setDither(true);//防抖动
        bgPaint.setStyle(Paint.Style.STROKE);//设置空心
        bgPaint.setStrokeWidth(strokeWidth);//设置宽度
        bgPaint.setColor(ringBgColor);//设置颜色

    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }


    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void showPauseIcon() {
        mode = DISPLAY_MODE_OKICON;
        setImageResource(okIconRes);
        invalidate();
    }

    public void showText(String text) {
        mode = DISPLAY_MODE_TEXT;
        textView.setText(text);
        invalidate();
    }

    /**
     * Clamps to the range 0..1 and redraws: 1.3 becomes 1 and -0.2 becomes 0, while 0.25 later
     * draws a 90 degree arc.
     */
    public void setProgress(float progress) {
        if (progress > 1) {
            this.progress = 1;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        invalidate();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        diameter = Math.min(w, h);//取宽和高的小者

        // The centred square is inset by half the stroke so the stroke stays inside the view. For
        // a 200x100 view with a 10 px stroke, the diameter is 100 and the box is left 55, right
        // 145, top 5 and bottom 95.
        arcBounds.left = (getWidth() - diameter) / 2 + strokeWidth / 2;
        arcBounds.right = ((getWidth() - diameter) / 2 + diameter) - strokeWidth / 2;
        arcBounds.top = ((getHeight() - diameter) / 2) + strokeWidth / 2;
        arcBounds.bottom = (getHeight() - diameter) / 2 + diameter - strokeWidth / 2;

        //创建线性渐变
        if (gradientShader == null) {
            gradientShader = new LinearGradient(0, arcBounds.top, 0, arcBounds.bottom,
                    getResources().getColor(R.color.main_gradient_start_color),
                    getResources().getColor(R.color.main_gradient_end_color),
                    Shader.TileMode.CLAMP);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The TextView gets this view's rectangle, so it has the same width and height, and its
        // centre gravity places the text in the middle.
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The TextView is measured with this view's own specs so that it has a size before layout.
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is applied here because it exists only after onSizeChanged has run.
        if (gradientShader != null) {
            progressPaint.setShader(gradientShader);
        }
        //绘制圆环背景的图形
        canvas.drawArc(arcBounds, -90, 360, false, bgPaint);
        //依据progress绘制真正的进度显示状态图形
        canvas.drawArc(arcBounds, -90, progress * 360, false, progressPaint);

        if (mode == DISPLAY_MODE_TEXT) {
            // The TextView has no parent to draw it, so it is drawn straight onto this canvas at
            // its origin.
            textView.draw(canvas);
        } else {
            // The image view's own drawing paints the current image resource, such as the pause
            // icon.
            super.onDraw(canvas);
        }
    }

    // 空实现
    public void setDisplayMode(int mode) {
    }

}
