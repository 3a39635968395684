// Replacement for achartengine's XYMultipleSeriesRenderer (org.achartengine, not served by any reachable
// registry): the line chart's series renderers, axis ranges, colours, margins, labels and legend switch.
// The chart view takes touches only while click or pan is on, and has no panning of its own.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();
    private boolean mAntialiasing = true;
    private double mXMin = Double.NaN, mXMax = Double.NaN, mYMin = Double.NaN, mYMax = Double.NaN;
    private int mXLabelsColor = Color.LTGRAY;
    private int mYLabelsColor = Color.LTGRAY;
    private int mAxesColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private int mBackgroundColor = Color.BLACK;
    private int mMarginsColor = Color.TRANSPARENT;
    private int[] mMargins = {20, 30, 10, 20};
    private float mPointSize = 3f;
    private boolean mShowLegend = true;
    private boolean mClickEnabled = true;
    private boolean mPanXEnabled = true, mPanYEnabled = true;
    private Paint.Align mYLabelsAlign = Paint.Align.CENTER;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public boolean isAntialiasing() {
        return mAntialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        mAntialiasing = antialiasing;
    }

    public double getXAxisMin() {
        return mXMin;
    }

    public void setXAxisMin(double min) {
        mXMin = min;
    }

    public double getXAxisMax() {
        return mXMax;
    }

    public void setXAxisMax(double max) {
        mXMax = max;
    }

    public double getYAxisMin() {
        return mYMin;
    }

    public void setYAxisMin(double min) {
        mYMin = min;
    }

    public double getYAxisMax() {
        return mYMax;
    }

    public void setYAxisMax(double max) {
        mYMax = max;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    /**
     * Unlike achartengine's getYLabelsColor(int scale), this getter takes no scale and returns the
     * one colour this stub keeps.
     */
    public int getYLabelsColor() {
        return mYLabelsColor;
    }

    /** Colour of the labels of y scale 0, the only scale this chart draws. */
    public void setYLabelsColor(int scale, int color) {
        // A call with any scale but 0 is ignored here, while achartengine keeps a label colour for
        // each y scale.
        if (scale == 0) {
            mYLabelsColor = color;
        }
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    /** Colour of the legend text. */
    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    /** top, left, bottom, right, in pixels. */
    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public float getPointSize() {
        return mPointSize;
    }

    /** Radius of the dot drawn at the rightmost point of each series. */
    public void setPointSize(float size) {
        mPointSize = size;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    public boolean isClickEnabled() {
        return mClickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public boolean isPanEnabled() {
        return mPanXEnabled || mPanYEnabled;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }
}
