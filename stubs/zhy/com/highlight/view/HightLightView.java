// Replacement for the mask view of the Highlight guide library (hongyangAndroid/Highlight, not served
// by any reachable registry): dims everything under it except the holes around its targets, holds the
// guide layouts, and takes itself away on a tap.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zhy.com.highlight.shape.RectLightShape;

public class HightLightView extends FrameLayout {

    private static final int MASK_COLOR = 0xCC000000;

    private final Path mHoles = new Path();
    private final Path mMask = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HightLightView(Context context) {
        super(context);
        setWillNotDraw(false);
        mPaint.setColor(MASK_COLOR);
        mHoles.setFillType(Path.FillType.EVEN_ODD);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(HightLightView.this);
                }
            }
        });
    }

    public void addHole(RectF target, RectLightShape shape) {
        shape.shape(mHoles, target);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMask.reset();
        mMask.setFillType(Path.FillType.EVEN_ODD);
        mMask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mMask.addPath(mHoles);
        canvas.drawPath(mMask, mPaint);
    }
}
