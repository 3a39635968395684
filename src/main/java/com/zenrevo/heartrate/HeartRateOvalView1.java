/*
 * Draws a circular progress ring on top of an image view: a track disc, a smaller inner disc inset
 * by the stroke width, and a round-capped arc whose sweep follows the progress fraction. Each
 * constructor calls initPaints, which reads the stroke width and colours and builds the three
 * paints and a TextView that has no parent. onSizeChanged works out the diameter and arc bounds
 * from the view size and builds a vertical gradient shader, which onDraw then puts on the arc
 * paint. onMeasure and onLayout pass their arguments on to the text view, so onDraw can paint it
 * in place of the view's own image while displayMode is the text mode.
 */
package com.zenrevo.heartrate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.snail.utilsdk.DensityUtils;
import com.walk.steps.mm.R;

public class HeartRateOvalView1 extends AppCompatImageView {


    /**
     * The only display mode defined; in it onDraw paints the text view, and with any other value
     * it paints the ImageView's own content.
     */
    private static final int DISPLAY_MODE_TEXT = 1;
    // Default display mode
    private int displayMode = DISPLAY_MODE_TEXT;

    /**
     * Stroke width in pixels, set to 5 dp through DensityUtils at construction; it is both the
     * arc's stroke and the gap between the outer and inner discs.
     */
    private int strokeWidth;

    private Paint trackPaint;
    private Paint innerPaint;
    private Paint arcPaint;
    private int primaryColor;
    /**
     * A colour int of 0 has zero alpha, so the track disc stays invisible until setTrackColor
     * gives it a colour.
     */
    private int trackColor = 0;
    private int innerColor;

    /**
     * Read only when onSizeChanged builds the gradient shader.
     */
    private int gradientStart;
    private int gradientEnd;

    /**
     * Fraction of a full turn shown by the arc, kept within 0 to 1 by setProgress.
     */
    private float progress;

    /**
     * Side of the largest square centred in the view, the smaller of width and height, in pixels.
     */
    private int diameter;
    /**
     * Square the arc is drawn in, reused across size changes; it is inset by half the stroke so
     * the stroke stays inside the diameter.
     */
    private RectF arcBounds = new RectF();

    /**
     * Null until the first onSizeChanged; while it is null the arc is painted in primaryColor.
     */
    private Shader gradientShader;

    /**
     * Added to no parent, so this view measures, lays out and draws it itself.
     */
    private TextView centerText;

    public HeartRateOvalView1(Context context) {
        super(context);

        initPaints();
    }

    public HeartRateOvalView1(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public HeartRateOvalView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    private void initPaints(){

        // Runs from every constructor and before any size callback, so the paints already exist
        // when onSizeChanged and onDraw use them.
        centerText = new TextView(getContext());
        centerText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        centerText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

        //Set strokes width
        strokeWidth = DensityUtils.dp2px(5.0f);
        primaryColor = getResources().getColor(R.color.training_page_main_c1);
        innerColor = getResources().getColor(R.color.training_page_timer_in_c);

        gradientStart = getResources().getColor(R.color.main_gradient_start_color);
        gradientEnd = getResources().getColor(R.color.main_gradient_end_color);

        // Create paint for track
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);

        // trackColor is still 0 here, because no setter can run before construction ends.
        trackPaint.setColor(trackColor);

        // Create paint for inner circle
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);

        innerPaint.setColor(innerColor);

