/*
 * Renders a view into a new ARGB_8888 bitmap sized to its current width and height by drawing it
 * onto a canvas backed by that bitmap. It first re-measures the view with EXACTLY specs built from
 * its layout params.
 */
package com.galdedor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewCapture {

    public static Bitmap captureView(View view) {
        int left = view.getLeft();
        int top = view.getTop();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY);
        int measuredWidth = view.getMeasuredWidth(); // 获取测量后的视图宽度
        int measuredHeight = view.getMeasuredHeight(); // 获取测量后的视图高度
        view.measure(widthSpec, heightSpec);
        // The view must already be laid out with a non-zero size, because Bitmap.createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
