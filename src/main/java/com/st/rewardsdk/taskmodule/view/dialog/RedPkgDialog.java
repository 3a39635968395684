/*
 * A full-screen dialog whose open button does all the work. It logs the click, finishes and
 * collects the new-user task, flags the package as taken in temporary data, and closes. The
 * task-page flag only chooses which statistic is sent.
 */
package com.st.rewardsdk.taskmodule.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;

import unnamed.TempDataStore;

/**
 * The new-user red packet. Opening it finishes and collects the "new_user_reward" task, marks
 * "get_new_package" for the page, and closes; isPlay() then says it was opened.
 */
public class RedPkgDialog extends Dialog implements View.OnClickListener {

    private static final String TASK_ID = "new_user_reward";
    private boolean mTaskPage;
    /**
     * Set only by opening, so a dismiss listener can tell opening apart from other ways of
     * closing.
     */
    private boolean mIsPlay;

    public RedPkgDialog(Context context) {
        super(context, R.style.TransparentFullDialog);
        setContentView(R.layout.ji_dialog_red_pkg);
        findViewById(R.id.tv_red_pkg_open).setOnClickListener(this);
    }

    public void setTaskPage(boolean taskPage) {
        mTaskPage = taskPage;
    }

    public boolean isPlay() {
        return mIsPlay;
    }

    @Override
    public void show() {
        StaticsHelper.RED_PACKET_SHOW(mTaskPage);
        super.show();
    }

    @Override
    public void onClick(View v) {
        StaticsHelper.RED_PACKET_CLICK(mTaskPage);
        // Set before dismiss() so dismiss listeners already read isPlay() as true.
        mIsPlay = true;
        JiController.getsInstance().taskFinish(TASK_ID);
        JiController.getsInstance().collectTaskReward(TASK_ID);
        StaticsHelper.RED_PACKET_REWARD();
        TempDataStore.setTempValue("get_new_package", true);
        dismiss();
    }
}
