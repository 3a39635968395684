/*
 * Draws one blurred round dot that drifts across the view, bouncing off the edges and now and then
 * turning at random. Attributes read once at construction set its size, blur, step length, step
 * interval and turn chance. onDraw advances the position at most once per frameInterval
 * milliseconds, paints the dot, and then asks for the next frame while the view is shown, so the
 * movement runs as a redraw loop with no separate timer.
 */
package com.galdedor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.snail.utilsdk.DensityUtils;
import com.walk.steps.mm.R;

import java.util.Random;

public class HaloView1 extends View {

    Paint paint;
    float blurRadius;
    float radius;
    float posX, posY;
    /**
     * Time of the last position step, in System.currentTimeMillis() units; starting at 0 makes the
     * first draw always take a step.
     */
    long lastUpdateTime;

    /**
     * Direction flags: true moves the dot toward larger coordinates on that axis, false toward
     * smaller ones.
     */
    boolean reverseX;
    boolean reverseY;
    Random random = new Random();

    int frameInterval = 30;
    /**
     * Percent chance out of 100 that an axis flips direction on a step; 1 means about one step in
     * a hundred.
     */
    int changeChance = 1;
    int speed = 1;

    public HaloView1(Context context) {
        super(context);
        readAttributes(null);
    }

    public HaloView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public HaloView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public HaloView1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Styleable values are read by index: 0 blur radius, 2 dot size, 1 step interval, 3 step
        // length and 4 turn chance, each keeping its default when unset.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HaloView1);
        blurRadius = ta.getDimension(0, DensityUtils.dpToPx(12));
        radius = ta.getDimension(2, DensityUtils.dpToPx(18));
        frameInterval = ta.getInt(1, frameInterval);
        speed = ta.getInt(3, speed);
        changeChance = ta.getInt(4, changeChance);
        ta.recycle();

        // BlurMaskFilter is not applied under hardware acceleration, so the view is drawn in a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        reverseX = random.nextBoolean();
        reverseY = random.nextBoolean();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // With a round cap, a single point is drawn as a filled circle whose diameter is the
        // stroke width, so radius is the dot's diameter.
        paint.setStrokeWidth(radius);
        BlurMaskFilter blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER);
        paint.setMaskFilter(blurFilter);
        // Sets the paint to the view's alpha at construction time, scaled from 0..1 to 0..255.
        applyAlpha((int) (getAlpha() * 255));
    }

    public void applyAlpha(int alpha) {
        paint.setAlpha(alpha);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These bounds keep the whole dot inside the view: for a 100 px wide view and a 36 px
        // stroke, the centre stays between 18 and 82.
        float maxCX = getWidth() - paint.getStrokeWidth() / 2;
        float minCX = paint.getStrokeWidth() / 2;
        float maxCY = getHeight() - paint.getStrokeWidth() / 2;
        float minCY = paint.getStrokeWidth() / 2;

        // Let the point wander randomly, bouncing off the view's edges
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime > frameInterval) {

            if (random.nextInt(100) < changeChance)
                reverseX = !reverseX;
            if (random.nextInt(100) < changeChance)
                reverseY = !reverseY;

            // Edges are checked before moving, so a dot about to step past a bound has its
            // direction turned back instead.
            if (reverseX) {
                if (posX + speed >= maxCX)
                    reverseX = false;
            } else {
                if (posX - speed <= minCX)
                    reverseX = true;
            }

            if (reverseY) {
                if (posY + speed >= maxCY)
                    reverseY = false;
            } else {
                if (posY - speed <= minCY)
                    reverseY = true;
            }

            posX += reverseX ? speed : -speed;
            posY += reverseY ? speed : -speed;

            // Clamping also pulls the starting 0,0 position onto the minimum bounds on the first
            // step.
            posX = Math.max(minCX, posX);
            posX = Math.min(maxCX, posX);
            posY = Math.max(minCY, posY);
            posY = Math.min(maxCY, posY);

            lastUpdateTime = now;
        }

        canvas.save();
        canvas.translate(posX, posY);
        canvas.drawPoint(0, 0, paint);
        canvas.restore();

        // Requesting another draw whenever the view is shown keeps the loop going; once hidden,
        // drawing and movement stop.
        if (isShown())
            invalidate();
    }

}
