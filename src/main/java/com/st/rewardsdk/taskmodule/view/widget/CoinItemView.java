/*
 * Shows a coin's count as white text on a round coin background, and passes each tap, with the
 * bound CoinBean, to a single OnCoinClickListener.
 */
package com.st.rewardsdk.taskmodule.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.taskmodule.bean.CoinBean;

/**
 * One lucky coin of the coin field: a round coin showing its count; a tap hands the coin to the
 * listener.
 */
public class CoinItemView extends TextView implements View.OnClickListener {

    private CoinBean mBean;
    private OnCoinClickListener mListener;

    public CoinItemView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.ji_coin_bg);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // setTextSize with a plain number uses scaled pixels, so 12 follows the user's font size.
        setTextSize(12);
        setOnClickListener(this);
    }

    public void setOnCoinClickListener(OnCoinClickListener listener) {
        mListener = listener;
    }

    public void setTvCoinCount(CoinBean bean) {
        // Binding replaces the earlier bean, so a rebound view reports the coin it now shows.
        mBean = bean;
        setText(String.valueOf(bean.getCount()));
    }

    @Override
    public void onClick(View v) {
        // A tap before setTvCoinCount, or with no listener, does nothing.
        if (mListener != null && mBean != null) {
            mListener.clickCoin(this, mBean);
        }
    }

    public interface OnCoinClickListener {
        void clickCoin(View view, CoinBean bean);
    }
}
