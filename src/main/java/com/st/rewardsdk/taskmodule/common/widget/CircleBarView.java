package com.st.rewardsdk.taskmodule.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The close bar of the reward dialogs; its OnClickCloseListener is how a dialog tells that it
 * was closed (RewardDialog.setCloseListener).
 */
public class CircleBarView extends View {

    /** Hears the close of the dialog that holds the bar. */
    public interface OnClickCloseListener {
        void click();
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
