// Replacement for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart, not served by any
// reachable registry): a view that draws the bars of its BarData with their values, the x labels from
// the x axis' formatter, the left/right value axes and grid, and the legend; no touch, zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * The description is stored and returned but never drawn in this stub, unlike MPAndroidChart,
     * which draws the text of an enabled description on the chart.
     */
    private Description mDescription = new Description();
    private BarData mData;

    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;
    private boolean mDrawGridBackground = false;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mFitBars = false;
    private boolean mDrawBorders = false;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private final RectF mBar = new RectF();
    private final float mTextSize;
    private final float mOffset;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextSize = 10f * density;
        mOffset = 5f * density;
        mPaint.setTextSize(mTextSize);
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** null: no description. */
    public void setDescription(Description description) {
        mDescription = description;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Widens the x range by half a bar on each side so that the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0f, yMax = 0f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        float pad = mFitBars ? mData.getBarWidth() / 2f : 0f;
        xMin -= pad;
        xMax += pad;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        float[] leftRange = mAxisLeft.computeRange(yMin, yMax);
        float[] rightRange = mAxisRight.computeRange(yMin, yMax);
        float[] leftLabels = mAxisLeft.computeLabels(leftRange[0], leftRange[1]);
        float[] rightLabels = mAxisRight.computeLabels(rightRange[0], rightRange[1]);

        float lineHeight = mTextSize + mOffset;
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(getPaddingLeft() + mOffset, getPaddingTop() + mOffset,
                getWidth() - getPaddingRight() - mOffset, getHeight() - getPaddingBottom() - mOffset);
        if (mAxisLeft.isEnabled()) mContent.left += maxLabelWidth(mAxisLeft, leftLabels) + mOffset;
        if (mAxisRight.isEnabled()) mContent.right -= maxLabelWidth(mAxisRight, rightLabels) + mOffset;
        if (mXAxis.isEnabled()) {
            if (xOnTop) mContent.top += lineHeight;
            else mContent.bottom -= lineHeight;
        }
        if (mLegend.isEnabled()) mContent.bottom -= lineHeight;
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, leftRange, leftLabels, true);
        drawYAxis(canvas, mAxisRight, rightRange, rightLabels, false);

        float[] xLabels = mXAxis.computeLabels(xMin + pad, xMax - pad);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (float x : xLabels) {
            float px = mapX(x, xMin, xMax);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
            if (mXAxis.isEnabled()) {
                mPaint.setColor(mXAxis.getTextColor());
                float py = xOnTop ? mContent.top - mOffset : mContent.bottom + mOffset + mTextSize;
                canvas.drawText(mXAxis.getFormattedLabel(x), px, py, mPaint);
            }
        }

        float base = mapY(Math.max(leftRange[0], Math.min(0f, leftRange[1])), leftRange);
        float halfWidth = (mapX(mData.getBarWidth(), xMin, xMax) - mapX(0f, xMin, xMax)) / 2f;
        canvas.save();
        canvas.clipRect(mContent);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float px = mapX(e.getX(), xMin, xMax);
                float top = mapY(e.getY(), leftRange);
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(px - halfWidth, mContent.top, px + halfWidth, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor());
                mBar.set(px - halfWidth, Math.min(top, base), px + halfWidth, Math.max(top, base));
                canvas.drawRect(mBar, mPaint);
                float valueY = mDrawValueAboveBar ? mBar.top - mOffset : mBar.top + mOffset + mTextSize;
                // Value text is dark grey above a bar and white inside it here; MPAndroidChart
                // uses the data set's value text colour, black by default, in both cases.
                mPaint.setColor(mDrawValueAboveBar ? Color.DKGRAY : Color.WHITE);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(e.getY()), px, valueY, mPaint);
            }
        }
        canvas.restore();

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        if (mLegend.isEnabled()) {
            float lx = mContent.left;
            float ly = getHeight() - getPaddingBottom() - mOffset;
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                BarDataSet set = mData.getDataSetByIndex(s);
                mPaint.setColor(set.getColor());
                canvas.drawRect(lx, ly - mTextSize, lx + mTextSize, ly, mPaint);
                lx += mTextSize + mOffset;
                String label = set.getLabel() == null ? "" : set.getLabel();
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, lx, ly, mPaint);
                lx += mPaint.measureText(label) + 2 * mOffset;
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float[] labels, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : labels) {
            float py = mapY(value, range);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            }
            mPaint.setColor(axis.getTextColor());
            float px = left ? mContent.left - mOffset : mContent.right + mOffset;
            canvas.drawText(axis.getFormattedLabel(value), px, py + mTextSize / 3f, mPaint);
        }
    }

    private float maxLabelWidth(YAxis axis, float[] labels) {
        float width = 0f;
        for (float value : labels) {
            width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(value)));
        }
        return width;
    }

    private float mapX(float x, float min, float max) {
        return mContent.left + (x - min) / (max - min) * mContent.width();
    }

    private float mapY(float y, float[] range) {
        return mContent.bottom - (y - range[0]) / (range[1] - range[0]) * mContent.height();
    }

    private static String formatValue(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
