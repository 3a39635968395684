/*
 * Counts visits for each entrance or course type in countStorage, with one key per type. Each call
 * reads the stored count, which defaults to 0, and writes it back plus one.
 */
@file:JvmName("SubsCountTracker")

package com.galdedor.subs

import com.snail.utilsdk.LogUtil
import unnamed.AppDataManager

fun recordVipEntrance(entranceType: Int) {
    // SubsGuideABBean reads this same key in its daily limit check.
    val keyCount = "key_vip_entrance_day_count$entranceType"

    var count = AppDataManager.getInstance().countStorage.getInt(keyCount, 0)
    AppDataManager.getInstance().countStorage.putInt(keyCount, ++count)
}

fun recordCourseEnter(courseType: Int) {
    val keyCount = "key_count_course_enter_times$courseType"
    var count = AppDataManager.getInstance().countStorage.getInt(keyCount, 0)
    AppDataManager.getInstance().countStorage.putInt(keyCount, ++count)
    LogUtil.d("SubsGuideMgr", "enterTimes courseType:$courseType，count:$count")
}
