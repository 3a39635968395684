/*
 * Persists a back-press counter: init reloads the stored count and writes it back. Each countBack
 * call adds one, and reaching exactly 2 shows dialog 1.
 */
package unnamed

import android.app.Activity
import android.util.Log
import com.part7.App
import com.snail.utilsdk.CountStorage

/**
 * 主界面回退次数
 */
object MainBackCounter {
    /**
     * 存储回退次数
     */
    private val prefs = CountStorage.getPreferences(App.getAppContext())
    private var backCount = 0

    init {
        setBackCount(prefs.getInt("key_back_main_count", 0))
    }

    fun setBackCount(count: Int) {
        backCount = count
        prefs.putInt("key_back_main_count", count)
    }

    /**
     * 重置回退次数
     */
    @JvmStatic
    fun resetCount() {
        Log.i("zouzoudata","resetCount")
        setBackCount(0)
    }

    /**
     * 记录回退次数，每次回退统计一次
     * 第2次回退时展示弹框
     */
    @JvmStatic
    fun countBack(aty: Activity) {
        setBackCount(backCount + 1)
        // Only the value 2 triggers the dialog. Counts of 3 and above do nothing until resetCount
        // brings the counter back to 0.
        when (backCount) {
            2 -> {
                DialogShowUtil.showDialog(aty, 1)
            }
        }
    }
}
