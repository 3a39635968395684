/*
 * Wraps one exercise resource at a fixed index in a ScheduleDay and derives its display values on
 * first use. These are cached in fields where 0 or an empty string means not yet computed, so a
 * value that really is 0 or empty is recomputed on every call. Duration, repeat and calorie values
 * are the resource values scaled by the course's fitness factor and rounded. recordEnd turns the
 * start time into elapsedSeconds and hands the action to ReportManager, while neighbours and
 * position come from the schedule.
 */
package unnamed

import android.content.Context
import com.quadavel.course.TextLoader
import com.quadavel.course.entity.res.TrainingRes
import com.raltania.db.ReportManager
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R

open class TrainingAction(val index: Int, val schedule: ScheduleDay, private val res: TrainingRes) {

    private var displayCountCache = 0
    private var timeText = ""
    private var id = 0
    private var startTime = 0L
    /**
     * Whole seconds, set only by recordEnd.
     */
    var elapsedSeconds = 0L
        private set
    private var round = 1
    private var scheduleIdCache = 0
    private var categoryIdCache = 0
    private var categoryIndexCache = 0
    private var repeatCache = 0
    private var titleCache = ""
    private var seconds = 0
    /**
     * Read once at construction: true only when res.skip is exactly 1.
     */
    private var skipped = res.skip == 1
    private var description = ""
    private var videoUrl = ""
    private var caloriesCache = 0
    private var mediaUri = ""
    private var previewUriCache = ""
    var roundCount = 1
        private set
    private var secondsText = ""

    fun getId(): Int {
        if (id == 0) {
            id = res.id
        }
        return id
    }
    val scheduleId: Int get() {
        if (scheduleIdCache==0) {
            scheduleIdCache = schedule.scheduleId
        }
        return scheduleIdCache
    }
    /**
     * 获取训练项对应的阶段id
     */
    val categoryId: Int get() {
        if (categoryIdCache == 0) {
            // Uses the course's display id, whereas categoryIndex below uses its resource id.
            categoryIdCache = schedule.phase.course.getDisplayId()
        }
        return categoryIdCache
    }
    /**
     * The course id stored with each record (Report.categoryIndex), as the history and the calorie
     * cache look it up.
     */
    val categoryIndex: Int get() {
        if (categoryIndexCache == 0) {
            categoryIndexCache = schedule.phase.course.getResourceId()
        }
        return categoryIndexCache
    }

    val title: String get() {
        if (titleCache.isEmpty()) {
            // 去除标题中包含的换行符
            titleCache = stripNewlines(res.name)
        }
        return titleCache
    }

    fun getSeconds(): Int {
        if (seconds == 0) {
            // Test mode returns 3 without caching, so the scaled value is still computed once test
            // mode is off.
            if (TextLoader.isTimeTest()) {
                return 3;
            }
            // For example, a time of 12 with factor 1.5 gives 18, and 5 with factor 0.5 gives 2.5,
            // rounded to 3.
            seconds = Math.round(res.time * schedule.phase.course.computeFitnessFactor())
        }
        return seconds
    }

    fun getRepeatCount(): Int {
        if (repeatCache == 0) {
            // A small repeat can round to 0, e.g. 1 × 0.4 = 0.4 → 0, which makes the action count
            // as time-based.
            repeatCache = Math.round(res.repeat * schedule.phase.course.computeFitnessFactor())
        }
        return repeatCache
    }

    fun isTimeBased(): Boolean {
        return getRepeatCount() == 0
    }

    fun hasRepeat(): Boolean {
        return getRepeatCount() != 0
    }

    fun isSkipped(): Boolean {
        return skipped
    }

    fun getDescription(): String {
        if (description.isEmpty()) {
            // A null res.desc becomes the text "null" through Kotlin's toString and is cached like
            // any other value.
            description = res.desc.toString().trim()
        }
        return description
    }

