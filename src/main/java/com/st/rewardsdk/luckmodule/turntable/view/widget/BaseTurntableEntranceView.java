package com.st.rewardsdk.luckmodule.turntable.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.st.rewardsdk.luckmodule.turntable.view.activity.TurntableActivity;

/**
 * An entrance to the turntable game: a tap opens TurntableActivity (when its jump check passes)
 * with the subclass's page key, and reports the click.
 */
public abstract class BaseTurntableEntranceView extends RelativeLayout implements View.OnClickListener {
    /**
     * The statistics key of the game page this entrance leads to.
     */
    protected static final String ENTRANCE_PAGE_KEY1 = "1";

    public BaseTurntableEntranceView(Context context) {
        this(context, null);
    }

    public BaseTurntableEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTurntableEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (TurntableActivity.start(getContext(), getJumpPageStaticKey2())) {
            staticClickEvent(ENTRANCE_PAGE_KEY1);
        }
    }

    protected abstract void staticClickEvent(String entrancePageStaticKey1);

    protected abstract String getJumpPageStaticKey2();
}
