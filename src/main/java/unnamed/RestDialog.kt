package unnamed

import android.content.Context
import com.walk.steps.mm.R

/**
 * "Skip the rest?": confirming moves on to the next exercise, cancelling goes on resting.
 */
class RestDialog(context: Context) {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    private val dialog = ConfirmDialog(context)

    init {
        dialog.setDescText(R.string.rest_skip_desc)
        dialog.setCancelable(false)
    }

    fun setListener(listener: Listener) {
        dialog.setListener(object : ConfirmDialog.Listener {
            override fun onConfirm() = listener.onConfirm()
            override fun onCancel() = listener.onCancel()
        })
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
