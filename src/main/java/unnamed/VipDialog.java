package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galdedor.subs.SubsActivity1;
import com.walk.steps.mm.R;

/**
 * The VIP offer shown when today's free workout is done: its VIP button opens the subscription
 * screen, the close button (or back) closes it. The opener hears show, action and close through
 * its DialogActionListener.
 */
public class VipDialog extends Dialog implements View.OnClickListener {

    private DialogActionListener listener;
    private boolean autoDismiss;

    public VipDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.dialog_vip_action).setOnClickListener(this);
        findViewById(R.id.dialog_vip_close).setOnClickListener(this);
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public void setActionListener(DialogActionListener listener) {
        setListener(listener);
    }

    /** With true the dialog closes itself once the subscription screen is opened. */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_vip_action) {
            if (listener != null) {
                listener.onAction();
            }
            SubsActivity1.start(getContext(), "f_vip_dialog");
            if (autoDismiss) {
                dismiss();
            }
        } else if (v.getId() == R.id.dialog_vip_close) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && listener != null) {
            listener.onClose();
        }
    }
}
