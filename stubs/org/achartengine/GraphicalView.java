// Replacement for achartengine's GraphicalView (org.achartengine, not served by any reachable
// registry): a view that draws its dataset as a line chart with its renderer's settings on each draw.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

    /**
     * Fixed at five intervals, so six labels per axis; achartengine takes the number of labels
     * from the renderer's setXLabels and setYLabels, which this view ignores.
     */
    private static final int LABELS = 5;

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    private final Rect mPlot = new Rect();

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
        mPaint.setTextSize(10f * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] margins = mRenderer.getMargins();
        mPaint.setAntiAlias(mRenderer.isAntialiasing());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRenderer.getMarginsColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPlot.set(margins[1], margins[0], getWidth() - margins[3], getHeight() - margins[2]);
        if (mPlot.width() <= 0 || mPlot.height() <= 0) {
            return;
        }
        mPaint.setColor(mRenderer.getBackgroundColor());
        canvas.drawRect(mPlot, mPaint);

        double[] range = range();
        mPaint.setColor(mRenderer.getAxesColor());
        canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);
        canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, mPaint);
        mPaint.setColor(mRenderer.getXLabelsColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= LABELS; i++) {
            double x = range[0] + (range[1] - range[0]) * i / LABELS;
            canvas.drawText(label(x), toX(x, range), mPlot.bottom - 2, mPaint);
        }
        mPaint.setColor(mRenderer.getYLabelsColor());
        mPaint.setTextAlign(mRenderer.getYLabelsAlign());
        for (int i = 0; i <= LABELS; i++) {
            double y = range[2] + (range[3] - range[2]) * i / LABELS;
            canvas.drawText(label(y), mPlot.left + 2, toY(y, range), mPaint);
        }

        canvas.save();
        canvas.clipRect(mPlot);
        int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            XYSeriesRenderer renderer = mRenderer.getSeriesRendererAt(s);
            int n = series.getItemCount();
            if (n == 0) {
                continue;
            }
            mPath.reset();
            int right = 0;
            for (int i = 0; i < n; i++) {
                float px = toX(series.getX(i), range);
                float py = toY(series.getY(i), range);
                if (i == 0) mPath.moveTo(px, py);
                else mPath.lineTo(px, py);
                if (series.getX(i) > series.getX(right)) right = i;
            }
            mPaint.setColor(renderer.getColor());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(renderer.getLineWidth());
            canvas.drawPath(mPath, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(toX(series.getX(right), range), toY(series.getY(right), range),
                    mRenderer.getPointSize(), mPaint);
        }
        canvas.restore();

        if (mRenderer.isShowLegend()) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            float lx = mPlot.left + 4;
            for (int s = 0; s < count; s++) {
                String title = mDataset.getSeriesAt(s).getTitle();
                mPaint.setColor(mRenderer.getSeriesRendererAt(s).getColor());
                canvas.drawRect(lx, mPlot.top + 4, lx + 12, mPlot.top + 16, mPaint);
                mPaint.setColor(mRenderer.getLabelsColor());
                canvas.drawText(title, lx + 16, mPlot.top + 16, mPaint);
                lx += 24 + mPaint.measureText(title);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Panning is not done here: with pan enabled the touch is consumed but the chart does not
        // move, unlike achartengine, whose view moves the chart with the finger.
        if (!mRenderer.isClickEnabled() && !mRenderer.isPanEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mRenderer.isClickEnabled()) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** xMin, xMax, yMin, yMax: the renderer's where set, else the data's. */
    private double[] range() {
        double[] r = {mRenderer.getXAxisMin(), mRenderer.getXAxisMax(), mRenderer.getYAxisMin(), mRenderer.getYAxisMax()};
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                xMin = Math.min(xMin, series.getX(i));
                xMax = Math.max(xMax, series.getX(i));
                yMin = Math.min(yMin, series.getY(i));
                yMax = Math.max(yMax, series.getY(i));
            }
        }
        double[] data = {xMin, xMax, yMin, yMax};
        for (int i = 0; i < 4; i++) {
            if (Double.isNaN(r[i])) r[i] = data[i] == Double.MAX_VALUE || data[i] == -Double.MAX_VALUE ? i % 2 : data[i];
        }
        if (r[1] <= r[0]) r[1] = r[0] + 1;
        if (r[3] <= r[2]) r[3] = r[2] + 1;
        return r;
    }

    private float toX(double x, double[] r) {
        return (float) (mPlot.left + (x - r[0]) / (r[1] - r[0]) * mPlot.width());
    }

    private float toY(double y, double[] r) {
        return (float) (mPlot.bottom - (y - r[2]) / (r[3] - r[2]) * mPlot.height());
    }

    private static String label(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
