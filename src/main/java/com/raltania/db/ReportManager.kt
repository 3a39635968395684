/*
 * Stores and queries training reports, diet records and user body data through the shared DBCore
 * session, and keeps running totals in memory. Training results arrive as TrainingAction objects:
 * addTrainingAsync persists one on a worker thread, while addToTotals adds the same duration and
 * converted calories to the in-memory totals, which clearTotals resets. Calories are scaled by the
 * weight in the earliest saved UserInfo. Whether a training is already recorded is answered by
 * CalorieCache when its cache is on, otherwise by a database query. Day and month lookups match
 * the stored year, zero-based month and day fields.
 */
package com.raltania.db

import com.snail.utilsdk.LogUtil
import java.util.Calendar
import java.util.Date
import unnamed.ThreadUtil
import unnamed.TrainingAction

/** 报告管理器 */
object ReportManager {
    /**
     * In-memory totals only; they are never written to the database and are changed only by
     * addToTotals and clearTotals.
     */
    var caloriesTotal: Float = 0f
        private set
    var trainingCount: Int = 0
        private set
    var durationTotal: Int = 0
        private set

    /**
     * The report is stamped with the current time when the worker runs, not with any time carried
     * by the training, and is always marked recorded with an empty remark.
     */
    fun addTrainingAsync(training: TrainingAction) {
        ThreadUtil.execute(Runnable {
            val report = Report()
            val now = Calendar.getInstance()
            report.year = now.get(Calendar.YEAR)
            report.month = now.get(Calendar.MONTH)
            report.day = now.get(Calendar.DAY_OF_MONTH)
            report.date = now.time
            report.categoryIndex = training.categoryIndex
            report.scheduleId = training.scheduleId
            report.trainingId = training.getId()
            report.title = training.title
            report.durationSeconds = training.elapsedSeconds.toInt()
            report.roundCount = training.roundCount
            // The conversion queries UserInfo, here on the worker thread.
            val cals = estimateCalories(training.calories)
            LogUtil.d("ReportDBDataMgr", "src:" + training.calories + " cover:" + cals)
            report.calories = cals
            report.recorded = true
            report.remark = ""

            DBCore.getInstance().session.insert(report)
        })
    }

    // 同步累加计数
    fun addToTotals(training: TrainingAction) {
        durationTotal += training.elapsedSeconds.toInt()
        val cals = estimateCalories(training.calories)
        caloriesTotal += cals
        trainingCount++
    }

    // 估算热量
    fun estimateCalories(baseline: Int): Int {
        val user = getFirstUserInfo()
        val weight = if (user != null) user.weight else null
        return computeCalories(weight, baseline)
    }

    /**
     * Multiplies baseline by 6. With no weight, or a weight under 50, that product is returned as
     * is: baseline 10 gives 60. Otherwise weight is capped at 200, and 0.06 per unit above 50 is
     * added before rounding: weight 70 gives 60 + 20 × 0.06 = 61.2, rounded to 61; weight 300 is
     * treated as 200 and adds 9.
     */
    fun computeCalories(weight: Float?, baseline: Int): Int {
        val base = 6f
        if (weight == null){
            return baseline * base.toInt()
        }else{
            var kg = weight!!
            if (kg < 50f) {
                return baseline * base.toInt()
            }else{
                if (kg>200){
                    kg = 200f
                }
                val coeff = 0.06f
                val result = baseline * base + (kg - 50f) * coeff
                return Math.round(result)
            }
        }
    }

    /**
     * CalorieCache also falls back to existsTrainingInDb, so the database is consulted on both
     * paths unless the cache comparison already answers true.
     */
    fun isTrainingRecorded(training: TrainingAction): Boolean {
        return if (CalorieCache.isCacheEnabled()) {
            CalorieCache.isRecordedInCache(training)
        } else existsTrainingInDb(training)
    }

