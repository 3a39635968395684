/*
 * Custom RelativeLayout that draws a horizontal daily-progress bar with five stage dots labelled
 * 20% to 100%, and places five Lottie reward boxes above those dots. onFinishInflate stores each
 * box's animation asset paths and opened-box icon as view tags. refreshProgress later reads the
 * reward list from JiController and uses those tags to show each box as opened, animated or idle.
 * onSizeChanged computes the bar and cover rectangles that both onDraw and onLayout rely on, and
 * onDraw fills the bar up to currentProgress out of 100. Box clicks are mapped to the reward at
 * the same index and forwarded to OnClickDailyBoxListener.
 */
package com.st.rewardsdk.taskmodule.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.bean.ProgressReward;
import com.st.rewardsdk.taskmodule.common.utils.DeviceUtils;

import java.util.List;

public class TaskDailyLineProgress extends RelativeLayout implements View.OnClickListener {
    private int mHeight;
    private int mWidth;
    /**
     * 圆圈半径
     */
    private int mRadius;
    /**
     * 进度条高度
     */
    private int mProgressHeight;
    /**
     * padding
     */
    private int mPaddingWidth;
    /**
     * 圆角
     */
    private int mCorner;
    /**
     * 最大进度
     */
    private static final float PROGRESS_MAX = 100;
    /**
     * 字体大小
     */
    private int mTextSize;
    /**
     * 字体行高
     */
    private int mTextLineHeight;
    /**
     * Space reserved below the label line when placing the bar; init sets it to the text size.
     */
    private int mBottomPadding;
    /**
     * 进度文字颜色
     */
    private int mColorText;
    /**
     * 进度条的颜色
     */
    private int mColorBar;
    /**
     * 进度覆盖色
     */
    private int mColorCover;
    /**
     * 画布，用于离屏幕的图层混合
     */
    private Paint mBgPaint;
    /**
     * 圆角进度条的画笔
     */
    private Paint mProgressPaint;
    /**
     * 圆画笔
     */
    private Paint mCirclePaint;
    /**
     * 覆盖画笔
     */
    private Paint mCoverPaint;
    /**
     * 文字画笔
     */
    private Paint mTextPaint;
    /**
     * 绘制宽度
     */
    private int mProgressWidth;
    /**
     * 覆盖宽度
     */
    private int mCoverWidth;
    /**
     * 绘制Y方向坐标
     */
    private float mProgressLocationHalfY;
    /**
     * 整个进度条的Rect
     */
    private RectF mProgressRectF;
    /**
     * 覆盖部分的Rect
     */
    private RectF mCoverRectF;

    /**
     * Looked up in onFinishInflate and put into mRewards in stage order, so mRewards[i] pairs with
     * mRewardList.get(i) and with the (i+1)th dot.
     */
    private LottieAnimationView mReward1;
    private LottieAnimationView mReward2;
    private LottieAnimationView mReward3;
    private LottieAnimationView mReward4;
    private LottieAnimationView mReward5;
    private LottieAnimationView[] mRewards;
    private List<ProgressReward> mRewardList;
    private OnClickDailyBoxListener mClickDailyBoxListener;

    /**
     * True only while refreshProgress updates the boxes; onClick ignores taps while it is set.
     */
    private boolean isRefreshing;
    /**
     * Read by onDraw as a percentage of PROGRESS_MAX; stays -1 until refreshProgress is first
     * called.
     */
    private int currentProgress = -1;

