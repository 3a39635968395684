/*
 * Builds a vertical pair of text views in code, the coin amount over the day label, and rebinds
 * them from a SignBean in refresh(). Taps pass the last bound bean to a single listener.
 */
package com.st.rewardsdk.taskmodule.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.taskmodule.bean.SignBean;

/**
 * One day of the check-in strip: its coins and its day (or "Done" once checked in), today
 * highlighted; a tap hands the day to the listener.
 */
public class SignItemView extends LinearLayout implements View.OnClickListener {

    private final TextView mTvCoins;
    private final TextView mTvDay;
    private SignBean mBean;
    private OnClickSignItem mListener;

    public SignItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 6 dp to pixels by the screen density; at density 2.75 that is 16.5, which the
        // cast cuts down to 16.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mTvCoins = new TextView(context);
        mTvCoins.setTextColor(getResources().getColor(R.color.ji_coin));
        mTvCoins.setTextSize(14);
        mTvDay = new TextView(context);
        mTvDay.setTextColor(getResources().getColor(R.color.ji_text_light));
        mTvDay.setTextSize(11);
        addView(mTvCoins);
        addView(mTvDay);
        setOnClickListener(this);
    }

    public void setSignClickListener(OnClickSignItem listener) {
        mListener = listener;
    }

    public void refresh(SignBean bean) {
        mBean = bean;
        // Shown as a plus sign before the coins, so 10 gives "+10".
        mTvCoins.setText("+" + bean.getCoins());
        // A checked-in day shows the signed text instead of its day number, whether or not it is
        // today.
        mTvDay.setText(bean.getState() == SignBean.STATE_SIGNED
                ? getContext().getString(R.string.ji_signed)
                : getContext().getString(R.string.ji_sign_day, bean.getDay()));
        if (bean.isToday()) {
            setBackgroundColor(getResources().getColor(R.color.ji_sign_today));
        } else {
            // The background must be cleared because refresh may rebind a view; without this, a
            // view that was once today would keep the highlight.
            setBackground(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first refresh, or with no listener, are ignored.
        if (mListener != null && mBean != null) {
            mListener.clickSignItemView(mBean);
        }
    }

    public interface OnClickSignItem {
        void clickSignItemView(SignBean bean);
    }
}
