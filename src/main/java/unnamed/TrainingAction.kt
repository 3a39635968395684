package unnamed

import android.content.Context
import com.quadavel.course.TextLoader
import com.quadavel.course.entity.res.TrainingRes
import com.raltania.db.ReportManager
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R

/**
 * Wraps one TrainingRes at position index in schedule. Most getters compute a value once and cache
 * it, with 0 or "" meaning not computed yet, so a real result of 0 or "" is recomputed on every
 * call.
 */
open class TrainingAction(private val index: Int, private val schedule: ScheduleDay, private val res: TrainingRes) {

    private var displayCount = 0
    private var timeText = ""
    private var id = 0
    private var startTime = 0L
    private var elapsedSeconds = 0L
    private var round = 1
    private var scheduleId = 0
    private var categoryId = 0
    private var categoryIndex = 0
    private var repeatCache = 0
    private var title = ""
    private var seconds = 0
    /**
     * Read once at construction; only a skip value of 1 counts as skipped.
     */
    private var skipped = res.skip == 1
    private var description = ""
    private var videoUrl = ""
    private var calories = 0
    private var mediaUri = ""
    private var previewUri = ""
    private var roundCount = 1
    private var secondsText = ""

    fun getSchedule(): ScheduleDay {
        return schedule
    }

    fun getIndex(): Int {
        return index
    }

    fun getId(): Int {
        if (id == 0) {
            id = res.id
        }
        return id
    }
    fun getScheduleId(): Int {
        if (scheduleId==0) {
            scheduleId = schedule.scheduleId
        }
        return scheduleId
    }
    /**
     * 获取训练项对应的阶段id
     */
    fun getCategoryId(): Int {
        if (categoryId == 0) {
            categoryId = schedule.phase.stage.id
        }
        return categoryId
    }
    /**
     * 获取训练项所属阶段的index
     */
    fun getCategoryIndex(): Int {
        if (categoryIndex == 0) {
            categoryIndex = schedule.phase.stage.index
        }
        return categoryIndex
    }

    fun getTitle(): String {
        if (title.isEmpty()) {
            // 去除标题中包含的换行符
            title = stripNewlines(res.name)
        }
        return title
    }

    fun getSeconds(): Int {
        if (seconds == 0) {
            // In time-test mode this returns 3 without caching, so the check repeats on every
            // call.
            if (TextLoader.isTimeTest()) {
                return 3;
            }
            // Scaled by stage intensity and rounded, e.g. time 30 at intensity 1.2 gives 36.
            seconds = Math.round(res.time * schedule.phase.stage.intensity)
        }
        return seconds
    }

    fun getRepeatCount(): Int {
        if (repeatCache == 0) {
            // Rounded half up, e.g. repeat 10 at intensity 0.85 is 8.5, giving 9. A small repeat
            // can round to 0, e.g. 1 at 0.4, which makes the action time-based.
            repeatCache = Math.round(res.repeat * schedule.phase.stage.intensity)
        }
        return repeatCache
    }

    /**
     * Time-based and hasRepeat are exact opposites, both decided by the scaled repeat count.
     */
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

    fun getElapsedSeconds(): Long {
        return elapsedSeconds
    }

    fun getRoundCount(): Int {
        return roundCount
    }

    fun getCalories(): Int {
        if (calories == 0) {
            calories = Math.round(res.cal * schedule.phase.stage.intensity)
        }
        return calories
    }

    fun getDisplayCount(): Int {
        if (displayCount == 0) {
            // Repeat actions count twice the repeat number, e.g. x9 gives 18. Time-based actions
            // count seconds.
            displayCount= if (isTimeBased()) getSeconds() else getRepeatCount() * 2
        }
        return displayCount
    }

    fun getTimeText(): String {
        if (timeText.isEmpty()) {
            // Gives "36s" for a time-based action or "x9" for a repeat action.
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

    /**
     * Only type 8 returns text. Any other type gives an empty string.
     */
    fun getTts(ttsType: Int): String {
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
        // If no start time was set, start is taken as end, so elapsed becomes 0.
        if (startTime == 0L) {
            startTime = endTime
        }
        // Milliseconds are truncated to whole seconds, e.g. 65900 ms gives 65.
        elapsedSeconds = (endTime - startTime) / 1000
        // Both report calls receive this action, so elapsedSeconds must be set first.
        ReportManager.addTrainingAsync(this)
        ReportManager.addToTotals(this)
    }
    fun getNext(): TrainingAction? {
        return schedule.getNextTraining(this)
    }

    fun getPrevious(): TrainingAction? {
        return schedule.getPreviousTraining(this)
    }

    fun hasNext(): Boolean {
        return getNext() != null
    }

    fun isFirst(): Boolean {
        return index == 0
    }

    /**
     * Treats index as a zero-based position among the schedule's actions.
     */
    fun isLast(): Boolean {
        return index == schedule.getActionCount() - 1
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
        // Fields are comma-joined. An empty count or brief text still leaves its comma, e.g.
        // "Title,,".
        return "${getTitle()}," +
                "$countText," +
                shortDesc
    }

    fun getMediaUri(): String {
        if (mediaUri.isEmpty()) {
            mediaUri = res.mediaUri
        }
        return mediaUri
    }

    fun getPreviewUri(): String {
        if (previewUri.isEmpty()) {
            previewUri = res.previewUri
        }
        return previewUri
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
        // Removes CRLF and LF, but a lone CR stays. Null gives "".
        return value?.replace(Regex("(\r\n|\n)"), "") ?: ""
    }
}
