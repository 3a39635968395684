// Replacement for MPAndroidChart's YAxis (com.github.PhilJay:MPAndroidChart, not served by any reachable
// registry): a value axis on the left or right of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float mSpaceTop = 10f;

    /** Room above the largest value, in percent of the range, when no maximum is set. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    /** The value range drawn for data between dataMin and dataMax. */
    public float[] computeRange(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : Math.min(0f, dataMin);
        float max = mCustomAxisMax ? mAxisMaximum : dataMax + (dataMax - min) * mSpaceTop / 100f;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }
}
