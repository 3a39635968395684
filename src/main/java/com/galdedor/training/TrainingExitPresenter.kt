/*
 * Asks the user through a ConfirmDialog whether to end the training once this step starts.
 * Confirming ends the training, reports the choice and closes the activity. Cancelling reports the
 * choice and hands control back to the stage listener. Every other lifecycle and timer callback
 * here does nothing.
 */
package com.galdedor.training

import unnamed.ConfirmDialog
import unnamed.EventReporter
import unnamed.TrainingAction

class TrainingExitPresenter(
    val stage: TrainingStepListener,
    val activity: TrainingActivity1,
    val lastActuator: ActionPresenter,
    val mTraining: TrainingAction
) :
    ActionPresenter() {

    override fun onCountdownTick(second: Int) {
    }

    override fun stopTimer() {

    }

    override fun onAction(action: ClickAction) {
    }

    override fun onStart() {
        val dialog =
            ConfirmDialog(activity)
        dialog.setListener(object : ConfirmDialog.Listener {
            override fun onConfirm() {
                // The training is ended with the false flag before the activity is finished.
                activity.finishTraining(false)
                // Both reports send the category index as a string.
                EventReporter.reportFitEndYes(mTraining.categoryIndex.toString())
                activity.finish()
            }

            override fun onCancel() {
                EventReporter.reportFitEndNo(mTraining.categoryIndex.toString())
                // Cancelling passes this presenter and the same training to the listener, as a
                // finished step would.
                stage.next(this@TrainingExitPresenter, mTraining)
            }
        })
        dialog.show()
    }

    override fun onActivityResume() {

    }

    override fun onRestEnd() {

    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onDetach() {

    }

    override fun onProgress(progress: Float) {

    }

    override fun onPauseAction() {

    }
}