    /**
     * A training counts as recorded only when a row with recorded set matches its id, category
     * index and schedule id together.
     */
    fun existsTrainingInDb(training: TrainingAction): Boolean {
        val session = DBCore.getInstance().session
        val qb = session.queryBuilder(Report::class.java)
            .where(ReportDao.Properties.TrainingId.eq(training.getId()))
            .where(ReportDao.Properties.CategoryIndex.eq(training.categoryIndex))
            .where(ReportDao.Properties.ScheduleId.eq(training.scheduleId))
            .where(ReportDao.Properties.Recorded.eq(true))
        return !qb.list().isEmpty()
    }

    /**
     * Returns Triple(calories, rounds, duration), a different order from the accumulation order;
     * an empty day gives (0, 0, 0).
     */
    fun sumTrainingForDay(calendar: Calendar): Triple<Int, Int, Int> {
        val session = DBCore.getInstance().session
        val builder = session.queryBuilder(Report::class.java)
            .where(ReportDao.Properties.Year.eq(calendar.get(Calendar.YEAR)))
            .where(ReportDao.Properties.Month.eq(calendar.get(Calendar.MONTH)))
            .where(ReportDao.Properties.Day.eq(calendar.get(Calendar.DAY_OF_MONTH)))
        val list = builder.list()
        var duration = 0
        var rounds = 0
        var cals = 0
        for (r in list) {
            duration += r.durationSeconds
            rounds += r.roundCount
            cals += r.calories
        }
        return Triple(cals, rounds, duration)
    }

    fun getTrainingsByDay(calendar: Calendar): MutableList<Report> {
        val session = DBCore.getInstance().session
        return session.queryBuilder(Report::class.java)
            .where(ReportDao.Properties.Year.eq(calendar.get(Calendar.YEAR)))
            .where(ReportDao.Properties.Month.eq(calendar.get(Calendar.MONTH)))
            .where(ReportDao.Properties.Day.eq(calendar.get(Calendar.DAY_OF_MONTH)))
            .list()
    }

    fun getTrainingsByMonth(calendar: Calendar): MutableList<Report> {
        val session = DBCore.getInstance().session
        return session.queryBuilder(Report::class.java)
            .where(ReportDao.Properties.Year.eq(calendar.get(Calendar.YEAR)))
            .where(ReportDao.Properties.Month.eq(calendar.get(Calendar.MONTH)))
            .list()
    }

    /**
     * Matches the id against the category index and returns the row with the earliest date, or
     * null.
     */
    fun getTrainingById(id: Int): Report? {
        val session = DBCore.getInstance().session
        val list = session.queryBuilder(Report::class.java)
            .where(ReportDao.Properties.CategoryIndex.eq(id))
            .orderAsc(ReportDao.Properties.Date)
            .list()
        if (list != null && list.size > 0) return list[0]
        return null
    }

    /**
     * No sort order is applied, so the latest here is the last row in query order among the valid
     * records of this type for the day.
     */
    fun getLatestDietRecordOfType(calendar: Calendar, type: Int): DietReport? {
        val session = DBCore.getInstance().session
        val list = session.queryBuilder(DietReport::class.java)
            .where(DietReportDao.Properties.Year.eq(calendar.get(Calendar.YEAR)))
            .where(DietReportDao.Properties.Month.eq(calendar.get(Calendar.MONTH)))
            .where(DietReportDao.Properties.Day.eq(calendar.get(Calendar.DAY_OF_MONTH)))
            .where(DietReportDao.Properties.Type.eq(type))
            .where(DietReportDao.Properties.Valid.eq(true))
            .list()
        if (list != null && list.size > 0) return list[list.size - 1]
        return null
    }

    fun getLatestDietRecordOfDay(calendar: Calendar): DietReport? {
        val session = DBCore.getInstance().session
        val list = session.queryBuilder(DietReport::class.java)
            .where(DietReportDao.Properties.Year.eq(calendar.get(Calendar.YEAR)))
            .where(DietReportDao.Properties.Month.eq(calendar.get(Calendar.MONTH)))
            .where(DietReportDao.Properties.Day.eq(calendar.get(Calendar.DAY_OF_MONTH)))
            .where(DietReportDao.Properties.Valid.eq(true))
            .list()
        if (list != null && list.size > 0) return list[list.size - 1]
        return null
    }

