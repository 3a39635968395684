/*
 * Re-checks a switch when its dialog is cancelled; the given view must be a SwitchCompat, or the
 * cast throws.
 */
package com.dorvinia.setting

import android.content.DialogInterface
import android.support.v7.widget.SwitchCompat
import android.view.View

internal class CancelClickListener(private val view: View) : DialogInterface.OnCancelListener{
    override fun onCancel(dialog: DialogInterface?) {
        val googleFitView = view as SwitchCompat
        googleFitView.isChecked = true
    }
}
