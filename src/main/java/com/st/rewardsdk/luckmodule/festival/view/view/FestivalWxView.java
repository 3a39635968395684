package com.st.rewardsdk.luckmodule.festival.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.st.rewardsdk.R;

/**
 * The WeChat sign-in cover of the festival page (festival_main_wx_page): it blocks the page
 * below and offers sign-in or leaving.
 */
public class FestivalWxView extends FrameLayout implements View.OnClickListener {
    private OnClickFestivalWxListener mListener;

    public FestivalWxView(Context context) {
        super(context);
    }

    public FestivalWxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Touches on the cover don't reach the page below.
        setClickable(true);
        findViewById(R.id.festival_wx_login).setOnClickListener(this);
        findViewById(R.id.festival_wx_close).setOnClickListener(this);
    }

    public void setOnClickFestivalWxListener(OnClickFestivalWxListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.festival_wx_login) {
            mListener.clickLoginWx();
        } else if (v.getId() == R.id.festival_wx_close) {
            mListener.clickLoginClose();
        }
    }

    public interface OnClickFestivalWxListener {
        void clickLoginWx();

        void clickLoginClose();
    }
}
