/*
 * Builds a full-width dialog from a layout, by default one with a description and yes and cancel
 * buttons, and keeps the system UI hidden. It hides it once at construction and again each time it
 * reappears after show. Text is set by resource id, and a button given a non-positive id is
 * hidden. setYesAction/setCancelAction and setListener each set the click handlers, so whichever
 * is called last wins. Every handler dismisses the dialog before calling back.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.snail.utilsdk.WindowUtils
import com.walk.steps.mm.R

/**
 * 带描述和两个按钮的信息提示对话框
 */
class ConfirmDialog @JvmOverloads constructor(context: Context, layoutId: Int = R.layout.dialog_normal)
    : Dialog(context, R.style.TransparentDialog) {

    /**
     * Nullable because a custom layoutId may lack these view ids, so every use goes through a null
     * check.
     */
    private val descText: TextView?
    private val yesButton: Button?
    private val cancelButton: Button?
    private var blockBackPress = false
    /**
     * Inflated with no parent, so the root's layout_ size is ignored and the width is set on the
     * window below.
     */
    val contentView: View = LayoutInflater.from(context).inflate(layoutId, null)

    /** The two answers of the default layout's yes and cancel buttons. */
    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    init {
        setContentView(contentView)
        // Width matches the screen and height wraps the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        descText = findViewById(R.id.dialog_desc) as TextView?
        yesButton = findViewById(R.id.btn_yes) as Button?
        cancelButton = findViewById(R.id.btn_cancel) as Button?
        WindowUtils.hideSystemUi(window)
    }

    val decorView: View
        get() = window!!.decorView

    /**
     * Non-positive ids leave the layout's own text in place.
     */
    fun setDescText(resId: Int) {
        if (resId > 0) {
            descText?.setText(resId)
        }
    }

    /**
     * The callback gets the clicked button after the dialog has closed.
     */
    fun setYesAction(resId: Int, callback: Callback<View, Unit>?) {
        if (resId > 0) {
            yesButton?.setText(resId)
            yesButton?.setOnClickListener {
                dismiss()
                callback?.invoke(
                        yesButton!!)
            }
        } else {
            // Hiding the button lets show() treat the other one as the only button.
            yesButton?.visibility = View.GONE
        }
    }

    fun setCancelAction(resId: Int, callback: Callback<View, Unit>?) {
        if (resId > 0) {
            cancelButton?.setText(resId)
            cancelButton?.setOnClickListener {
                dismiss()
                callback?.invoke(cancelButton!!)
            }
        } else {
            cancelButton?.visibility = View.GONE
        }
    }

    /** Each button closes the dialog, then tells the listener which answer was chosen. */
    fun setListener(listener: Listener) {
        yesButton?.setOnClickListener {
            dismiss()
            listener.onConfirm()
        }
        cancelButton?.setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }

    public override fun show() {
        // Runs when exactly one button is VISIBLE. The cast requires that button's parent to be a
        // LinearLayout. Reassigning its own params requests a new layout pass.
        if (yesButton?.visibility != cancelButton?.visibility) {
            val btn = if (yesButton?.visibility == View.VISIBLE) yesButton else cancelButton  // Get the available button
            val params = btn?.layoutParams as LinearLayout.LayoutParams
            btn!!.layoutParams = params
        }
        // The system UI can reappear after the user interacts with it, so it is hidden again every
        // time.
        decorView.setOnSystemUiVisibilityChangeListener { visibility -> WindowUtils.hideSystemUi(window) }
        super.show()
    }

    override fun onBackPressed() {
        if (blockBackPress) {
            return
        }
        super.onBackPressed()
    }
}
