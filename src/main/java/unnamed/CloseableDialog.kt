/*
 * A full-screen dialog that inflates a layout and sends the close icon, and optionally any tap on
 * its content, through onBackPressed. Because of this, the dismissDisabled flag gates every close
 * path. setClickListener attaches handlers to child views by id.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.walk.steps.mm.R

open class CloseableDialog constructor(context: Context, layoutId: Int = R.layout.dialog_normal, closeOnTouch: Boolean = true) : Dialog(context, R.style.CustomDialog) {
    val contentView: View = LayoutInflater.from(context).inflate(layoutId, null)


    init {
        contentView.findViewById<View>(R.id.img_close)?.setOnClickListener {
            onBackPressed()
        }

        setContentView(contentView)
        if (closeOnTouch) {
            contentView.setOnClickListener {
                onBackPressed()
            }
        }
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    private var dismissDisabled = false
    fun setClickListener(id: Int, callback: ((View) -> Unit)?) {
        // A null callback clears the listener; an id absent from the layout is ignored.
        contentView.findViewById<View>(id)?.setOnClickListener(callback?.let { View.OnClickListener(it) })
    }

    override fun show() {
        super.show()
    }
    override fun onBackPressed() {
        if (dismissDisabled) {
            return
        }
        super.onBackPressed()
    }

}
