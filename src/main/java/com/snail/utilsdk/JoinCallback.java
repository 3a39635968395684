package com.snail.utilsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Bitmaps of views. */
public class JoinCallback {

    /**
     * Draws the view into a new bitmap. A view that has not been laid out is measured at its
     * wanted size first.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A new bitmap scaled to percent of the source's size; the source is left as it is. */
    public static Bitmap transformBitmap(Bitmap source, int percent) {
        int width = Math.max(1, source.getWidth() * percent / 100);
        int height = Math.max(1, source.getHeight() * percent / 100);
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
