/*
 * Draws a card showing the result's amount under a 16 × 8 grid of cover cells and turns touches
 * into wiped cells. updateNext resets the grid for a new card. onTouchEvent asks the listener on
 * each press, reports onScratchCardStart on the first accepted press, and wipes cells along the
 * finger's path through scratchAt. Once 64 of the 128 cells are wiped, the card is revealed and
 * onScratchCardFinish fires once, after which onDraw leaves out the cover.
 */
package com.st.rewardsdk.luckmodule.scratchcard.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;

/**
 * The scratch-off card: the amount of the current card lies under a grey cover made of cells; a
 * finger wipes the cells it crosses, and once half of them are gone the whole card is revealed and
 * the listener hears onScratchCardFinish.
 */
public class ScratchCardView extends View {
    private static final int COLUMNS = 16;
    private static final int ROWS = 8;
    private static final float REVEAL_PART = 0.5f;

    /**
     * One flag per cell in row-major order, at index row × COLUMNS + column. mScratchedCount
     * counts the true entries, so the reveal check needn't scan the array.
     */
    private final boolean[] mScratched = new boolean[COLUMNS * ROWS];
    private final Paint mCoverPaint = new Paint();
    private final Paint mCardPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScratchCardViewListener mListener;
    private ScratchCardResult mResult;
    private int mScratchedCount;
    /**
     * Becomes true on the first accepted press of a card and false again on reveal or updateNext;
     * moves are handled only while it is true.
     */
    private boolean mHasTouch;
    private boolean mRevealed;

    public ScratchCardView(Context context) {
        this(context, null);
    }

    public ScratchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoverPaint.setColor(Color.parseColor("#B0B0B0"));
        mCardPaint.setColor(Color.parseColor("#FFF3D6"));
        mTextPaint.setColor(Color.parseColor("#E53935"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void setScratchCardListener(ScratchCardViewListener listener) {
        mListener = listener;
    }

    /**
     * Covers the card again and puts the given card under the cover (null leaves it blank and
     * closed).
     */
    public void updateNext(ScratchCardResult result) {
        mResult = result;
        java.util.Arrays.fill(mScratched, false);
        mScratchedCount = 0;
        mHasTouch = false;
        mRevealed = false;
        invalidate();
    }

    /**
     * Whether the current card has been touched and is not revealed yet.
     */
    public boolean isHasTouch() {
        return mHasTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while there is no card or after the reveal, and returning false
        // leaves them to other views.
        if (mRevealed || mResult == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The listener is asked on every press, so it can refuse a new gesture even partway
            // through a card.
            if (mListener != null && mListener.onTochIntercept()) {
                return false;
            }
            if (!mHasTouch) {
                mHasTouch = true;
                if (mListener != null) {
                    mListener.onScratchCardStart();
                }
            }
            // Keeps a scrolling parent from taking over the gesture while the user wipes.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A move or up without an accepted press on this card, e.g. after updateNext mid-gesture,
        // is not handled.
        if (!mHasTouch) {
            return false;
        }
        // Batched points are wiped too, so a fast swipe leaves no gaps between reported positions.
        for (int i = 0; i < event.getHistorySize(); i++) {
            scratchAt(event.getHistoricalX(i), event.getHistoricalY(i));
        }
        scratchAt(event.getX(), event.getY());
        // The threshold is 128 × 0.5 = 64 cells. The reveal clears mHasTouch, so isHasTouch turns
        // false and touches are ignored until updateNext.
        if (!mRevealed && mScratchedCount >= COLUMNS * ROWS * REVEAL_PART) {
            mRevealed = true;
            mHasTouch = false;
            invalidate();
            if (mListener != null) {
                mListener.onScratchCardFinish();
            }
        }
        return true;
    }

    /**
     * Wipes the cells within a finger's reach of the point.
     */
    private void scratchAt(float x, float y) {
        // Before layout there is no size to map the point onto.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Worked example: a 320 × 160 view gives 20 × 20 px cells. A touch at (45, 30) is column
        // 2, row 1, and wipes rows 0–2, columns 1–3: nine cells.
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        int col = (int) (x / cellW);
        int row = (int) (y / cellH);
        for (int r = row - 1; r <= row + 1; r++) {
            for (int c = col - 1; c <= col + 1; c++) {
                // Cells outside the grid are skipped and wiped cells aren't counted twice. A touch
                // in the top-left cell therefore wipes only 4 cells, and the count never exceeds
                // 128.
                if (r >= 0 && r < ROWS && c >= 0 && c < COLUMNS && !mScratched[r * COLUMNS + c]) {
                    mScratched[r * COLUMNS + c] = true;
                    mScratchedCount++;
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mCardPaint);
        if (mResult != null && mResult.getRewardMoney() != null) {
            // The text size is a third of the height, and the baseline sits a third of that below
            // the centre to roughly centre the digits. Height 150 gives size 50 and a baseline
            // near 91.7.
            mTextPaint.setTextSize(getHeight() / 3f);
            canvas.drawText(String.valueOf(mResult.getRewardMoney().getMoney()), getWidth() / 2f,
                    getHeight() / 2f + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        // After the reveal only the card and its amount are drawn.
        if (mRevealed) {
            return;
        }
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                if (!mScratched[r * COLUMNS + c]) {
                    canvas.drawRect(c * cellW, r * cellH, (c + 1) * cellW, (r + 1) * cellH, mCoverPaint);
                }
            }
        }
    }

    public interface ScratchCardViewListener {
        void onScratchCardStart();

        void onScratchCardFinish();

        /**
         * @return true to refuse the touch.
         */
        boolean onTochIntercept();
    }
}
