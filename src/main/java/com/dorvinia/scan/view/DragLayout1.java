/*
 * Vertical drag panel: the top view slides between an open top at openOffset and a closed top at
 * layoutHeight - bottomMargin - childHeight, and the bottom view fills from the top view's bottom
 * to the layout's bottom. ViewDragHelper handles touches, flings and settling, onLayout places
 * both children at currentTop, and the drag callback updates currentTop and isOpen as the finger
 * moves. A DragListener, if set, gets each new top and an opened or closed call when motion stops;
 * tapping the top view toggles.
 */
package com.dorvinia.scan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.walk.steps.mm.R;

public class DragLayout1 extends LinearLayout {

	private ViewDragHelper dragHelper;

	private View bottomView;
	private View topView;
	boolean isOpen = false;
	private int layoutHeight;
	private int layoutWidth;
	private int childHeight;
	private int currentTop;
	/**
	 * Pixel defaults, replaced by dimension attributes when present.
	 */
	private int bottomMargin = 230;
	private int openOffset = 230;

	private int leftEdge = 0;

	private boolean dragEnabled = true;

	public DragLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
	}

	public DragLayout1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initAttrs(context, attrs);
	}

	private int childViewId;
	private int bottomViewId;

	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Styleable index 1 is the top view id, 0 the bottom view id, 3 the open offset and 2
			// the bottom margin; both ids must name children, since onFinishInflate looks them up
			// and later code uses the results without null checks.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Qapfo);
			childViewId = a.getResourceId(1, 0);
			bottomViewId = a.getResourceId(0, 0);
			openOffset = a.getDimensionPixelSize(3, openOffset);
			bottomMargin = a.getDimensionPixelSize(2, bottomMargin);
			a.recycle();
		}
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return dragEnabled && child == topView;
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				// Returning top unchanged lets the view follow the finger freely; crossing half
				// the height flips isOpen, e.g. with layoutHeight 1000 a top of 499 counts as open
				// and 500 as closed.
				if (top < layoutHeight >> 1) {
					isOpen = true;
				} else {
					isOpen = false;
				}
				return top;
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				super.onViewPositionChanged(changedView, left, top, dx, dy);
				// Keeps the bottom view under the top view while it moves, and currentTop is
				// stored so the next onLayout does not snap back.
				bottomView.layout(leftEdge,
						topView.getBottom(),
						layoutWidth,
						layoutHeight);
				if (dragListener != null) {
					dragListener.onPositionChanged(top);
				}
				currentTop = top;

			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				super.onViewReleased(releasedChild, xvel, yvel);
				// A fling faster than 2000 px/s wins over position: downward closes and upward
				// opens, while slower releases settle by isOpen. Example: layoutHeight 1000,
				// bottomMargin 230 and childHeight 100 settle closed at top 670.
				if (Math.abs(yvel) > 2000f) {
					if (yvel > 2000) {
						// 向下
						dragHelper.settleCapturedViewAt(leftEdge, layoutHeight - bottomMargin - childHeight);
						isOpen = false;
					} else if (yvel < -2000) {
						// 向上
						dragHelper.settleCapturedViewAt(leftEdge, openOffset);
						isOpen = true;
					}
				} else if (isOpen) {
					dragHelper.settleCapturedViewAt(leftEdge, openOffset);
				} else {
					dragHelper.settleCapturedViewAt(leftEdge, layoutHeight - bottomMargin - childHeight);
				}
				invalidate();
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return super.getViewHorizontalDragRange(child);
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return getMeasuredHeight() - child.getMeasuredHeight();
			}

			@Override
			public void onEdgeDragStarted(int edgeFlags, int pointerId) {
				super.onEdgeDragStarted(edgeFlags, pointerId);
				// A drag starting at the bottom edge captures the top view even when the touch is
				// not on it.
				dragHelper.captureChildView(topView, pointerId);
			}

			@Override
			public void onEdgeTouched(int edgeFlags, int pointerId) {
				super.onEdgeTouched(edgeFlags, pointerId);
			}

			@Override
			public void onViewDragStateChanged(int state) {
				super.onViewDragStateChanged(state);
				// Open or closed is reported only once settling ends, using the last isOpen value.
				if (state == ViewDragHelper.STATE_IDLE) {
					if (dragListener != null) {
						if (isOpen) {
							dragListener.onOpened();
						} else {
							dragListener.onClosed();
						}
					}
				}
			}
		});
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
		layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		// childHeight is the size part of a spec built from the top view's layout height, so a
		// fixed height gives that height and match or wrap content give this layout's height.
		int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, topView.getLayoutParams().height);
		childHeight = MeasureSpec.getSize(childHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A currentTop of 0 while idle is treated as not yet placed and starts the panel closed.
		if (currentTop == 0 && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
			currentTop = layoutHeight - bottomMargin - childHeight;
		}
		topView.layout(leftEdge,
				currentTop,
				layoutWidth,
				currentTop + childHeight);

		bottomView.layout(leftEdge,
				currentTop + childHeight,
				layoutWidth,
				layoutHeight);
	}

	public void open() {
		if (!dragEnabled) {
			return;
		}
		if (dragHelper.smoothSlideViewTo(topView, leftEdge, openOffset)) {
			ViewCompat.postInvalidateOnAnimation(DragLayout1.this);
		}
		// isOpen is set even when smoothSlideViewTo returns false, such as when the view already
		// sits at the target.
		isOpen = true;

	}

	public void close() {
		if (!dragEnabled) {
			return;
		}
		if (dragHelper.smoothSlideViewTo(topView, leftEdge, layoutHeight - bottomMargin - childHeight)) {
			ViewCompat.postInvalidateOnAnimation(DragLayout1.this);
		}
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			close();
		} else {
			open();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = findViewById(childViewId);
		bottomView = findViewById(bottomViewId);
		topView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// Advances settling started by open, close or a release, one frame at a time.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private DragListener dragListener;

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public interface DragListener {
		void onPositionChanged(int top);

		void onOpened();

		void onClosed();
	}
}
