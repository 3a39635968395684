/*
 * Image view whose setVisibilityState changes visibility, alpha and clickability together.
 */
package com.galdedor.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class PlayToolView1 extends AppCompatImageView {

    public PlayToolView1(Context context) {
        this(context, null);
    }

    public PlayToolView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayToolView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * VISIBLE gives full opacity and clicks. Every other value, INVISIBLE or GONE, sets alpha to 0
     * and disables clicks, so a later animation of alpha alone can't leave the view clickable
     * while unseen.
     */
    public void setVisibilityState(int visibility) {
        setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setAlpha(1.0f);
            setClickable(true);
        } else {
            setAlpha(0.0f);
            setClickable(false);
        }
    }
}