        // Create paint for show progress
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        // Stroke style with round caps draws an open band with rounded ends instead of a filled
        // wedge.
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        arcPaint.setStrokeWidth(strokeWidth);
        // Once onDraw sets the gradient shader on this paint, the shader supplies the arc's colour
        // instead of this one.
        arcPaint.setColor(primaryColor);
    }

    /**
     * Clears the shader and reruns onSizeChanged with equal old and new sizes. The bounds are
     * recomputed with the new inset, and the null shader forces a rebuild that also picks up
     * colours from setGradientStart and setGradientEnd.
     */
    public void setStrokeWidth(int width){
        this.strokeWidth = width;
        arcPaint.setStrokeWidth(strokeWidth);
        gradientShader = null;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setInnerColor(int color){
        this.innerColor = color;
        innerPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color){
        this.trackColor = color;
        trackPaint.setColor(color);
        invalidate();
    }


    /**
     * Clamps the value to 0..1 before storing it, so 1.5 becomes 1.0 and -0.2 becomes 0.0;
     * invalidate then schedules onDraw with the new sweep.
     */
    public void setProgress(float progress) {
        if (progress > 1.0f) {
            this.progress = 1.0f;
        } else if (progress < 0.0f) {
            this.progress = 0.0f;
        } else {
            this.progress = progress;
        }

        invalidate();
    }

    /**
     * Integer division places the square and its inset. A 200 by 120 view with strokeWidth 10
     * gives diameter 120 and bounds left 45, right 155, top 5, bottom 115; an odd stroke such as 5
     * insets by 2, since 5 / 2 is 2. The shader, whose end points come from arcBounds, is rebuilt
     * only when it is null or the size differs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Get min parameter from width and height
        diameter = Math.min(w, h);

        // Set bound for the arcView
        arcBounds.left = (getWidth() - diameter) / 2 + strokeWidth / 2;
        arcBounds.right = (getWidth() - diameter) / 2 + diameter - strokeWidth / 2;
        arcBounds.top = (getHeight() - diameter) / 2 + strokeWidth / 2;
        arcBounds.bottom = (getHeight() - diameter) / 2 + diameter - strokeWidth / 2;

        // Gradient for the progress bar
        if (gradientShader == null || w != oldw || h != oldh) {

            // Gradient is vertical
            gradientShader = new LinearGradient(0, arcBounds.top, 0, arcBounds.bottom, gradientStart,
                    gradientEnd, Shader.TileMode.CLAMP);
        }
    }

    /**
     * Gives the text view the same left, top, right and bottom that this view received.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        centerText.layout(left, top, right, bottom);
    }

    /**
     * Measures the text view with this view's own specs, so it has a size before onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerText.measure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Paints back to front: the track disc, the inner disc, then the arc. The arc starts at -90
     * degrees (twelve o'clock) and sweeps 360 * progress degrees clockwise, so progress 0.25 ends
     * at three o'clock. The text or image goes on top last.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Set ArcPaint shader
        if (gradientShader != null) {
            // Once set, the shader stays on the paint; a rebuilt shader replaces it here on the
            // next draw.
            arcPaint.setShader(gradientShader);
        }

        // Draw timer background
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, diameter / 2, trackPaint);
        // With diameter 120 and strokeWidth 10, the track has radius 60 and the inner disc 50. The
        // arc's centre line at radius 55 with its 10 px stroke covers exactly the band from 50 to
        // 60 between them.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, diameter / 2 - strokeWidth, innerPaint);

        // Draw timer spinning
        canvas.drawArc(arcBounds, -90, 360 * progress, false, arcPaint);

        // Draw the center text in text mode, otherwise the image of this view
        if (displayMode == DISPLAY_MODE_TEXT) {
            centerText.draw(canvas);
        } else {
            // This is the only place the ImageView's own drawable is painted.
            super.onDraw(canvas);
        }
    }

    /**
     * This only takes effect when onSizeChanged next builds the shader.
     */
    public void setGradientStart(int gradientStart) {
        this.gradientStart = gradientStart;
    }

    /**
     * Like setGradientStart, this applies only when the shader is next built, which setStrokeWidth
     * forces.
     */
    public void setGradientEnd(int gradientEnd) {
        this.gradientEnd = gradientEnd;
    }

    /**
     * Returns the clamped value last stored by setProgress, or 0 before any call.
     */
    public float getProgress(){ return progress;  }

}