    fun getVideoUrl(): String {
        if (videoUrl.isEmpty()) {
            videoUrl = res.videoUrl ?: ""
        }
        return videoUrl
    }

    val calories: Int get() {
        if (caloriesCache == 0) {
            caloriesCache = Math.round(res.cal * schedule.phase.course.computeFitnessFactor())
        }
        return caloriesCache
    }

    val displayCount: Int get() {
        if (displayCountCache == 0) {
            // Timed actions show their seconds and repeat actions twice their repeat count, e.g.
            // 10 repeats → 20.
            displayCountCache= if (isTimeBased()) getSeconds() else getRepeatCount() * 2
        }
        return displayCountCache
    }

    fun getTimeText(): String {
        if (timeText.isEmpty()) {
            // Gives e.g. "30s" for a timed action or "x12" for 12 repeats; isTimeBased and
            // hasRepeat are exact opposites, so one branch always runs.
            if (isTimeBased()) {
                timeText = "${getSeconds()}s"
            } else if (hasRepeat()) {
                timeText = "x${getRepeatCount()}"
            }
        }
        return timeText
    }

    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun getTts(ttsType: Int): String {
        // Only ttsType 8 yields the resource's speech text; any other type gives an empty string.
        if (ttsType == 8) {
            return res.tts
        }
        return ""
    }
    fun isSaved(): Boolean {
        return ReportManager.isTrainingRecorded(this)
    }

    fun recordEnd(endTime: Long) {
        if (LogUtil.isEnabled()) {
            LogUtil.debug("training", "startTime:" + startTime)
            LogUtil.debug("training", "duration:" + (endTime - startTime) / 1000)
        }
        // Without a start time the duration becomes 0 rather than being measured from the epoch;
        // e.g. start 1000 and end 46500 give 45 after integer division.
        if (startTime == 0L) {
            startTime = endTime
        }
        elapsedSeconds = (endTime - startTime) / 1000
        // elapsedSeconds is assigned first so that it is current when this action is handed over.
        ReportManager.addTrainingAsync(this)
        ReportManager.addToTotals(this)
    }
    fun getNext(): TrainingAction? {
        return schedule.getNextTraining(this)
    }

    val previous: TrainingAction? get() {
        return schedule.getPreviousTraining(this)
    }

    fun hasNext(): Boolean {
        return getNext() != null
    }

    fun isFirst(): Boolean {
        return index == 0
    }

    val isLast: Boolean get() {
        // index is zero-based (see isFirst), so the last action sits at actionCount - 1.
        return index == schedule.actionCount - 1
    }

    fun describe(context: Context): String {
        val resources = context.resources
        var countText = ""
        if (isTimeBased()) {
            countText = "${getSeconds()}${resources.getString(R.string.training_seconds)}"
        } else if (hasRepeat()) {
            countText = "${getRepeatCount()}${resources.getString(R.string.training_repeat)}"
        }
        var shortDesc = ""
        val briefDesc = res.briefDesc
        if (!briefDesc.isNullOrEmpty()) {
            shortDesc = res.briefDesc
        }
        // Always joins three parts with commas, even empty ones: a timed action with no brief text
        // gives "title,30<seconds label>,".
        return "${title}," +
                "$countText," +
                shortDesc
    }

    fun getMediaUri(): String {
        if (mediaUri.isEmpty()) {
            mediaUri = res.mediaUri
        }
        return mediaUri
    }

    val previewUri: String get() {
        if (previewUriCache.isEmpty()) {
            previewUriCache = res.previewUri
        }
        return previewUriCache
    }

    fun setRound(round: Int) {
        this.round = round
    }

    fun getRound(): Int {
        return round
    }
    /**
     * 去除标题中包含的换行符
     */
    private fun stripNewlines(value: String?): String {
        // Removes \r\n and \n; a lone \r is kept, and null becomes an empty string.
        return value?.replace(Regex("(\r\n|\n)"), "") ?: ""
    }
}
