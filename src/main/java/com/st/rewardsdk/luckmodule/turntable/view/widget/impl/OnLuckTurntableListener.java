package com.st.rewardsdk.luckmodule.turntable.view.widget.impl;

import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;

/**
 * The wheel's events: it starts turning, it is tapped, it stops on a position.
 */
public interface OnLuckTurntableListener {
    void turntableStart();

    void turntableClick();

    void turntableEnd(TurnResult turnResult);
}
