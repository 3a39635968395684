package com.galdedor.subs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.walk.steps.mm.R;

/**
 * A clickable subscription banner. The host names where it stands (bannerName); a tap runs the
 * subclass's action, which opens the paywall for that place.
 */
public abstract class BaseBannerView1 extends FrameLayout {
    private String bannerName;

    public BaseBannerView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_subs_banner, this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performAction();
            }
        });
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public abstract int getBannerType();

    public abstract void performAction();
}