    fun getDietRecordsByMonth(calendar: Calendar): MutableList<DietReport> {
        val session = DBCore.getInstance().session
        return session.queryBuilder(DietReport::class.java)
            .where(DietReportDao.Properties.Year.eq(calendar.get(Calendar.YEAR)))
            .where(DietReportDao.Properties.Month.eq(calendar.get(Calendar.MONTH)))
            .where(DietReportDao.Properties.Valid.eq(true))
            .list()
    }

    /**
     * Inserts on the calling thread with valid set; nothing prevents several records of one type
     * on the same day, and the latest-of lookups resolve that by taking the last.
     */
    fun saveDietRecord(calendar: Calendar, type: Int, amount: Int) {
        val session = DBCore.getInstance().session
        val report = DietReport()
        report.year = calendar.get(Calendar.YEAR)
        report.month = calendar.get(Calendar.MONTH)
        report.day = calendar.get(Calendar.DAY_OF_MONTH)
        report.date = calendar.time
        report.type = type
        report.amount = amount
        report.valid = true
        session.insert(report)
    }

    fun getLatestUserInfoOfDay(calendar: Calendar): UserInfo? {
        val session = DBCore.getInstance().session
        val list = session.queryBuilder(UserInfo::class.java)
            .where(UserInfoDao.Properties.CreateYear.eq(calendar.get(Calendar.YEAR)))
            .where(UserInfoDao.Properties.CreateMonth.eq(calendar.get(Calendar.MONTH)))
            .where(UserInfoDao.Properties.CreateDate.eq(calendar.get(Calendar.DAY_OF_MONTH)))
            .list()
        if (list != null && list.size > 0) return list[list.size - 1]
        return null
    }

    /**
     * Ordered by LogDate ascending, so estimateCalories uses the weight from the oldest saved
     * record, not the most recent.
     */
    fun getFirstUserInfo(): UserInfo? {
        val session = DBCore.getInstance().session
        val list = session.queryBuilder(UserInfo::class.java)
            .orderAsc(UserInfoDao.Properties.LogDate)
            .list()
        if (list != null && list.size > 0) return list[0]
        return null
    }

    /**
     * Upserts one row per calendar day: an existing row for that day is overwritten and its
     * LogDate refreshed to now, otherwise a new row is inserted. unique() relies on there being at
     * most one row per day, which this method maintains.
     */
    fun saveUserInfo(calendar: Calendar, height: Float, weight: Float, bmi: Float) {
        val session = DBCore.getInstance().session
        val existing = session.queryBuilder(UserInfo::class.java)
            .where(UserInfoDao.Properties.CreateYear.eq(calendar.get(Calendar.YEAR)))
            .where(UserInfoDao.Properties.CreateMonth.eq(calendar.get(Calendar.MONTH)))
            .where(UserInfoDao.Properties.CreateDate.eq(calendar.get(Calendar.DAY_OF_MONTH)))
            .unique()
        if (existing == null) {
            val info = UserInfo()
            info.createYear = calendar.get(Calendar.YEAR)
            info.createMonth = calendar.get(Calendar.MONTH)
            info.createDate = calendar.get(Calendar.DAY_OF_MONTH)
            info.logDate = Date()
            info.height = height
            info.weight = weight
            info.bmi = bmi
            session.insert(info)
        } else {
            existing.logDate = Date()
            existing.height = height
            existing.weight = weight
            existing.bmi = bmi
            session.update(existing)
        }
    }

    /**
     * True when no UserInfo row exists at all, regardless of date.
     */
    fun isUserInfoEmpty(): Boolean {
        val session = DBCore.getInstance().session
        val list = session.queryBuilder(UserInfo::class.java).list()
        return list == null || list.size == 0
    }

    // 重置累计变量
    fun clearTotals() {
        caloriesTotal = 0f
        trainingCount = 0
        durationTotal = 0
    }
}
