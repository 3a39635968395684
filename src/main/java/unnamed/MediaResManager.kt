/*
 * Singleton that prepares bundled media under the app's files directory and builds file paths and
 * bitmaps from it. initRes must finish before paths from getResPath point at real files: it
 * removes the older "res" directory and unzips into "res_v1" only when that directory is absent.
 */
package unnamed

import android.graphics.Bitmap
import com.quadavel.base.MainApp
import com.snail.utilsdk.FileUtils
import com.snail.utilsdk.LogUtil
import java.io.File

class MediaResManager private constructor() {

    private object Holder {
        val instance = MediaResManager()
    }

    companion object {
        private val resDir = MainApp.getAppContext().filesDir.toString() + "/res"
        val resV1Dir = MainApp.getAppContext().filesDir.toString() + "/res_v1"

        @JvmStatic
        val instance: MediaResManager = Holder.instance
    }

    fun initRes(callback: ((Boolean) -> Unit)?) {
        // The callback is invoked inside the task passed to ThreadUtil.execute, not directly from
        // initRes.
        ThreadUtil.execute {
            val ret = unzipResIfNeeded(resV1Dir)
            callback?.invoke(ret)
            if (LogUtil.isDebug()) LogUtil.d("MediaResDataMgr", "initRes $ret")
        }
    }

    @Synchronized
    private fun unzipResIfNeeded(dir: String): Boolean {
        // The old directory is deleted on every call, even when res_v1 already exists.
        FileUtils.deleteFile(resDir)
        if (File(dir).exists()) {
            LogUtil.d("MediaResDataMgr", "file is exists")
            return true
        }
        return FileUtil2.unzip(MainApp.getAppContext(), "r", dir)
    }

    fun loadBitmap(uri: String, width: Int, height: Int): Bitmap? {
        return ImageLoader.getInstance().loadBitmap(getResPath(uri), width, height)
    }

    fun getResPath(uri: String): String {
        return resV1Dir + File.separator + uri
    }
}
