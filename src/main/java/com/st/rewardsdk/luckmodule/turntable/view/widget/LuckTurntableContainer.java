/*
 * Draws the manager's positions as equal coloured sectors on a canvas turned by mRotation, with a
 * GO button added as a child in the centre. A tap on GO is reported only while no spin runs.
 * turnToIndex animates mRotation from its current angle to a forward target angle, and onDraw
 * repaints each frame. The listener hears turntableStart before the spin and turntableEnd after a
 * spin that was not cancelled. getCurrentPosition reverses the same angle maths to find the sector
 * under the pointer.
 */
package com.st.rewardsdk.luckmodule.turntable.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResultType;
import com.st.rewardsdk.luckmodule.turntable.manager.ITurntableManager;
import com.st.rewardsdk.luckmodule.turntable.view.widget.impl.OnLuckTurntableListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel: the manager's positions as equal sectors, position 0 under the pointer at the top,
 * numbered clockwise, and a GO button in the middle. turnToIndex spins a few rounds and stops with
 * that position under the pointer, then reports its TurnResult.
 */
public class LuckTurntableContainer extends FrameLayout {
    /**
     * Full turns added before the final angle, so every spin travels at least 1800 degrees.
     */
    private static final int ROUNDS = 5;
    private static final long DURATION = 3000;
    /**
     * Sector colours alternate between these two by index.
     */
    private static final int[] COLORS = {Color.parseColor("#FFB300"), Color.parseColor("#FFF3D6")};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Button mGoButton;
    private OnLuckTurntableListener mListener;
    private ValueAnimator mAnimator;
    /**
     * The wheel angle in degrees, clockwise. It keeps growing past 360 and is reduced modulo 360
     * where it is read.
     */
    private float mRotation;

    public LuckTurntableContainer(Context context) {
        this(context, null);
    }

    public LuckTurntableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a FrameLayout skips onDraw and the sectors would never be painted.
        setWillNotDraw(false);
        mTextPaint.setColor(Color.parseColor("#B71C1C"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mGoButton = new Button(context);
        mGoButton.setId(R.id.turntable_go);
        mGoButton.setText(R.string.turntable_go);
        mGoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made during a spin are ignored.
                if (!isTurning() && mListener != null) {
                    mListener.turntableClick();
                }
            }
        });
        addView(mGoButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnLuckTurntableListener(OnLuckTurntableListener listener) {
        mListener = listener;
    }

    public boolean isTurning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    private List<TurnResult> getPositions() {
        // The list is fetched from the manager on every call. With no manager it is empty, and the
        // wheel then draws nothing.
        ITurntableManager manager = JiController.getsInstance().getTurntableManager();
        return manager == null ? new ArrayList<TurnResult>() : manager.getPositions();
    }

    private float sweep() {
        int count = getPositions().size();
        // With 8 positions each sector spans 45 degrees. An empty list gives 360, which avoids a
        // division by zero.
        return count == 0 ? 360f : 360f / count;
    }

    /**
     * Spins to the position; ignored while the wheel still turns or for an unknown position.
     */
    public void turnToIndex(final int index) {
        // The target is matched by its getPosition value, while its list index (slot) decides the
        // angle, so the two numbers need not be equal.
        final TurnResult target = findResult(index);
        if (isTurning() || target == null) {
            return;
        }
        int slot = getPositions().indexOf(target);
        // Starting from the reduced angle keeps the wheel where it shows now, because a rotation
        // of 360 looks the same as a rotation of 0.
        float start = mRotation % 360f;
        // The sector's middle must end at the top: the wheel turns by minus its angle.
        float end = 360f * ROUNDS + (360f - (slot * sweep() + sweep() / 2f));
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // onAnimationEnd also fires after cancel(). The flag stops a cancelled spin, such as one
        // stopped by onDestroy, from reporting a result. A new adapter is made for each spin, so
        // the flag starts false every time.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mListener != null) {
                    mListener.turntableEnd(target);
                }
            }
        });
        if (mListener != null) {
            mListener.turntableStart();
        }
        mAnimator.start();
    }

    private TurnResult findResult(int position) {
        for (TurnResult result : getPositions()) {
            if (result.getPosition() == position) {
                return result;
            }
        }
        return null;
    }

    /**
     * The position now under the pointer.
     */
    public int getCurrentPosition() {
        List<TurnResult> positions = getPositions();
        if (positions.isEmpty()) {
            return -1;
        }
        // This is the clockwise angle from the top to the pointer in wheel coordinates, kept in
        // 0..360. For mRotation 2047.5: 2047.5 mod 360 = 247.5, then 360 - 247.5 = 112.5, and
        // 112.5 / 45 = 2.5, which truncates to slot 2.
        float angle = ((360f - mRotation % 360f) % 360f + 360f) % 360f;
        return positions.get((int) (angle / sweep()) % positions.size()).getPosition();
    }

    private String label(TurnResult result) {
        // Random-coin sectors show their range, for example "10-50". Chip types show their string,
        // and any other type shows the gift label.
        if (result.getTurnResultType() == TurnResultType.RANDOM_COINS) {
            return result.getMinCoin() + "-" + result.getMaxCoin();
        } else if (result.getTurnResultType() == TurnResultType.HUAWEI_PIECE) {
            return getContext().getString(R.string.turntable_chip_huawei);
        } else if (result.getTurnResultType() == TurnResultType.IPHONE_PIECE) {
            return getContext().getString(R.string.turntable_chip_iphone);
        }
        return getContext().getString(R.string.turntable_gift);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<TurnResult> positions = getPositions();
        // The wheel's diameter is the smaller side, and the wheel is centred in the view.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0 || positions.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        mTextPaint.setTextSize(size / 18f);
        canvas.save();
        // Turning the whole canvas by mRotation spins all sectors and labels together.
        canvas.rotate(mRotation, cx, cy);
        for (int i = 0; i < positions.size(); i++) {
            mPaint.setColor(COLORS[i % COLORS.length]);
            // Sector i spans clockwise from the top (-90 degrees).
            canvas.drawArc(mOval, -90f + i * sweep(), sweep(), true, mPaint);
            canvas.save();
            // Turning to the sector's middle lets each label be drawn straight above the centre,
            // at 0.35 of the diameter, and still land inside its sector. The matching restore
            // undoes this before the next sector.
            canvas.rotate(i * sweep() + sweep() / 2f, cx, cy);
            canvas.drawText(label(positions.get(i)), cx, cy - size * 0.35f, mTextPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Cancelling stops the frame updates, and the flag in the end listener suppresses
     * turntableEnd. Clearing the listener stops later GO taps from being reported.
     */
    public void onDestroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mListener = null;
    }
}
