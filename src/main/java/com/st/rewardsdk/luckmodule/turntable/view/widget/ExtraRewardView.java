/*
 * A centred text badge with a coin icon above its label. The constructor sets the text itself, so
 * any text given in XML is replaced.
 */
package com.st.rewardsdk.luckmodule.turntable.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.st.rewardsdk.R;

/**
 * A labelled badge beside the wheel (the page handles its click and slide-in).
 */
public class ExtraRewardView extends AppCompatTextView {

    public ExtraRewardView(Context context) {
        this(context, null);
    }

    public ExtraRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.turntable_extra_text);
        // The drawable goes in the top slot, which places the coin above the label.
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.luck_coin, 0, 0);
    }
}
