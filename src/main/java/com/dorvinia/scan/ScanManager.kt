/*
 * Routes an image to a shared CalorieVisionHandler once NutritionManager data is available.
 * recognize wraps the handler call in a Runnable that runs immediately when data is loaded, or
 * after ensureLoaded succeeds. On load failure, InitCallback reports code 2 to the caller's
 * callback instead. The handler is created lazily and reused, and each call replaces its listener.
 */
package com.dorvinia.scan

import android.content.Context
import android.graphics.Bitmap

class ScanManager private constructor() {

    companion object {
        val instance = SingletonHolder.instance
    }

    private class SingletonHolder {
        companion object {
            val instance = ScanManager()
        }
    }

    private var recognizer: CalorieVisionHandler? = null

    private class InitCallback(private val runnable: Runnable,
                               private val callback: NutritionCallback?) : ScanToggleListener {
        override fun onToggled(toggled: Boolean) {
            if (toggled) {
                runnable.run()
            } else {
                callback?.onFailure(2, "nutrition data init failed")
            }
        }
    }

    fun recognize(context: Context, bitmap: Bitmap?, path: String, callback: NutritionCallback?) {
        // A null bitmap returns silently and the callback is never invoked.
        bitmap ?: return

        val runnable = Runnable {
            if (recognizer == null) {
                recognizer = CalorieVisionHandler()
            }
            recognizer!!.setListener(callback)
            recognizer!!.recognize(bitmap, context, path)
        }
        // Recognition needs the nutrition data, so load it first when it is missing
        if (NutritionManager.getInstance().isLoaded()) {
            runnable.run()
        } else {
            NutritionManager.getInstance().ensureLoaded(context.applicationContext, InitCallback(runnable, callback))
        }
    }

    fun release() {
        // The handler reference is kept after this call, so a later recognize reuses the same
        // instance.
        recognizer?.release()
    }
}
