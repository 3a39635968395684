/*
 * Checks for and requests the camera and storage permission groups through the runtime permission
 * library. Results go through CameraPermissionCallback, which opens the dialog built here when
 * permission is denied.
 */
package com.dorvinia.scan.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import com.quadavel.base.MainApp
import com.snail.utilsdk.permission.RunTimePermissionUtils
import com.walk.steps.mm.R
import unnamed.ConfirmDialog

object CameraPermissionHelper {
    fun hasPermissions(): Boolean {
        // True only when both groups are held; the check uses the application context, so no
        // Activity is needed.
        return (RunTimePermissionUtils.hasPermission(MainApp.getAppContext(), Manifest.permission_group.CAMERA)
                && RunTimePermissionUtils.hasPermission(MainApp.getAppContext(), Manifest.permission_group.STORAGE))
    }

    fun requestPermissions(context: Context, callback: (Int) -> Unit) {
        RunTimePermissionUtils.with(context)
            .permissions(Manifest.permission_group.CAMERA, Manifest.permission_group.STORAGE)
            .callback(CameraPermissionCallback(callback,context))
            .request()
    }

    // Reports 3 when the user picks "set" and 4 when the user picks "later".
    internal fun showDialog(context: Context, callback: (Int) -> Unit) {
        // Throws ClassCastException if the context is not an Activity; the Activity is needed to
        // check isFinishing.
        val activity = context as Activity
        // A finishing Activity gets no dialog, so the callback is never invoked.
        if (activity.isFinishing) return
        val confirmDialog = ConfirmDialog(context)
        confirmDialog.setCancelAction(R.string.dialog_camera_permission_set) {
            callback.invoke(3)
        }
        confirmDialog.setYesAction(R.string.dialog_camera_permission_later) {
            callback.invoke(4)
            confirmDialog.dismiss()
        }
        confirmDialog.show()
    }
}
