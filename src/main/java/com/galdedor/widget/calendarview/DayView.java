/*
 * A centred TextView that shows the day number, with its onDraw painting the selection circle and
 * the decoration dot in one colour under the text. All its state is fixed at construction. The
 * calendar builds new cells on each render instead of updating old ones.
 */
package com.galdedor.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/** One day cell: its number, a filled circle when selected and a dot when decorated. */
class DayView extends TextView {

    final CalendarDay day;
    final boolean decorated;
    final boolean selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DayView(Context context, CalendarDay day, boolean decorated, boolean selected, int color) {
        super(context);
        this.day = day;
        this.decorated = decorated;
        this.selected = selected;
        paint.setColor(color);
        setGravity(Gravity.CENTER);
        setText(String.valueOf(day.getDay()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle's diameter is 80% of the cell's smaller side, so a 50x40 cell gets radius 16.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        if (selected) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (decorated) {
            // The dot sits 0.75 of the radius below the centre and measures 12% of the radius. For
            // radius 16, that is 12 px down with a radius of 1.92 px.
            canvas.drawCircle(cx, cy + radius * 0.75f, radius * 0.12f, paint);
        }
        // The superclass draws the text last, so the number stays on top of the circle.
        super.onDraw(canvas);
    }
}
