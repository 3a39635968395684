package com.dorvinia.splash

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.walk.steps.mm.R

/**
 * Privacy consent asked again when the user unticks the splash checkbox: agree or decline, each
 * reported to the listener with this dialog.
 */
class PrivacyDialog(context: Context) : Dialog(context, R.style.TransparentDialog) {

    interface DialogActionListener {
        fun onAction(dialog: Dialog?, agreed: Boolean)
    }

    private var listener: DialogActionListener? = null

    fun setListener(listener: DialogActionListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        // The choice must be made with a button, so back and outside taps do not close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.privacy_dialog_agree).setOnClickListener {
            listener?.onAction(this, true)
        }
        findViewById<View>(R.id.privacy_dialog_decline).setOnClickListener {
            listener?.onAction(this, false)
        }
    }
}
