/*
 * Custom ConstraintLayout that paints a circular progress ring behind its children and shows the
 * percentage in the tv_start child. updateTodayProgress, also run on every visibility change,
 * reads today's progress from JiController and notifies AchievementManager when the value changes
 * to 100. It then calls start, which plays a two-second CircleBarAnim. Each animation step updates
 * the sweep angle and the shown percentage and asks for a redraw, so the ring and text count up
 * from zero to the target.
 */
package com.st.rewardsdk.taskmodule.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.common.controller.AchievementManager;
import com.st.rewardsdk.taskmodule.common.utils.DeviceUtils;
import com.st.rewardsdk.taskmodule.common.widget.RoundRectLayout;

public class TaskProgressView extends ConstraintLayout {
    private TextView mTvStart;
    private RoundRectLayout mRoundRectLayout;

    /**
     * -90° is the 12 o'clock position; arcs run clockwise from there.
     */
    private float startAngle = -90f;// 起始角度
    private float sweepAngle = 360f;// 扫过角度
    private float progressSweepAngle;// 进度条扫过的角度
    private float barWidth;// 进度条宽度
    private float progressNum;// 进度条数值
    private float maxNum;// 最大数值
    private int defaultSize;// 圆形的默认大小
    private Paint progressPaint;// 进度画笔
    private Paint bgPaint;// 背景画笔
    private Paint circlePaint;// 圆画笔
    private CircleBarAnim anim;// 动画
    private RectF mRectF;// 绘制圆形的矩形
    private int mMin;
    private int mWidth;
    private int mHeight;
    private int mPadding;
    /**
     * Starts at -1 so the first value read, even 100, counts as a change.
     */
    private int mLastProgress = -1;
    private int mCurrentProgress;

    public TaskProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public TaskProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // 初始化控件数据
    private void init(Context context, AttributeSet attrs) {
        // Lets onDraw run even though this is a ViewGroup.
        setWillNotDraw(false);
        barWidth = DeviceUtils.dp2px(getContext(), 3);
        progressNum = 0;
        maxNum = 100;
        defaultSize = DeviceUtils.dp2px(getContext(), 80);
        mPadding = DeviceUtils.dp2px(getContext(), 8);

        mRectF = new RectF();
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE); // 设置空心
        progressPaint.setColor(getResources().getColor(R.color.reward_color_luck_progress));
        progressPaint.setAntiAlias(true); // 消除锯齿
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 线段端点为圆角
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE); // 设置空心
        bgPaint.setColor(getResources().getColor(R.color.reward_color_bg_progress));
        bgPaint.setAntiAlias(true); // 消除锯齿
        bgPaint.setStrokeWidth(barWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND); // 线段端点为圆角
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(R.color.reward_color_circle_progress));
        circlePaint.setAntiAlias(true); // 消除锯齿
        anim = new CircleBarAnim();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRoundRectLayout = findViewById(R.id.layout_content);
        mTvStart = findViewById(R.id.tv_start);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children; the view is then forced square on its smaller
        // side, so 200 by 120 becomes 120 by 120.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = measureSize(defaultSize, heightMeasureSpec);
        mWidth = measureSize(defaultSize, widthMeasureSpec);

        mMin = Math.min(mWidth, mHeight);
        setMeasuredDimension(mMin, mMin); // 设置显示为正方形
        // The rect is inset by half the stroke plus the padding so the ring's stroke stays inside
        // the square; below two stroke widths the rect keeps its previous bounds.
        if (mMin >= barWidth * 2) { // 考虑当宽度 < 进度条宽度的情况
            mRectF.set(
                    barWidth / 2f + mPadding,
                    barWidth / 2f + mPadding,
                    mMin - (barWidth / 2f) - mPadding,
                    mMin - (barWidth / 2f) - mPadding); // 确定绘制圆弧的矩形
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mTvStart comes from onFinishInflate, so the layout must contain a tv_start child.
        mTvStart.setText(mCurrentProgress + "%");
        // Draw order: the filled disc first, then the full background ring, then the progress arc
        // on top.
        canvas.drawCircle(mMin / 2, mMin / 2, mMin / 2, circlePaint);
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint);
        canvas.drawArc(mRectF, startAngle, progressSweepAngle, false, progressPaint);
    }

    /**
     * @param defaultSize 默认宽高
     * @param measureSpec 上级传递宽度模式
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size, AT_MOST caps the default by it, and UNSPECIFIED keeps
        // the 80dp default.
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                defaultSize = specSize;
                break;

            case View.MeasureSpec.AT_MOST:
                defaultSize = Math.min(defaultSize, specSize);
                break;
        }
        return defaultSize;
    }

    /**
     * 设置最大数值
     */
    public void setMaxNum(float maxNum) {
        // Only scales the arc; the percentage text uses the raw progress value.
        this.maxNum = maxNum;
    }

    public class CircleBarAnim extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Example: progressNum 75 and maxNum 100 at interpolatedTime 0.5 give a 135° sweep,
            // while the text shows 37.
            progressSweepAngle = sweepAngle * interpolatedTime * progressNum / maxNum; // 根据进度画圆弧
            mCurrentProgress = (int) (interpolatedTime * progressNum);
            postInvalidate();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshes and replays the animation whenever this view or an ancestor changes
        // visibility.
        updateTodayProgress();
    }

    /**
     * 更新今日进度
     */
    public void updateTodayProgress() {
        int curProgress = JiController.getsInstance().getUserTaskProgress();
        // The achievement call happens only when the value changes to 100, not on later refreshes
        // that still read 100; the animation restarts either way.
        if (curProgress != mLastProgress) {
            mLastProgress = curProgress;
            if (curProgress == 100) {
                AchievementManager.getInstance().achievementDayOver();
            }
        }
        start(curProgress);
    }

    /**
     * 设置当前数值
     */
    public void start(float progressNum) {
        this.progressNum = progressNum;
        // Each call restarts the count-up from zero over two seconds.
        anim.setDuration(2000); // 动画时间
        startAnimation(anim); // 开始动画
    }
}
