/*
 * Builds the earn page's content by filling the base page's container with a coin header, a
 * sign-in module, a progress module and a task list. It also exposes refresh and stop calls that
 * EarnFragment forwards to the header and the task list.
 */
package com.cytarel.earn;

import android.content.Context;
import android.util.AttributeSet;

import com.st.rewardsdk.taskmodule.jimodule.JiSignModule;
import com.st.rewardsdk.taskmodule.jimodule.JiTaskListModule;
import com.st.rewardsdk.taskmodule.jimodule.JiTaskProgressModule;
import com.st.rewardsdk.taskmodule.view.widget.JiBasePageView;
import com.walk.steps.mm.R;

public class EarnView extends JiBasePageView {

    private JiTaskListModule taskListModule;
    private JiSignModule signModule;
    private MyCoinLayout coinLayout;

    public EarnView(Context context) {
        super(context);
    }

    public EarnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EarnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addJiModule() {
        findViewById(R.id.top_bg).setBackgroundResource(R.drawable.earn_top_bg);

        signModule = new JiSignModule(getContext());
        taskListModule = new JiTaskListModule(getContext());
        coinLayout = new MyCoinLayout(getContext());

        // Modules go into the container in this order: coin header, sign-in, today's progress
        // boxes, task list.
        mJiContainer.addView(coinLayout);
        mJiContainer.addView(signModule);
        mJiContainer.addView(new JiTaskProgressModule(getContext()));
        mJiContainer.addView(taskListModule);

        // These padding values are raw pixels, not dp.
        mJiContainer.setPadding(20, 0, 20, 20);
        
        taskListModule.setOnTaskClickListener(this);
    }

    @Override
    public void refreshTaskList() {
        // taskListModule stays null until addJiModule runs, so earlier calls are ignored.
        if (taskListModule != null) {
            taskListModule.refreshTaskList();
        }
    }

    public void refreshActivityEntry() {
        if (coinLayout != null) {
            // Posting defers the work to the header's message queue on the UI thread, so this
            // method can be called from off the UI thread; stopActivityAnimation does the same.
            coinLayout.post(new Runnable() {
                @Override
                public void run() {
                    coinLayout.refreshActivityEntry();
                }
            });
        }
    }

    public void stopActivityAnimation() {
        if (coinLayout != null) {
            coinLayout.post(new Runnable() {
                @Override
                public void run() {
                    coinLayout.stopAnimation();
                }
            });
        }
    }
}
