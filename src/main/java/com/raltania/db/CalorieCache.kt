/*
 * Maps each id to the calories of the earliest report with that category index, and answers
 * whether a training is recorded from that map, then from the database. Both work only while the
 * cache setting is on and the OS version is below 28.
 */
package com.raltania.db

import android.util.SparseIntArray
import unnamed.AppDataManager
import unnamed.TrainingAction

/** 报告模块管理 */
object CalorieCache {
    private val calorieCache = SparseIntArray()

    fun cacheCalorie(id: Int) {
        if (!isCacheEnabled()) return
        val report = ReportManager.getTrainingById(id)
        if (report != null) {
            calorieCache.put(id, report.calories)
        }
    }

    fun isCacheEnabled(): Boolean {
        if (!AppDataManager.getInstance().isCalorieCacheOn()) return false
        return AppDataManager.getInstance().getOsVersion() < 28
    }

    fun isRecordedInCache(training: TrainingAction): Boolean {
        if (!isCacheEnabled()) return false
        if (training.scheduleId < getCachedCalorie(training.categoryIndex)) {
            return true
        }
        return ReportManager.existsTrainingInDb(training)
    }

    /**
     * SparseIntArray.get returns 0 for an id that was never cached.
     */
    private fun getCachedCalorie(id: Int): Int {
        return calorieCache.get(id)
    }
}
