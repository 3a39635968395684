/*
 * Re-checks a switch when the dialog's negative button is pressed; a view that is not a
 * SwitchCompat makes the cast throw.
 */
package com.dorvinia.setting

import android.content.DialogInterface
import android.support.v7.widget.SwitchCompat
import android.view.View

internal class NegativeClickListener(private val view: View) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val googleFitView = view as SwitchCompat
        googleFitView.isChecked = true
    }
}
