/*
 * Wraps a CourseRes and copies its fields into cached members the first time each getter is
 * called, treating zero or an empty value as "not loaded yet". Phases are built once from
 * course.phase and flattened into a lesson list. That list drives the current-lesson lookup and
 * the percentage progress. computeProgressAsync runs the same calculation through ThreadUtil and
 * delivers the result on the main thread. The fitness factor is read from the default shared
 * preferences, but only for type 2 courses.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import com.quadavel.base.MainApp
import com.quadavel.course.entity.res.CourseRes
import com.quadavel.course.TextLoader

open class CourseProgress(val position: Int, private val course: CourseRes) {

    /**
     * Zero is the "not loaded" sentinel, so a course whose real value is 0 is read again from
     * course on every call.
     */
    private var displayId: Int = 0
    private var type: Int = 0
    private var resourceId: Int = 0
    private var group: Int = 0
    private var name = ""               // 名称
    private val phases = mutableListOf<PhaseItem>() // 阶段列表
    private var desc = ""               // 描述
    private val lessons = mutableListOf<ScheduleDay>()
    private var fitnessFactor = 1f      // 难度系数

    companion object {
    }

    fun isSpecialType() = getType() == 2 // 类型2为特殊课程

    fun getDisplayId(): Int {
        if (displayId == 0) {
            displayId = course.id
            // Special-type courses always report 1999 as their display id, whatever course.id is.
            if (isSpecialType()) displayId = 1999
        }
        return displayId
    }

    fun getResourceId(): Int {
        if (resourceId == 0) {
            resourceId = course.id
        }
        return resourceId
    }

    fun getName(): String {
        if (name.isEmpty()) {
            name = course.name
        }
        return name
    }

    fun getPhases(): List<PhaseItem> {
        if (phases.isEmpty()) {
            // Each PhaseItem gets its position in course.phase. If course.phase is empty the cache
            // stays empty, and the loop is attempted again on the next call.
            course.phase.forEachIndexed { index, phaseRes ->
                phases.add(PhaseItem(index, this, phaseRes))
            }
        }
        return phases
    }

    fun getDesc(): String {
        if (desc.isEmpty()) {
            desc = course.desc
        }
        return desc
    }

    fun getType(): Int {
        if (type == 0) {
            type = course.type
        }
        return type
    }

    fun getGroup(): Int {
        if (group == 0) {
            group = course.group
        }
        return group
    }

    fun findLessonById(scheduleId: Int): ScheduleDay? {
        // Rebuilds a flattened list on every call instead of using the cached lessons, then
        // returns the first lesson with a matching scheduleId, or null.
        val courseLessons = arrayListOf<ScheduleDay>()
        getPhases().forEach {
            courseLessons.addAll(it.getItems())
        }
        return courseLessons.find { it.scheduleId == scheduleId }
    }

    fun getLessons(): List<ScheduleDay> {
        if (lessons.isEmpty()) {
            getPhases().forEach {
                it.getItems().forEach { lesson ->
                    lessons.add(lesson)
                }
            }
        }
        return lessons
    }

    // 当前所在课程
    fun findCurrentLesson(): Pair<Int, ScheduleDay>? {
        if (getLessons().isEmpty()) return null

        // Returns the first lesson whose completed count differs from actionCount. For example,
        // with lessons at 3/3 and 2/4, index 1 is returned. If every lesson is complete, the last
        // one is returned.
        getLessons().forEachIndexed { index, scheduleDay ->
            if (scheduleDay.countCompletedTrainings() != scheduleDay.actionCount) {
                return index to scheduleDay
            }
        }
        return getLessons().size - 1 to getLessons().last()
    }

    // 课程进度百分比：统计当前课程及之前已完成或没有动作的课程
    fun computeProgress(): Int {
        if (getLessons().isEmpty()) return 0
        val currentScheduleId = findCurrentLesson()?.second?.scheduleId ?: 1
        var completedCount = 0
        for (lesson in getLessons()) {
            // Counting stops at the first lesson whose scheduleId is larger than the current
            // lesson's.
            if (lesson.scheduleId > currentScheduleId) {
                break
            }
            // Example: with 4 lessons, the first two complete and the third current at 1/3,
            // completedCount is 2 and percent(2, 4) is returned. Lessons with an empty action list
            // count as done.
            if (TextLoader.percent(lesson.countCompletedTrainings(), lesson.actionCount) == 100
                || lesson.isActionListEmpty) completedCount += 1
        }
        return TextLoader.percent(completedCount, getLessons().size)
    }

    fun computeProgressAsync(callback: ((Int) -> Unit)?) {
        ThreadUtil.execute {
            val progress = computeProgress()
            // Posting to a main-looper Handler makes the callback run on the main thread, even
            // though the work ran on a ThreadUtil thread.
            Handler(Looper.getMainLooper()).post {
                callback?.invoke(progress)
            }
        }
    }

    fun computeFitnessFactor(): Float {
        // Non-special courses get 1 without reading or storing anything.
        if (!isSpecialType()) return 1f
        val sp = PreferenceManager.getDefaultSharedPreferences(MainApp.getAppContext())
        val fitnessLevel = sp.getInt("pref_fitness_level", 0)
        // Level 1 maps to 1, level 2 to 1.2, and any other value, including the default 0, to 0.8.
        fitnessFactor = when(fitnessLevel) {
            1 -> 1f
            2 -> 1.2f
            else -> 0.8f
        }
        return fitnessFactor
    }
}
