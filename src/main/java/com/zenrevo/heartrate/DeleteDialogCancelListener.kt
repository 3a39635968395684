/*
 * Reports a "no" answer to a confirm dialog, as a delete-click event or a back event depending on
 * the flag it was built with.
 */
package com.zenrevo.heartrate

import android.view.View
import unnamed.Callback
import unnamed.EventReporter

internal class DeleteDialogCancelListener(private val isDeleteDialog: Boolean) : Callback<View, Unit> {

    override fun invoke(it: View) {
        if (isDeleteDialog) {
            EventReporter.reportHrDeClick("no")
        } else {
            EventReporter.reportHrRBack("no")
        }
    }
}
