/*
 * An image view that runs an optional Runnable right after each bitmap or drawable is set, so
 * callers can react once an icon is actually shown, for example after an image library delivers
 * it.
 */
package com.st.rewardsdk.luckmodule.festival.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class WxIconImageView extends AppCompatImageView {


    public WxIconImageView(Context context) {
        super(context);
    }

    public WxIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WxIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if(showImgListener!=null){
            showImgListener.run();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if(showImgListener!=null){
            showImgListener.run();
        }
    }

    /**
     * Null means no callback; each setter call replaces the previous Runnable.
     */
    Runnable showImgListener;

    public void setShowImgListener(Runnable showImgListener) {
        this.showImgListener = showImgListener;
    }
}
