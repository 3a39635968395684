/*
 * Handles a "yes" on the confirm dialog: it deletes the activity's loaded record, reports the
 * answer as a delete or back event by its flag, then closes the activity.
 */
package com.zenrevo.heartrate

import android.view.View
import com.raltania.db.HeartRateRepository
import unnamed.Callback
import unnamed.EventReporter

internal class DeleteDialogConfirmListener(activity: HeartRateResultActivity1,
                                           isDeleteDialog: Boolean) : Callback<View, Unit> {

    private val activity: HeartRateResultActivity1 = activity

    private val isDeleteDialog: Boolean = isDeleteDialog

    override fun invoke(it: View) {
        // Throws if the activity's record is null, before anything is deleted or reported.
        val id = activity.record?.id!!
        HeartRateRepository.deleteHeartRate(id)
        if (isDeleteDialog) {
            EventReporter.reportHrDeClick("yes")
        } else {
            EventReporter.reportHrRBack("yes")
        }
        activity.finish()
    }
}
