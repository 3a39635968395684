/*
 * Shows a one-time scan guide as a full-screen popup whose content is this view itself. show
 * checks the guide flag and then posts the popup, which opens only once the anchor has a live
 * window token. The flag is cleared and an event is reported right away. Tapping anywhere on the
 * overlay dismisses it.
 */
package com.dorvinia.scan.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.walk.steps.mm.R
import unnamed.AppDataManager
import unnamed.EventReporter

class ScanGuideView(context: Context) : FrameLayout(context) {
    private val popupWindow: PopupWindow

    init {
        popupWindow = PopupWindow(context)
         LayoutInflater.from(context).inflate(R.layout.view_guide_scan, this);
        popupWindow.isFocusable = false
        // Set together with outside touchable so that a touch outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= 22) {
            popupWindow.setAttachedInDecor(false)
        }
        popupWindow.setOnDismissListener(
            object : PopupWindow.OnDismissListener {
                override fun onDismiss() {}
            })
        popupWindow.contentView = this
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        setOnClickListener { dismissGuide() }
    }

    fun show(guideView: View?) {
        if (guideView == null) return
        if (!shouldShowScanGuide()) {
            return
        }
        showPopup(guideView)
    }

    private fun showPopup(guideView: View) {
        // Posted to the anchor's message queue; without a live window token there is no window to
        // attach the popup to, so it is skipped.
        guideView.post(Runnable {
            val windowToken: IBinder? = guideView.windowToken
            if (windowToken == null || windowToken.isBinderAlive == false)
                return@Runnable
            popupWindow.showAtLocation(guideView, Gravity.NO_GRAVITY, 0, 0)
        })
        // Mark the guide as shown so it is not offered again
        val dataManager = AppDataManager.getInstance()
        // Written synchronously, before the posted show runs, so the flag is cleared even if the
        // popup is then skipped.
        dataManager.preferences.edit().putBoolean("IS_SHOW_SCAN_GUIDE", false).apply()
        EventReporter.reportScanGdFragment()
    }

    fun dismissGuide() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
