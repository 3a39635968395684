/*
 * Wraps a ScheduleRes inside a PhaseItem and builds its TrainingAction list through
 * CourseDataManager on first use. From that list it derives navigation, completion counts, and
 * calorie and duration totals. Several scalar properties cache their first non-zero or non-empty
 * value, so a real 0 or "" is read again on each access. The calorie total depends on
 * ReportManager for the user's weight and for the conversion.
 */
package unnamed

import com.quadavel.course.CourseDataManager
import com.quadavel.course.entity.res.ScheduleRes
import com.raltania.db.ReportManager

open class ScheduleDay(
    private val position: Int, open val phase: PhaseItem, private val schedule: ScheduleRes
) {

    private var cachedId = 0
    private var cachedScheduleId = 0
    var title = ""
        get() {
            if (field.isEmpty()) field = schedule.name
            return field
        }
        private set
    private var cachedPhaseDuration = 0
    private var cachedPhaseKcal = 0

    /**
     * The getter is synchronized so that two first reads at once cannot both fill the list with
     * duplicates. Unresolvable ids are skipped, and each action keeps its position in actionIds as
     * its index, so the indexes may have gaps.
     */
    @get:Synchronized
    val trainings: MutableList<TrainingAction> = mutableListOf()
        get() {
            if (field.isEmpty()) {
                schedule.actionIds?.forEachIndexed { index, id ->
                    CourseDataManager.instance.getTrainingRes(id)?.apply {
                        field.add(TrainingAction(index, this@ScheduleDay, this))
                    }
                }
            }
            return field
        }

    val phaseKcal: Int
        get() {
            if (cachedPhaseKcal == 0) {
                cachedPhaseKcal = phase.course.getDisplayId()
            }
            return cachedPhaseKcal
        }

    val phaseDuration: Int
        get() {
            if (cachedPhaseDuration == 0) {
                cachedPhaseDuration = phase.course.getResourceId()
            }
            return cachedPhaseDuration
        }

    val scheduleId: Int
        get() {
            if (cachedScheduleId == 0) {
                cachedScheduleId = schedule.id
            }
            return cachedScheduleId
        }

    /**
     * This caches scheduleId a second time and follows the same rule that zero means unset.
     */
    val cachedScheduleIdValue: Int
        get() {
            if (cachedId == 0) {
                cachedId = scheduleId
            }
            return cachedId
        }

    fun getTrainingById(trainingId: Int): TrainingAction? {
        return trainings.firstOrNull { it.getId() == trainingId }
    }

    val firstTraining: TrainingAction?
        get() {
            return trainings.firstOrNull()
        }

    val firstIncompleteTraining: TrainingAction?
        get() {
            // Falls back to the first action when every action is saved; the result is null only
            // when the list is empty.
            return trainings.firstOrNull { !it.isSaved() } ?: firstTraining
        }

    fun countCompletedTrainings(): Int {
        return trainings.filter { it.isSaved() }.size
    }

    fun getPreviousTraining(currTraining: TrainingAction): TrainingAction? {
        // indexOf returns -1 for an action not in this day. The check also rejects index 0, so the
        // first action has no predecessor.
        return trainings.indexOf(currTraining).takeIf { it > 0 && it < trainings.size }
            ?.run { trainings[this - 1] }
    }

    fun getNextTraining(currTraining: TrainingAction): TrainingAction? {
        return trainings.indexOf(currTraining).takeIf { it >= 0 && it + 1 < trainings.size }
            ?.run { trainings[this + 1] }
    }

    val totalIntensity: Int
        get() {
            val weight = ReportManager.getFirstUserInfo()?.weight
            var count = 0
            trainings.forEach {
                // weight is null when no user info exists and is passed to computeCalories
                // unchecked.
                count += ReportManager.computeCalories(weight, it.calories)
            }
            return count
        }

    val totalDuration: Int
        get() {
            var count = 0
            trainings.forEach {
                count += it.displayCount
            }
            // Adds 10 per action on top of displayCount, e.g. three actions with counts 30, 40 and
            // 50 give 120 + 30 = 150.
            return count + trainings.size * 10
        }

    /** Actions 数量 */
    val actionCount: Int
        get() = schedule.actionIds?.size ?: 0

    val isInCurrentPlan: Boolean
        get() {
            return AppDataManager.getInstance().isInCurrentPlan(scheduleId)
        }

    val isActionListEmpty: Boolean
        get() {
            return schedule.actionIds?.isEmpty() ?: true
        }
}
