/*
 * Holds one shared, in-memory copy of the training resources and the ordered course list, both
 * read from app assets with Gson. init() fills the training map first, then builds the course list
 * from a fixed list of course specs, then registers with EventBus. Event 2 reloads both at once.
 * Event 4 only sets needsReload, which makes the next getCourseItems() call rebuild the list.
 * Course 1999 is never stored in the list; it is built on demand from VipCourseManager.
 */
package com.quadavel.course

import android.text.TextUtils
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quadavel.base.MainApp
import com.quadavel.course.entity.res.CourseRes
import com.quadavel.course.entity.res.TrainingRes
import com.snail.utilsdk.LogUtil
import unnamed.CourseProgress
import unnamed.CourseSpec
import unnamed.EventBus
import unnamed.EventListener
import unnamed.VipCourseManager
import java.io.File

/**
 * Callers reach the single object through instance, since the constructor is private.
 */
class CourseDataManager private constructor() : EventListener {
    companion object {
        @JvmStatic
        val instance = Holder.INSTANCE
        @JvmStatic
        val courseIdKey = "course_id"
        val scheduleIdKey = "schedule_id"
        val trainingIdKey = "training_id"
    }

    private val logTag = "CourseResDataMgr"
    private var courseItems: MutableList<CourseProgress>? = null
    /**
     * Keyed by TrainingRes.id; with a duplicate id, the later array entry replaces the earlier
     * one.
     */
    private var trainingResById: SparseArray<TrainingRes>? = null
    @Volatile
    private var needsReload = false

    private object Holder {
        val INSTANCE = CourseDataManager()
    }

    fun init() {
        loadTrainingData()
        loadCourseList()
        EventBus.register(this)
    }

    /**
     * 重新加载训练数据和课程列表.
     */
    private fun reload() {
        loadTrainingData()
        loadCourseList()
    }

    /**
     * 加载所有训练数据.
     */
    private fun loadTrainingData() {
        val assetContent = TextLoader.loadAssetText(MainApp.getAppContext(), "t")
        // An empty or missing asset returns early and keeps whatever map an earlier load built.
        if (TextUtils.isEmpty(assetContent)) {
            if (LogUtil.isDebug()) {
                LogUtil.d(logTag, "initTrainingData: get training file failed")
            }
            return
        }

        try {
            val jeTraining = JsonParser().parse(assetContent)
            // A top-level value that is not a JSON array also returns without touching the current
            // map.
            val jaTraining = jeTraining?.let { if (it.isJsonArray) it.asJsonArray else null } ?: return
            val size = jaTraining.size()
            trainingResById = SparseArray(size)
            val gson = Gson()
            for (index in 0 until size) {
                // Entries that Gson turns into null are skipped. If parsing fails part way, the
                // entries already added stay in the new map.
                gson.fromJson(jaTraining[index], TrainingRes::class.java)?.apply {
                    trainingResById!!.put(id, this)
                }
            }
        } catch (e: Exception) {
            if (LogUtil.isDebug()) {
                e.printStackTrace()
                LogUtil.d(logTag, "initTrainingData: parser training data exception")
            }
        }
    }

    private fun loadCourseList() {
        val specs = buildCourseSpecs()

        try {
            //加载所有课程
            val listCourse = mutableListOf<CourseRes>()
            for (spec in specs) {
                // A course whose asset is missing or fails to parse is skipped, so the list can be
                // shorter than the specs.
                val courseRes = getCourseRes(spec.id) ?: continue
                courseRes.group = spec.group
                listCourse.add(courseRes)
            }

            if (LogUtil.isDebug()) {
                LogUtil.d(logTag, "initCourseList: ${listCourse.size}")
            }

            // If every course failed, the previous list is kept instead of being emptied.
            if (!listCourse.isEmpty()) {
                setCourseList(listCourse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCourseRes(id: Int): CourseRes? {
        // 1999 is taken from VipCourseManager rather than from a "c" asset file.
        return if (id == 1999) {
            VipCourseManager.instance.getVipCourseAssist()
        } else {
            decodeCourseRes(id)
        }
    }

    private fun decodeCourseRes(id: Int): CourseRes? {
        val path = "c" + File.separator + id
        if (LogUtil.isDebug()) {
            LogUtil.d(logTag, "decodeCourseRes: $path")
        }

        val assetContent = TextLoader.loadAssetText(MainApp.getAppContext(), path)
        if (TextUtils.isEmpty(assetContent)) {
            if (LogUtil.isDebug()) {
                LogUtil.d(logTag, "decodeCourseRes: get course file failed")
            }
            return null
        }

        return try {
            Gson().fromJson(assetContent, CourseRes::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun setCourseList(listCourse: List<CourseRes>) {
        if (courseItems == null) {
            courseItems = ArrayList()
        } else {
            courseItems!!.clear()
        }
        // Each index is the position in the filtered list, not in the specs. For example, if 1010
        // fails to load, 1011 gets index 1 instead of 2.
        listCourse.forEachIndexed { index, courseRes ->
            courseItems!!.add(CourseProgress(index, courseRes))
        }
        if (LogUtil.isDebug()) {
            LogUtil.d(logTag, "setTrainingData: ${courseItems?.size}")
        }
    }

    /**
     * 获取训练资源
     */
    fun getTrainingRes(resourceId: Int): TrainingRes? {
        val cmd = trainingResById?.get(resourceId) ?: return null
        // Hands back the result of copy() rather than the stored entry.
        return cmd.copy()
    }

    fun findCourseItem(displayId: Int): CourseProgress? {
        // Course 1999 is not in the course list; it comes from VipCourseManager, as in getCourseRes.
        if (displayId == 1999) return CourseProgress(-1, getCourseRes(displayId)!!)
        // Matches on getDisplayId() and returns null if the list was never built.
        return courseItems?.let { items ->
            return items.firstOrNull { it.getDisplayId() == displayId }
        }
    }

    fun getCourseItems(): MutableList<CourseProgress> {
        val listResult = mutableListOf<CourseProgress>()
        val items: MutableList<CourseProgress>? = courseItems
        // A pending reload is applied only when a list already exists; the caller always receives
        // a new list, not courseItems itself.
        if (items?.isNotEmpty() == true) {
            if (needsReload) {
                loadCourseList()
                needsReload = false
            }

            courseItems?.let { listResult.addAll(it) }
        }

        return listResult
    }

    /**
     * 构建课程列表.
     */
    private fun buildCourseSpecs(): List<CourseSpec> {
        // Gives the load order and the group for each course id; the group value is written into
        // CourseRes.group.
        return listOf(
            CourseSpec(1006, 0),
            CourseSpec(1010, 1),
            CourseSpec(1011, 1),
            CourseSpec(1012, 1),
            CourseSpec(1001, 1),
            CourseSpec(1003, 1),
            CourseSpec(1002, 1),
            CourseSpec(1004, 2),
            CourseSpec(1005, 2),
            CourseSpec(1007, 2),
            CourseSpec(1008, 2),
            CourseSpec(1009, 2)
            )
    }

    override fun onEvent(event: Int, vararg args: Any?) {
        when (event) {
            2 -> {
                // Rebuilds both the map and the list right away, on the calling thread.
                reload()
            }
            4 -> {
                // Defers the rebuild until the next getCourseItems() call.
                needsReload = true
            }
        }
    }

    override fun getEventIds(): IntArray? {
        // Must list every id that onEvent handles.
        return intArrayOf(2, 4)
    }
}
