package com.st.rewardsdk.luckmodule.base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Base of the lucky games' dialogs: tells a ShowHideListenter when it shows and when it goes away,
 * so the page can stop and restart its banner.
 */
public abstract class BaseDialog extends Dialog {
    private ShowHideListenter mShowHideListenter;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setShowHideListenter(ShowHideListenter listenter) {
        this.mShowHideListenter = listenter;
    }

    @Override
    public void show() {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        if (mShowHideListenter != null) {
            mShowHideListenter.onDialogShow();
        }
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && mShowHideListenter != null) {
            mShowHideListenter.onDialogDismiss();
        }
    }

    public interface ShowHideListenter {
        void onDialogShow();

        void onDialogDismiss();
    }
}
