/*
 * The font is loaded once into a static field shared by every instance. If loading fails the field
 * stays null, the view keeps its default typeface, and the next construction tries again.
 */
package com.st.rewardsdk.luckmodule.festival.view.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view in the DIN number font of the festival's money figures.
 */
public class FontTextView extends AppCompatTextView {
    private static Typeface sTypeface;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's normal text view style, as a plain TextView
        // would.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (sTypeface == null) {
            try {
                // The asset is read through the application context.
                sTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/DINMedium.ttf");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (sTypeface != null) {
            setTypeface(sTypeface);
        }
    }
}
