/*
 * Serves as a container whose onFinishInflate finds the title, two value labels and two Ruler
 * children by id in its inflated layout. It gives each ruler its range and starting value, and
 * ties each ruler's change callback to a refresh of both labels. A Ruler keeps a fractional
 * position that finger drags move and that snaps to a whole unit on release; getHeightCm and
 * getWeightKg round that position. saveData reads both values and passes them, with a BMI worked
 * out from kilograms and metres, to ReportManager under the current time. The fields are set only
 * in onFinishInflate, so the other methods need the view to come from a layout that holds those
 * ids.
 */
package com.galdedor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdedor.utils.AppUtils;
import com.raltania.db.ReportManager;
import com.walk.steps.mm.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The plan questionnaire's body page: two rulers, dragged sideways, pick the height (cm) and the
 * weight (kg); {@link #saveData()} stores them with their BMI as today's user record.
 */
public class WeightHeightRulerView1 extends LinearLayout {

    private Ruler heightRuler;
    private Ruler weightRuler;
    private TextView titleView;
    private TextView heightText;
    private TextView weightText;

    public WeightHeightRulerView1(Context context) {
        this(context, null);
    }

    public WeightHeightRulerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.ruler_title);
        heightText = findViewById(R.id.ruler_height_value);
        weightText = findViewById(R.id.ruler_weight_value);
        heightRuler = findViewById(R.id.ruler_height);
        weightRuler = findViewById(R.id.ruler_weight);
        // Height runs from 100 to 250 cm and starts at 170; weight runs from 20 to 200 kg and
        // starts at 60.
        heightRuler.setRange(100, 250, 170);
        weightRuler.setRange(20, 200, 60);
        // The rulers call back on every move as well as on release, so the labels follow the drag
        // live.
        heightRuler.setOnValueChangeListener(() -> showValues());
        weightRuler.setOnValueChangeListener(() -> showValues());
        // Fills the labels with the starting values before any touch.
        showValues();
    }

    /** The page's place in the questionnaire, shown as its number before the question. */
    public void setPageIndex(int index) {
        // The index is zero-based, so index 2 is shown as question 3 through the string's format
        // argument.
        titleView.setText(getResources().getString(R.string.ruler_title, index + 1));
    }

    public int getHeightCm() {
        return heightRuler.getValue();
    }

    public int getWeightKg() {
        return weightRuler.getValue();
    }

    /** Saves the picked height and weight, with their BMI, as today's user record. */
    public void saveData() {
        // Both values are widened to float so that height / 100f gives metres: 170 cm becomes 1.7
        // m for the BMI call.
        float height = getHeightCm();
        float weight = getWeightKg();
        // Calendar.getInstance() stamps the record with the current moment in the default time
        // zone.
        ReportManager.INSTANCE.saveUserInfo(Calendar.getInstance(), height, weight,
                AppUtils.calculateBmi(weight, height / 100f));
    }

    private void showValues() {
        // Locale.US keeps the digits ASCII whatever the device language is.
        heightText.setText(String.format(Locale.US, "%d cm", getHeightCm()));
        weightText.setText(String.format(Locale.US, "%d kg", getWeightKg()));
    }

    /** A horizontal scale of whole units; dragging it moves the value under the centre mark. */
    public static class Ruler extends View {

        /**
         * This is the screen distance of one unit, 10 dp, so every 10 dp of drag moves the value
         * by one cm or one kg.
         */
        private final float unitPx;
        private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int min;
        private int max;
        /**
         * Holds the value under the centre mark as a float. It lies between whole units during a
         * drag and is whole after a release.
         */
        private float position;
        private float lastX;
        private Runnable listener;

        /**
         * Only the layout constructor exists, so a Ruler is always built from XML.
         */
        public Ruler(Context context, AttributeSet attrs) {
            super(context, attrs);
            float density = getResources().getDisplayMetrics().density;
            unitPx = 10 * density;
            tickPaint.setColor(ContextCompat.getColor(context, R.color.ruler_tick));
            tickPaint.setStrokeWidth(density);
            markPaint.setColor(ContextCompat.getColor(context, R.color.ruler_mark));
            markPaint.setStrokeWidth(3 * density);
        }

        /**
         * Nothing checks that the value lies between min and max; it is clamped only by the next
         * drag.
         */
        void setRange(int min, int max, int value) {
            this.min = min;
            this.max = max;
            this.position = value;
        }

        void setOnValueChangeListener(Runnable listener) {
            this.listener = listener;
        }

        public int getValue() {
            // Math.round rounds half up, so a position of 169.5 reads as 170.
            return Math.round(position);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    // Returning true on the down event is what makes the view receive the move and
                    // up events that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // dragging left brings higher values under the mark
                    position = Math.max(min, Math.min(max, position + (lastX - event.getX()) / unitPx));
                    lastX = event.getX();
                    // On release the position snaps to the nearest whole unit, so a tick lines up
                    // exactly under the mark.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) position = getValue();
                    invalidate();
                    // The listener runs on each move as well as on release.
                    if (listener != null) listener.run();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float centre = getWidth() / 2f;
            // Only units within half the width on either side of the centre are drawn, bounded by
            // min and max. For example, width 400 px, unitPx 20 and position 170 draws 160 to 180.
            int first = Math.max(min, (int) Math.floor(position - centre / unitPx));
            int last = Math.min(max, (int) Math.ceil(position + centre / unitPx));
            for (int v = first; v <= last; v++) {
                float x = centre + (v - position) * unitPx;
                // Every tenth unit gets the longest tick (60% of the height), every fifth a middle
                // one (45%), and the rest 30%.
                float length = getHeight() * (v % 10 == 0 ? 0.6f : v % 5 == 0 ? 0.45f : 0.3f);
                canvas.drawLine(x, 0, x, length, tickPaint);
            }
            // The centre mark is drawn last so it lies over the ticks.
            canvas.drawLine(centre, 0, centre, getHeight(), markPaint);
        }
    }
}
