/*
 * An image view that draws only inside or only outside one rectangle. setClipRectInfo stores the
 * rectangle and Region.Op and requests a redraw. onDraw clips the canvas before the normal
 * drawing, or draws unclipped while either value is null; save and restore keep the clip off later
 * drawing.
 */
package com.st.rewardsdk.onlineinstall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ClipRectImageView extends AppCompatImageView {
	public ClipRectImageView(Context context) {
		super(context);
	}

	public ClipRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	Region.Op mOp;
	RectF mclipRecf;

	public void setClipRectInfo(RectF clipRecf, Region.Op op) {
		this.mclipRecf = clipRecf;
		this.mOp = op;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mclipRecf == null || mOp == null) {
			super.onDraw(canvas);
		} else {
			canvas.save();
			canvas.clipRect(mclipRecf, mOp);
			super.onDraw(canvas);
			canvas.restore();
		}
	}
}
