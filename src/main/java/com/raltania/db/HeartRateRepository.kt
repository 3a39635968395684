/*
 * Reads and writes HeartRate rows through the shared DBCore session, filtering by the year, month
 * and day numbers stored on each row rather than by timestamp. Each method opens the session
 * itself, so no call order is required. Only addHeartRate leaves the calling thread: it inserts on
 * a ThreadUtil worker and hands the new row id back on the main thread.
 */
package com.raltania.db

import android.os.Handler
import android.os.Looper
import java.util.Calendar
import java.util.Date
import unnamed.ThreadUtil

/** 心率数据仓储 */
object HeartRateRepository {
    /**
     * Month is Calendar.MONTH, which is zero-based, and must match how addHeartRate stored it.
     */
    fun getHeartRatesByDay(calendar: Calendar): MutableList<HeartRate> {
        val session = DBCore.getInstance().session
        return session.queryBuilder(HeartRate::class.java)
            .where(HeartRateDao.Properties.Year.eq(calendar.get(Calendar.YEAR)))
            .where(HeartRateDao.Properties.Month.eq(calendar.get(Calendar.MONTH)))
            .where(HeartRateDao.Properties.Day.eq(calendar.get(Calendar.DAY_OF_MONTH)))
            .list()
    }

    /**
     * unique() yields null when no row has this id.
     */
    fun getHeartRate(id: Long): HeartRate? {
        val session = DBCore.getInstance().session
        return session.queryBuilder(HeartRate::class.java)
            .where(HeartRateDao.Properties.Id.eq(id))
            .unique()
    }

    fun getHeartRatesByMonth(calendar: Calendar): MutableList<HeartRate> {
        val session = DBCore.getInstance().session
        return session.queryBuilder(HeartRate::class.java)
            .where(HeartRateDao.Properties.Year.eq(calendar.get(Calendar.YEAR)))
            .where(HeartRateDao.Properties.Month.eq(calendar.get(Calendar.MONTH)))
            .list()
    }

    fun deleteHeartRate(id: Long) {
        val item = getHeartRate(id)
        if (item != null) {
            val session = DBCore.getInstance().session
            session.delete(item)
        }
    }

    /**
     * No sort order is applied, so this returns the last row of the query result, which need not
     * be the newest log date; an empty table gives null.
     */
    fun getLatestHeartRate(): HeartRate? {
        val session = DBCore.getInstance().session
        val list = session.queryBuilder(HeartRate::class.java)
            .list()
        if (list != null && list.size >= 1) {
            return list[list.size - 1]
        }
        return null
    }

    fun addHeartRate(
        calendar: Calendar,
        heartRate: Int,
        minRate: Int,
        maxRate: Int,
        note: String,
        callback: (Long) -> Unit
    ) {
        ThreadUtil.execute(Runnable {
            val session = DBCore.getInstance().session
            val item = HeartRate()
            item.year = calendar.get(Calendar.YEAR)
            item.month = calendar.get(Calendar.MONTH)
            item.day = calendar.get(Calendar.DAY_OF_MONTH)
            item.heartRate = heartRate
            item.minRate = minRate
            item.maxRate = maxRate
            item.note = note
            item.logDate = Date(calendar.timeInMillis)
            session.insert(item)

            // The id is read after insert has filled it in, and the callback runs on the main
            // looper rather than on the worker.
            val handler = Handler(Looper.getMainLooper())
            handler.post(Runnable { callback(item.id) })
        })
    }

    /**
     * Runs on the calling thread; an unknown id is ignored.
     */
    fun updateHeartRateNote(id: Long, note: String) {
        val session = DBCore.getInstance().session
        val item = session.queryBuilder(HeartRate::class.java)
            .where(HeartRateDao.Properties.Id.eq(id))
            .unique()
        if (item != null) {
            item.note = note
            session.update(item)
        }
    }
}
