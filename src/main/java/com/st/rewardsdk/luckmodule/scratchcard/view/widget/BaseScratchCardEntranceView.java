package com.st.rewardsdk.luckmodule.scratchcard.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.st.rewardsdk.luckmodule.scratchcard.view.activity.ScratchCardActivity;

/**
 * An entrance to the scratch-card game: a tap opens ScratchCardActivity (when its jump check
 * passes) with the subclass's page key, and reports the click.
 */
public abstract class BaseScratchCardEntranceView extends RelativeLayout implements View.OnClickListener {
    /**
     * The statistics key of the game page this entrance leads to.
     */
    protected static final String ENTRANCE_PAGE_KEY1 = "2";

    public BaseScratchCardEntranceView(Context context) {
        this(context, null);
    }

    public BaseScratchCardEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScratchCardEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ScratchCardActivity.start(getContext(), getJumpPageStaticKey2())) {
            staticClickEvent(ENTRANCE_PAGE_KEY1);
        }
    }

    protected abstract void staticClickEvent(String entrancePageStaticKey1);

    protected abstract String getJumpPageStaticKey2();
}
