/*
 * Maps a runtime permission result to integer codes for the caller: 0 when granted, 1 when denied
 * with an empty first list, and 2 otherwise.
 */
package com.dorvinia.scan.permission

import android.content.Context
import com.snail.utilsdk.permission.RunTimePermissionUtils

class CameraPermissionCallback(
    private val callback: (Int) -> Unit,
    private val context: Context
) :
    RunTimePermissionUtils.Callback {
    override fun onGranted(list: List<String>?) {
        this.callback.invoke(0)
    }

    override fun onDenied(list: List<String>?, list2: List<String>?) {
        if (list!!.isNotEmpty()) {
            CameraPermissionHelper.showDialog(context) { index ->
                if (index == 3) RunTimePermissionUtils.openAppSettings(context)
                callback.invoke(index)
            }
            // Sent at once, so the dialog's 3 or 4 arrives later as a second call.
            this.callback.invoke(2)
            return
        }
        this.callback.invoke(1)
    }

    override fun onCancel() {
    }

}
