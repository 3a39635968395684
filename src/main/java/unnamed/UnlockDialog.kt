/*
 * Shows a non-cancelable dialog that asks the user to unlock content and offers one of two button
 * sets. onCreate asks BillingManager whether billing is supported, makes the matching group
 * visible and binds click handlers only for that group, so adButton and closeButton refer to
 * different views depending on that check. Every button dismisses the dialog and reports a click
 * event tagged with unlockType. The ad button also calls the listener given to
 * setOnUnlockListener, and attaching the dialog to a window reports a popup event.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.constraint.Group
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galdedor.subs.SubsActivity1
import com.walk.steps.mm.R

class UnlockDialog(context: Context, private val unlockType: Int) :
	Dialog(context, R.style.TransparentDialog) {

	private lateinit var adButton: View
	private lateinit var vipButton: View
	private lateinit var closeButton: View
	/**
	 * Set through setOnUnlockListener; if it stays null, the ad buttons only dismiss the dialog
	 * and report the click.
	 */
	private var onUnlockListener: Callback<in View, Unit>? = null

	init {
		setContentView(R.layout.dialog_item_unlock)
		// Stretches the dialog to the full width while its height follows the content.
		window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
	}

	fun getUnlockType(): Int {
		return unlockType
	}

	/**
	 * Used when billing is not supported: it binds the ad, subscription and close views of the
	 * subs group.
	 */
	private fun bindSubsButtons() {
		adButton = findViewById(R.id.dialog_unlock_ad)
		adButton.isSelected = true
		adButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				dismiss()
				if (null != onUnlockListener) {
					onUnlockListener!!.invoke(adButton)
				}
				EventReporter.reportVideoLookClick(getUnlockType())
			}
		})
		vipButton = findViewById(R.id.dialog_unlock_vip)
		vipButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				dismiss()
				// The subscription button opens the subscription screen with a source tag instead
				// of calling the unlock listener.
				SubsActivity1.start(getContext(), "f_ad_unlock")
				EventReporter.reportVideoSubClick()
			}
		})
		closeButton = findViewById<View>(R.id.dialog_unlock_close)
		closeButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				dismiss()
				EventReporter.reportVideoCancelClick(getUnlockType())
			}
		})
	}

	/**
	 * Used when billing is supported: it binds only the yes/no pair of the ad group, and vipButton
	 * is not assigned on this path, so it must not be read afterwards.
	 */
	private fun bindAdButtons() {
		adButton = findViewById(R.id.dialog_unlock_ad_yes)
		adButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				dismiss()
				if (null != onUnlockListener) {
					onUnlockListener!!.invoke(adButton)
				}
				EventReporter.reportVideoLookClick(getUnlockType())
			}
		})
		closeButton = findViewById(R.id.dialog_unlock_ad_no)
		closeButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				dismiss()
				EventReporter.reportVideoCancelClick(getUnlockType())
			}
		})
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Only the buttons can close the dialog; back presses and outside taps do nothing.
		setCancelable(false)

		val subsGroup = findViewById<Group>(R.id.subs_layout)
		// Group membership is set in code so that toggling a group's visibility shows or hides
		// exactly these views.
		subsGroup.setReferencedIds(intArrayOf(R.id.dialog_unlock_vip, R.id.dialog_unlock_ad, R.id.dialog_unlock_close))
		val adGroup = findViewById<Group>(R.id.ad_layout)
		adGroup.setReferencedIds(intArrayOf(R.id.dialog_unlock_ad_yes, R.id.dialog_unlock_ad_no))

		val support = BillingManager.getInstance().isBillingSupported()
		// INVISIBLE keeps the hidden group's layout space, so whichever group shows, it occupies
		// the same area.
		adGroup.visibility = if (support) View.VISIBLE else View.INVISIBLE
		subsGroup.visibility = if (support) View.INVISIBLE else View.VISIBLE

		val bannerView = findViewById<ImageView>(R.id.dialog_unlock_banner)
		val titleView = findViewById<TextView>(R.id.dialog_unlock_title)
		// Types 0 and 2 share one title, 1 and 4 share another, and 3 and 5 share a third; any
		// other value keeps the layout's default title.
		when (unlockType) {
			0 -> titleView.setText(R.string.unlodk_next_schedule)
			1, 4 -> titleView.setText(R.string.unlodk_vip_course)
			2 -> titleView.setText(R.string.unlodk_next_schedule)
			3, 5 -> titleView.setText(R.string.unlodk_diet)
		}

		// This must match the visibility choice above so that the listeners go on the group the
		// user can see.
		if (support) bindAdButtons()
		else bindSubsButtons()
	}

	fun setOnUnlockListener(listener: Callback<in View, Unit>) {
		this.onUnlockListener = listener
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// This runs each time the dialog is attached, so every showing reports one popup event.
		EventReporter.reportVideoPopupFragment(unlockType)
	}

}
