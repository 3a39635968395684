/*
 * Picks at most one guide dialog per call by checking the wheel, scratch-card and step-goal
 * conditions in that order, each only if its type has not been shown today. The chosen dialog is
 * made non-cancelable. It is shown only when the shared cooldown has passed, after which the
 * per-type daily record and the global show time are both saved.
 */
package unnamed

import android.app.Activity
import android.util.Log
import com.snail.utilsdk.TimeUtil

/**
 * 引导弹窗展示逻辑
 * 负责条件匹配和发起弹窗展示
 */
object DialogShowUtil {

    /**
     * 检测并展示引导弹窗
     * @param aty 宿主activity
     * @param source 来源标识
     */
    @JvmStatic
    fun showDialog(aty: Activity, source: Int) {
        // The first true branch wins, so a matched wheel already shown today falls through to the
        // scratch-card check; if nothing matches, no dialog is built and no statistic is recorded.
        when {
            // 1. 检查转盘条件（优先级最高）
            StepMatchChecker.isWheelMatched()
                    && !ShowRecordManager.isTtShownToday() -> {
                showDialogOfType(
                    GuideDialog(1, source, aty),
                    1,
                    source
                )
            }
            // 2. 检查刮刮卡条件
            StepMatchChecker.isScratchMatched()
                    && !ShowRecordManager.isScShownToday() -> {
                showDialogOfType(
                    GuideDialog(2, source, aty),
                    2,
                    source
                )
            }
            // 3. 检查步数达标条件
            StepMatchChecker.isStepReached()
                    && !ShowRecordManager.isSmShownToday() -> {
                showDialogOfType(
                    GuideDialog(3, source, aty),
                    3,
                    source
                )
            }
        }
    }

    /**
     * 展示指定类型的弹窗
     */
    private fun showDialogOfType(dialog: GuideDialog, type: Int, source: Int) {
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val currentTime = System.currentTimeMillis()
        // 检查间隔时间
        if (!ShowRecordManager.isWithinCooldown(currentTime)) {
            // During the cooldown the dialog is built but never shown, and no show time is saved.
            dialog.show()
            // 根据类型记录展示时间
            when (type) {
                1 -> {
                    Log.i(
                        "ActivityDialogShowUtil",
                        "展示转盘-时间：${TimeUtil.formatTime(currentTime)}"
                    )
                    ShowRecordManager.saveTtTodayShow(currentTime)
                }
                2 -> {
                    Log.i(
                        "ActivityDialogShowUtil",
                        "展示刮刮卡-时间：${TimeUtil.formatTime(currentTime)}"
                    )
                    ShowRecordManager.saveScTodayShow(currentTime)
                }
                3 -> {
                    Log.i(
                        "ActivityDialogShowUtil",
                        "展示步数达标-时间：${TimeUtil.formatTime(currentTime)}"
                    )
                    ShowRecordManager.saveSmTodayShow(currentTime)
                }
            }
            // Recorded whatever the type, with the same currentTime used for the cooldown check
            // and the per-type save.
            ShowRecordManager.saveDialogShowTime(currentTime)
        }

        // Runs even when the cooldown suppressed the dialog, so it counts every call that reached
        // this point.
        GuideStatistics.recordShow(type, source)
    }
}
