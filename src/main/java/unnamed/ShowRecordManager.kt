/*
 * Keeps dialog display records in CountStorage preferences. One is the last show time, used for a
 * 10-minute cooldown. The others are per-kind show timestamps checked with isToday. Both guide
 * methods show dialog type 2. The isZouzouShown and isDongdongShown flags are evaluated only once,
 * when the object is initialised.
 */
package unnamed

import android.app.Activity
import android.util.Log
import com.part7.App
import com.snail.utilsdk.CountStorage
import com.snail.utilsdk.formatTime
import com.snail.utilsdk.i
import com.snail.utilsdk.isToday

/**
 * 统一管理首页弹框隔多久弹框展示
 */
object ShowRecordManager {
    private val prefs = CountStorage.getPreferences(App.getAppContext())
    private var isZouzouShown = prefs.getLong("key_is_zouzou_show",0L).isToday()
    private var isDongdongShown = prefs.getLong("key_is_dongdong_show",0L).isToday()

    /**
     * 展示引导弹框
     */
    @JvmStatic
    fun showGuide(aty: Activity) {
        DialogShowUtil.showDialog(aty, 2)
    }

    /**
     * 再次展示引导弹框
     */
    @JvmStatic
    fun showGuideAgain(aty: Activity) {
        DialogShowUtil.showDialog(aty, 2)
    }

    /**
     * 记录弹框展示时间
     */
    @JvmStatic
    fun saveDialogShowTime(time: Long) {
        prefs.putLong("key_dialog_show_time",time)
    }

    /**
     * 记录今日是否已经展示过弹框
     */
    @JvmStatic
    fun saveTtTodayShow(time: Long) {
        prefs.putLong("key_tt_today_show", time)
    }

    @JvmStatic
    fun saveScTodayShow(time: Long) {
        prefs.putLong("key_sc_today_show", time)
    }

    @JvmStatic
    fun saveSmTodayShow(time: Long) {
        prefs.putLong("key_sm_today_show", time)
    }

    @JvmStatic
    fun isTtShownToday() : Boolean {
        // Each "today" check reads its key again on every call, with 0L returned when the key was
        // never saved.
        return prefs.getLong("key_tt_today_show",0L).isToday()
    }

    @JvmStatic
    fun isScShownToday(): Boolean {
        return prefs.getLong("key_sc_today_show",0L).isToday()
    }

    @JvmStatic
    fun isSmShownToday() : Boolean {
        return prefs.getLong("key_sm_today_show",0L).isToday()
    }

    /**
     * 距上次弹框展示的分钟差是否小于10
     */
    @JvmStatic
    fun isWithinCooldown(currentTime: Long) : Boolean {
        val lastShowTime = prefs.getLong("key_dialog_show_time",0L)
        // If no show time was ever saved, the cooldown never applies.
        if (lastShowTime == 0L) {
            i("ActivityDataMgr", "lastShowTime=0")
            return false
        }
        Log.i("ActivityDataMgr", "上一次的展示时间：${lastShowTime.formatTime()}")
        //时间相差的分钟数
        val min = (currentTime - lastShowTime) / (60 * 1000)
        //时间相差的秒数
        val s = (currentTime - lastShowTime) / 1000
        Log.i("ActivityDataMgr", "相差时间间隔：$min--现在的时间：${currentTime.formatTime()}")
        return min < 10
    }
}
