package com.st.rewardsdk.taskmodule.jimodule.interf;

import com.st.rewardsdk.data.bean.JiTask;

/**
 * Hears the task rows whose action lives in the host app: a game or app task to open, and the
 * extra tasks (play = false right after their reward was collected, true when done).
 */
public interface OnTaskClickListener {

    void clickGameOption(JiTask task);

    void clickExtraTask(JiTask task, boolean play);
}