    /**
     * Stores the percentage for onDraw and re-reads the reward list from JiController. List index
     * i is applied to mRewards[i], so onFinishInflate must already have run and the list may hold
     * at most five entries.
     */
    public void refreshProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        mRewardList = JiController.getsInstance().getUserTaskProgressRewards();
        isRefreshing = true;
        for (int i = 0; i < mRewardList.size(); i++) {
            ProgressReward mRewardItem = mRewardList.get(i);
            String rewardJson = (String) mRewards[i].getTag(R.id.image_json);
            String rewardBoxFolder = (String) mRewards[i].getTag(R.id.image_folder);
            // Three states: a claimed box shows the static opened-box drawable and is disabled. A
            // claimable box plays its looping animation and is clickable. Any other box has its
            // animation loaded but not played and stays disabled.
            if (mRewardItem.isCanGetReward()) {//可以被领取
                if (mRewardItem.isHadReward()) {//如果已经领取，显示静态开启
                    int rewardIconId = (int) mRewards[i].getTag(R.id.icon_box_open);
                    mRewards[i].setImageResource(rewardIconId);
                    mRewards[i].setEnabled(false);
                } else {
                    mRewards[i].setAnimation(rewardJson);
                    mRewards[i].setImageAssetsFolder(rewardBoxFolder);
                    mRewards[i].playAnimation();
                    mRewards[i].setEnabled(true);
                }
            } else {
                //不可以被领取,显示默认静态
                mRewards[i].setAnimation(rewardJson);
                mRewards[i].setImageAssetsFolder(rewardBoxFolder);
                mRewards[i].setEnabled(false);
            }

            if (mRewardItem.isHadReward()) {//如果已经领取，显示静态开启
                int rewardIconId = (int) mRewards[i].getTag(R.id.icon_box_open);
                mRewards[i].setImageResource(rewardIconId);
                mRewards[i].setEnabled(false);
            } else if (mRewardItem.isCanGetReward()) {//可以被领取
                mRewards[i].setAnimation(rewardJson);
                mRewards[i].setImageAssetsFolder(rewardBoxFolder);
                mRewards[i].playAnimation();
                mRewards[i].setEnabled(true);
            } else {
                //不可以被领取,显示默认静态
                mRewards[i].setAnimation(rewardJson);
                mRewards[i].setImageAssetsFolder(rewardBoxFolder);
                mRewards[i].setEnabled(false);
            }
        }
        isRefreshing = false;
        // The bar is redrawn with the new currentProgress only after a 500 ms delay, through
        // postInvalidate.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, 500);
    }

    public TaskDailyLineProgress(Context context) {
        this(context, null);
    }

    public TaskDailyLineProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskDailyLineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default; without this the bar, dots and labels would not be
        // painted.
        setWillNotDraw(false);

        // Inflates the five reward boxes as children of this view; onFinishInflate then finds them
        // by id.
        LayoutInflater.from(context).inflate(R.layout.view_task_line_progress, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaskDailyLineProgress);
        // Attribute values are read as plain pixel integers, while the fallbacks are converted
        // from dp; for example, a 6dp radius becomes 18px on a 3x screen.
        mRadius = typedArray.getInteger(R.styleable.TaskDailyLineProgress_stage_radius, DeviceUtils.dp2px(context, 6f));// 圈半径
        mProgressHeight = typedArray.getInteger(R.styleable.TaskDailyLineProgress_progress_height, DeviceUtils.dp2px(context, 7f));// 线高度
        mPaddingWidth = typedArray.getInteger(R.styleable.TaskDailyLineProgress_padding_width, DeviceUtils.dp2px(context, 24f));// 左右间距
        mTextSize = typedArray.getInteger(R.styleable.TaskDailyLineProgress_bottom_textSize, DeviceUtils.dp2px(context, 12f));// 字体大小
        mColorText = typedArray.getColor(R.styleable.TaskDailyLineProgress_color_text, Color.parseColor("#FF666666"));
        mColorBar = typedArray.getColor(R.styleable.TaskDailyLineProgress_color_progress_bar, Color.parseColor("#FFE1E1E6"));
        mColorCover = typedArray.getColor(R.styleable.TaskDailyLineProgress_color_progress_cover, Color.parseColor("#FFF6D415"));
        // Half the bar height, which gives the rounded rectangle fully semicircular ends.
        mCorner = mProgressHeight / 2;

        typedArray.recycle();

        initPaint();
        mBottomPadding = mTextSize;
    }

    /**
     * Must run after init has read the colours, because each paint takes its colour here.
     */
    private void initPaint() {
        mBgPaint = new Paint();

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setStrokeWidth(1);
        mProgressPaint.setColor(mColorBar);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mColorBar);

        mCoverPaint = new Paint();
        mCoverPaint.setAntiAlias(true);
        mCoverPaint.setStyle(Paint.Style.FILL);
        mCoverPaint.setColor(mColorCover);
        // SRC_IN keeps only the cover pixels that land where the bar and dots were already drawn
        // in the layer, so the fill takes their shape instead of a plain rectangle.
        mCoverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect rect = new Rect();

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.getTextBounds("进度", 0, 2, rect);
        mTextPaint.setColor(mColorText);
        // Centred alignment makes each label's x coordinate the centre of its dot.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        // The measured height of the sample text serves as the label line height when
        // onSizeChanged places the bar.
        mTextLineHeight = rect.height();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mReward1 = findViewById(R.id.task_daily_reward1);
        // Infinite repeat keeps a claimable box looping once refreshProgress plays it; boxes start
        // disabled until refreshProgress decides which can be claimed.
        mReward1.setRepeatCount(ValueAnimator.INFINITE);
        mReward1.setEnabled(false);
        // These tags hold the animation file, its image folder and the opened-box drawable, and
        // refreshProgress reads them back to switch the box between states.
        mReward1.setTag(R.id.image_json, "ll/task/box1/data.json");
        mReward1.setTag(R.id.image_folder, "ll/task/box1/images/");
        mReward1.setAnimation("ll/task/box1/data.json");
        mReward1.setImageAssetsFolder("ll/task/box1/images/");
        mReward1.setTag(R.id.icon_box_open, R.drawable.ico_progress_box1_high);
        mReward1.setOnClickListener(this);

        mReward2 = findViewById(R.id.task_daily_reward2);
        mReward2.setRepeatCount(ValueAnimator.INFINITE);
        mReward2.setEnabled(false);
        mReward2.setTag(R.id.image_json, "ll/task/box2/data.json");
        mReward2.setTag(R.id.image_folder, "ll/task/box2/images/");
        mReward2.setAnimation("ll/task/box2/data.json");
        mReward2.setImageAssetsFolder("ll/task/box2/images/");
        mReward2.setTag(R.id.icon_box_open, R.drawable.ico_progress_box2_high);
        mReward2.setOnClickListener(this);

        mReward3 = findViewById(R.id.task_daily_reward3);
        mReward3.setRepeatCount(ValueAnimator.INFINITE);
        mReward3.setEnabled(false);
        mReward3.setTag(R.id.image_json, "ll/task/box3/data.json");
        mReward3.setTag(R.id.image_folder, "ll/task/box3/images/");
        mReward3.setAnimation("ll/task/box3/data.json");
        mReward3.setImageAssetsFolder("ll/task/box3/images/");
        mReward3.setTag(R.id.icon_box_open, R.drawable.ico_progress_box3_high);
        mReward3.setOnClickListener(this);

        mReward4 = findViewById(R.id.task_daily_reward4);
        mReward4.setRepeatCount(ValueAnimator.INFINITE);
        mReward4.setEnabled(false);
        mReward4.setTag(R.id.image_json, "ll/task/box4/data.json");
        mReward4.setTag(R.id.image_folder, "ll/task/box4/images/");
        mReward4.setAnimation("ll/task/box4/data.json");
        mReward4.setImageAssetsFolder("ll/task/box4/images/");
        mReward4.setTag(R.id.icon_box_open, R.drawable.ico_progress_box4_high);
        mReward4.setOnClickListener(this);

        mReward5 = findViewById(R.id.task_daily_reward5);
        mReward5.setRepeatCount(ValueAnimator.INFINITE);
        mReward5.setEnabled(false);
        mReward5.setTag(R.id.image_json, "ll/task/box5/data.json");
        mReward5.setTag(R.id.image_folder, "ll/task/box5/images/");
        mReward5.setAnimation("ll/task/box5/data.json");
        mReward5.setImageAssetsFolder("ll/task/box5/images/");
        mReward5.setTag(R.id.icon_box_open, R.drawable.ico_progress_box5_high);
        mReward5.setOnClickListener(this);
        // This order fixes which reward index and which dot each box belongs to.
        mRewards = new LottieAnimationView[]{mReward1, mReward2, mReward3, mReward4, mReward5};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // The bar spans the view width minus the horizontal padding on both sides.
        mProgressWidth = mWidth - mPaddingWidth * 2;
        // Bottom edge of the bar, lifted above the label line and the bottom padding.
        float bottomY = h - mBottomPadding - mTextLineHeight;
        // 圆点直径超出进度条高度的一半
        float offset = (mRadius * 2 - mProgressHeight) / 2f;
        // topY is the bottom of the dots' band: with the default 6dp radius and 7dp bar, offset is
        // 2.5dp, so the dots reach 2.5dp above and below the bar.
        float topY = bottomY + offset;
        // Vertical centre of the bar, bottomY - mProgressHeight / 2, used as every dot's centre.
        mProgressLocationHalfY = (bottomY + bottomY - mProgressHeight) / 2;
        mProgressRectF = new RectF(mPaddingWidth, bottomY - mProgressHeight, mPaddingWidth + mProgressWidth, bottomY);
        // The cover starts zero-wide at the left padding and spans from bottomY - mProgressHeight
        // - offset to bottomY + offset, the full dot diameter, so it can tint whole dots. onDraw
        // sets its right edge and onLayout uses its top.
        mCoverRectF = new RectF(mPaddingWidth, topY - mProgressHeight - offset * 2, mPaddingWidth, topY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer gives the SRC_IN cover only this view's bar and dots as its
        // destination, not whatever lies beneath the view; restoreToCount composites the layer
        // back.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), mBgPaint, Canvas.ALL_SAVE_FLAG);

        // 底部进度条
        canvas.drawRoundRect(mProgressRectF, mCorner, mCorner, mProgressPaint);
        drawCircleAndText(canvas);

        // Example: currentProgress 40 on a 300px bar gives a cover 120px wide, whose right edge is
        // padding + 120.
        mCoverWidth = (int) (((float) currentProgress / (float) PROGRESS_MAX) * mProgressWidth);
        mCoverRectF.right = mCoverWidth + (float) mPaddingWidth;
        canvas.drawRoundRect(mCoverRectF, 0, 0, mCoverPaint);

        canvas.restoreToCount(count);
    }

    private void drawCircleAndText(Canvas canvas) {
        float y = mProgressLocationHalfY;

        // Labels sit on a baseline 5px above the view's bottom edge.
        int textY = mHeight - 5;
        String progress = getContext().getResources().getString(R.string.task_daily_progress);
        // With centred alignment this label is centred on the bar's left end.
        canvas.drawText(progress, mPaddingWidth, textY, mTextPaint);//绘制进度进度文字
        for (int i = 1; i <= 5; i++) {
            // Dots sit at each fifth of the bar, shifted left by one radius so the last dot ends
            // flush with the bar's right end. With a 300px bar, 72px padding and 18px radius, the
            // first dot is centred at 114 and spans 96 to 132, so 20% progress (cover right edge
            // 60 + 72 = 132) exactly covers it.
            float x = (float) mProgressWidth * i / 5 - mRadius + mPaddingWidth;
            canvas.drawCircle(x, y, mRadius, mCirclePaint);//绘制底部进度圆点

            switch (i) {
                case 1:
                    canvas.drawText("20%", x, textY, mTextPaint);
                    break;
                case 2:
                    canvas.drawText("40%", x, textY, mTextPaint);
                    break;
                case 3:
                    canvas.drawText("60%", x, textY, mTextPaint);
                    break;
                case 4:
                    canvas.drawText("80%", x, textY, mTextPaint);
                    break;
                case 5:
                    canvas.drawText("100%", x, textY, mTextPaint);
                    break;
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Uses the same x formula as drawCircleAndText, so each box is centred over its dot with
        // its bottom on the cover band's top. This relies on mCoverRectF from onSizeChanged, which
        // layout runs before onLayout when the size changes.
        for (int i = 1; i <= 5; i++) {
            float x = (float) mProgressWidth * i / 5 - mRadius + mPaddingWidth;
            View view = mRewards[i - 1];
            int width = view.getWidth();
            int height = view.getHeight();
            // Keeps the size each child got from super.onLayout; width / 2 is integer division.
            view.layout((int) (x - width / 2), (int) (mCoverRectF.top - height), (int) (x + width / 2), (int) mCoverRectF.top);
        }
    }

    @Override
    public void onClick(View v) {
        if (isRefreshing) {
            return;
        }
        // Each box maps to the reward at the same index. A null list before the first
        // refreshProgress, or a shorter list, throws, and the exception is only printed.
        try {
            if (v == mReward1) {
                onItemClick(mRewardList.get(0));
            } else if (v == mReward2) {
                onItemClick(mRewardList.get(1));
            } else if (v == mReward3) {
                onItemClick(mRewardList.get(2));
            } else if (v == mReward4) {
                onItemClick(mRewardList.get(3));
            } else if (v == mReward5) {
                onItemClick(mRewardList.get(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onItemClick(ProgressReward item) {
        // The click statistic is sent before any check, so taps on claimed or null rewards are
        // still counted. Only an unclaimed, claimable reward reaches the listener.
        StaticsHelper.GENERAL_TASK_CLICK("任务进度");
        if (item == null || item.isHadReward()) {
            return;
        }
        if (item.isCanGetReward()) {
            if (mClickDailyBoxListener != null) {
                mClickDailyBoxListener.clickBoxReward(item);
            }
        }
    }

    public void setOnClickDailyBoxListener(OnClickDailyBoxListener listener) {
        mClickDailyBoxListener = listener;
    }

    /**
     * Receives the reward whose box was tapped, only when it can be claimed and has not been
     * claimed yet.
     */
    public interface OnClickDailyBoxListener {
        void clickBoxReward(ProgressReward item);
    }
}
