/*
 * Checks under Robolectric that ViewCapture.captureView turns a view that has been measured and
 * laid out into a bitmap of exactly the laid-out width and height.
 */
package com.galdedor.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewCaptureTest {

    /** The share picture after a workout is the laid-out view, at its laid-out size. */
    @Test
    public void capturesTheViewAtItsLaidOutSize() {
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(120, 80));
        // EXACTLY specs followed by layout(0, 0, 120, 80) fix the view's measured and real bounds,
        // so the 120 by 80 asserted below comes from these steps and not from the layout params
        // alone.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 80);

        Bitmap bitmap = ViewCapture.captureView(view);

        assertEquals(120, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
    }
}
