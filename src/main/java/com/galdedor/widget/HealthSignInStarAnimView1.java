/*
 * playAnimation runs a 1.2 s decelerating value from 0 to 1 into fraction and invalidates the view
 * on each frame. onDraw turns that fraction into the stars' distance from the centre, their
 * rotation and their transparency. Nothing is drawn at fraction 0 or 1, so the view is blank
 * before the first play and after each run ends. Detaching the view from its window cancels the
 * animator.
 */
package com.galdedor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.walk.steps.mm.R;

/** A check-in star burst: eight small stars fly out from the centre, turn and fade. */
public class HealthSignInStarAnimView1 extends View {

    private static final int STARS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private ValueAnimator animator;
    private float fraction;

    public HealthSignInStarAnimView1(Context context) {
        this(context, null);
    }

    public HealthSignInStarAnimView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.star_color));
    }

    public void playAnimation() {
        // Cancelling an earlier run makes a replay restart from the centre instead of leaving two
        // animators writing fraction.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling stops further update callbacks once the view has left its window.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fraction <= 0f || fraction >= 1f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stars travel from the centre out to the smaller half-dimension. On a 200x100 view at
        // fraction 0.5 they are 25 px out, and each is 6.25 px in size.
        float reach = Math.min(cx, cy) * fraction;
        float size = Math.min(cx, cy) / 8f;
        // Alpha falls linearly as fraction rises: at 0.25 it is 191.
        paint.setAlpha((int) (255 * (1f - fraction)));
        for (int i = 0; i < STARS; i++) {
            // Eight directions 45 degrees apart, with the first pointing right.
            double angle = 2 * Math.PI * i / STARS;
            canvas.save();
            canvas.translate(cx + (float) Math.cos(angle) * reach, cy + (float) Math.sin(angle) * reach);
            // Each star turns one full circle over the run.
            canvas.rotate(360f * fraction);
            drawStar(canvas, size);
            canvas.restore();
        }
    }

    private void drawStar(Canvas canvas, float r) {
        star.reset();
        // Ten vertices, 36 degrees apart and starting straight up, alternate between the outer
        // radius r and the inner radius r/2.5. Together they form a five-point star centred on the
        // translated origin.
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 5 * k - Math.PI / 2;
            float len = k % 2 == 0 ? r : r / 2.5f;
            float x = (float) Math.cos(a) * len;
            float y = (float) Math.sin(a) * len;
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
        canvas.drawPath(star, paint);
    }
}
