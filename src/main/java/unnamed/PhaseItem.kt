/*
 * Wraps a phase and, on first getItems, builds one ScheduleDay per schedule, numbered by position
 * and pointing back here. It then returns that same list on later calls, and rebuilds only while
 * the list is empty.
 */
package unnamed

import com.quadavel.course.entity.res.PhaseRes

open class PhaseItem(val index: Int, val course: CourseProgress, private val phase: PhaseRes) {
    private var items: MutableList<ScheduleDay> = mutableListOf()
    private var title: String = ""

    fun getItems(): MutableList<ScheduleDay> {
        if (items.isEmpty()) {
            phase.schedules.forEachIndexed { index, scheduleRes ->
                items.add(ScheduleDay(index, this, scheduleRes))
            }
        }
        return items
    }
}
