/*
 * A RelativeLayout that inflates a coin entrance item layout into itself and offers chainable
 * setters that put text into its count and title views.
 */
package com.cytarel.zhuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.walk.steps.mm.R;

public class CoinEntranceView extends RelativeLayout {
    private ImageView bgView;
    private TextView titleView;
    private TextView countView;

    public CoinEntranceView(Context context) {
        this(context, null);
    }

    public CoinEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here. Inflating with attachToRoot true makes the layout's views
     * children of this view, which is why findViewById on this view can find them right after.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_coin_entrance_item, this, true);
        bgView = findViewById(R.id.bg_coin);
        countView = findViewById(R.id.tv_coin_count);
        titleView = findViewById(R.id.tv_coin_title);
    }

    /**
     * Returns this so the two setters can chain, e.g. setCoinCount("100").setCoinTitle(title). The
     * null check skips the update when the inflated layout has no view with that id, because
     * findViewById then returned null.
     */
    public CoinEntranceView setCoinCount(String countString) {
        if (countView != null) {
            countView.setText(countString);
        }
        return this;
    }

    public CoinEntranceView setCoinTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }
}
