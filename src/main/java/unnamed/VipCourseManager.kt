/*
 * Keeps one in-memory VIP course and can build a new one from a bundled asset on request.
 * getVipCourseAssist returns the cached course, or reads the stored course file when app data
 * marks a course as saved, and falls back to an empty default course otherwise. createVipCourse
 * parses the asset's schedule templates on a background thread, keyed by type. It lays out at most
 * 28 days with blank padding days, groups them into seven-day phases and hands the JSON to
 * TextLoader.matchesDigest. Only on success does it cache the course and post event 4. The saving
 * flag drops overlapping requests, and event 2 re-applies the localized title and description.
 */
package unnamed

import android.text.TextUtils
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quadavel.base.MainApp
import com.quadavel.course.TextLoader
import com.quadavel.course.entity.res.CourseRes
import com.quadavel.course.entity.res.PhaseRes
import com.quadavel.course.entity.res.ScheduleRes
import com.quadavel.course.entity.res.VipRes
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R
import java.io.File

class VipCourseManager private constructor() : EventListener {

	companion object {
		//app文件目录
		private val APP_FILES_DIR: File = MainApp.getAppContext()!!.filesDir!!

		/**
		 * The instance is created eagerly through the holder, and constructing it registers it
		 * with EventBus.
		 */
		val instance: VipCourseManager = VipCourseManager.InstanceHolder.getInstance()
	}

	//权益ID与资源关联
	private var VipResCenter: SparseArray<VipRes>? = null

	//VIP助手课程
	private var vipCourseAssistRes: CourseRes? = null

	/**
	 * This flag is read and written both on the calling thread and inside the Runnable that
	 * createVipCourse hands to ThreadUtil.
	 */
	@Volatile
	private var saving = false

	private object InstanceHolder {

		private val INSTANCE = VipCourseManager()

		fun getInstance(): VipCourseManager {
			return INSTANCE
		}

	}

	init {
		// Registration uses getEventIds, so onEvent receives event 2.
		EventBus.register(this)
	}

	/**
	 * A course read from the file is cached by parseVipCourseFromSdCard, but the default course is
	 * not cached, so a new default is built on each call until a real course exists.
	 */
	fun getVipCourseAssist(): CourseRes {
		if (vipCourseAssistRes != null) {
			return vipCourseAssistRes!!
		}
		val courseRes = loadVipCourse()
		// Overwrites name and desc with the current string resources, so a stored course shows
		// text in the current locale.
		refreshVipCourseAssist(courseRes)
		return courseRes
	}

	/**
	 * 已保存过课程时读取本地课程，否则创建默认课程
	 */
	private fun loadVipCourse(): CourseRes {
		if (hasSavedCourse()) {
			val courseRes = parseVipCourseFromSdCard()
			if (courseRes != null) {
				return courseRes
			}
			// A saved flag combined with a missing or empty file also falls back to the default.
			return createVipCourse()
		}
		return createVipCourse()
	}

	/**
	 * 解析本地存储的VIP课程
	 */
	private fun parseVipCourseFromSdCard(): CourseRes? {
		if (vipCourseAssistRes != null) {
			return vipCourseAssistRes
		}
		if (!APP_FILES_DIR.exists()) {
			return null
		}
		// This fixed file name is shared with saveCourseResToFile, and the two must stay in step.
		val file = File(APP_FILES_DIR, "v_1999")
		if (!file.exists()) {
			return null
		}
		val json = TextLoader.loadFileText(file.path)
		if (TextUtils.isEmpty(json)) {
			if (LogUtil.isDebug()) {
				LogUtil.d("VipCourseDataMgr", "asyInitVipCourseRes: get vip course file failed")
			}
			return null
		} else if (LogUtil.isDebug()) {
			LogUtil.d("VipCourseDataMgr", "json: $json")
		}
		// The parsed course is cached, so later calls return it without reading the file again.
		vipCourseAssistRes = Gson().fromJson<CourseRes>(json, CourseRes::class.java)
		return vipCourseAssistRes
	}

	/**
	 * 解析VIP课程中心
	 */
	private fun parseVipResCenter(): SparseArray<VipRes>? {
		// Reads the bundled asset, which this method expects to be a JSON array of VipRes objects.
		val json = TextLoader.loadAssetText(MainApp.getAppContext(), "v")
		if (TextUtils.isEmpty(json)) {
			if (LogUtil.isDebug()) {
				LogUtil.d("VipCourseDataMgr", "asyInitVipCourseRes: get vip course center file failed")
			}
			return null
		} else if (LogUtil.isDebug()) {
			LogUtil.d("VipCourseDataMgr", "json: $json")
		}
		try {
			val jsonParser = JsonParser()
			val rootObject = jsonParser.parse(json)
			// A non-array root gives null, the same result as an empty asset.
			val scheduleArray = if (rootObject.isJsonArray) rootObject.asJsonArray else null
			return if (scheduleArray != null) {
				val size = scheduleArray.size()
				val vipResArray = SparseArray<VipRes>(size)
				val gson = Gson()
				var i = 0
				while (i < size) {
					val vipRes = gson.fromJson(scheduleArray.get(i), VipRes::class.java)
					if (vipRes != null) {
						// Entries are keyed by vipRes.type, so a later entry with the same type
						// replaces an earlier one.
						vipResArray.put(vipRes.type, vipRes)
					}
					i++
				}
				vipResArray
			} else {
				null
			}
		} catch (e: Exception) {
			// Malformed JSON is caught here and the method returns null, which makes the create
			// request fail.
			if (LogUtil.isDebug()) {
				e.printStackTrace()
				LogUtil.d("VipCourseDataMgr", "asyInitVipCourseRes: parser vip course center exception")
			}
		}
		return null
	}

	private fun refreshVipCourseAssist(courseRes: CourseRes) {
		val applicationContext = MainApp.getAppContext()
		courseRes.name = applicationContext!!.getString(R.string.home_vip_course_title)
		courseRes.desc = applicationContext.getString(R.string.home_vip_course_desc)
	}

	private fun createVipCourse(): CourseRes {
		val applicationContext = MainApp.getAppContext()
		// The default course has id 1999 and no phases.
		return CourseRes(
			1999, applicationContext!!.getString(R.string.home_vip_course_title),
			applicationContext.getString(R.string.home_vip_course_desc),
			2, ArrayList()
		)
	}

	///////////////////////////////////////////////////////////////////////////
	// 创建VIP练习课程
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 创建VIP练习课程
	 */
	fun createVipCourse(config: VipConfig, callback: Callback<in Boolean, Unit>) {
		// A request that arrives while another is running is dropped without its callback ever
		// being invoked.
		if (saving) {
			return
		}
		saving = true
		// The callback is invoked from inside this Runnable, on whatever thread ThreadUtil runs
		// it.
		ThreadUtil.execute(object : Runnable {
			override fun run() {
				if (VipResCenter == null) {
					// A failed parse leaves the field null, so the next request tries again.
					VipResCenter = parseVipResCenter()
					if (VipResCenter == null) {
						if (LogUtil.isDebug()) {
							LogUtil.d("VipCourseDataMgr", "createVipCourse: create vip course failed")
						}
						saving = false
						callback.invoke(false)
						return
					}
				}
				createVipCourseInternal(config, callback)
			}
		})
	}

	private fun createVipCourseInternal(config: VipConfig, callback: Callback<in Boolean, Unit>) {
		if (LogUtil.isDebug()) {
			LogUtil.d("VipCourseDataMgr", "config: $config")
		}
		// config.type must match a type from the asset, or the request fails.
		val vipRes = VipResCenter!!.get(config.type)
		if (vipRes == null) {
			if (LogUtil.isDebug()) {
				LogUtil.d("VipCourseDataMgr", "createVipCourseInternal: $vipRes is Illegal")
			}
			saving = false
			callback.invoke(false)
			return
		}
		// config.days must be non-zero because it is used as the divisor below.
		val totalDays = config.days
		val courseDays = ArrayList<ScheduleRes>()
		val blankDays = getBlankDayCount(config)
		// Example with days = 3 (one blank day): templates fill days 1-3, a blank day 4 is
		// inserted before the fourth template, which becomes day 5, and so on up to 28 days.
		// Templates past the cap are skipped. Each schedule.id is renumbered to its 1-based day,
		// which changes the objects held in VipResCenter.
		for ((index, schedule) in vipRes.schedules.withIndex()) {
			// 每满一轮日程后补充空白天
			if (index != 0 && index % totalDays == 0) {
				addBlankDays(blankDays, 28, courseDays)
			}
			if (courseDays.size < 28) {
				courseDays.add(schedule)
				schedule.id = courseDays.size
			}
		}
		val scheduleSize = courseDays.size
		if (LogUtil.isDebug()) {
			LogUtil.d("VipCourseDataMgr", "scheduleSize: $scheduleSize")
		}
		val phases = ArrayList<PhaseRes>()
		val scheduleList = ArrayList<ScheduleRes>()
		var index = 0
		var phaseIndex = index
		val iterator = courseDays.iterator()
		// Each full block of seven days becomes a phase with a 0-based index and a 1-based name
		// such as Phase1. A trailing block of fewer than seven days is dropped, so 28 days give
		// four phases and 26 days give three.
		while (iterator.hasNext()) {
			scheduleList.add(iterator.next())
			if (scheduleList.size % 7 == 0) {
				val schedules = ArrayList<ScheduleRes>()
				schedules.addAll(scheduleList)
				phaseIndex++
				phases.add(PhaseRes(index, "Phase$phaseIndex", schedules))
				scheduleList.clear()
				index++
			}
		}
		val applicationContext = MainApp.getAppContext()
		// The id is the current time truncated to Int, unlike the fixed id of the default course.
		val courseRes = CourseRes(
			System.currentTimeMillis().toInt(),
			applicationContext!!.getString(R.string.home_vip_course_title),
			applicationContext.getString(R.string.home_vip_course_desc),
			2, phases
		)
		val saved = saveCourseResToFile(courseRes)
		if (LogUtil.isDebug()) {
			LogUtil.d("VipCourseDataMgr", "createVipCourseInternal: saveVipCourse2SDCard $saved")
		}
		// The course is cached and announced only when this check succeeded.
		if (saved) {
			persistAppData()
			setCourseRes(courseRes)
			EventBus.post(4)
			// The callback runs before saving is cleared, so a new request made from inside the
			// callback is dropped.
			callback.invoke(true)
			saving = false
		} else {
			saving = false
			callback.invoke(false)
		}
	}

	/**
	 * 每轮日程后补充的空白天数
	 */
	private fun getBlankDayCount(config: VipConfig): Int {
		// Days 3 or 4 get one blank day per round, 5 gets two, and any other value gets none.
		return when (config.days) {
			3, 4 -> 1
			5 -> 2
			else -> 0
		}
	}

	/**
	 * 补充空白天，总数不超过maxSize
	 */
	private fun addBlankDays(count: Int, maxSize: Int, schedules: MutableList<ScheduleRes>) {
		// Caps the count so the list never grows past maxSize. For example, count 2 with 27
		// entries adds one day, and with 28 or more entries it adds none.
		val min = Math.min(count, maxSize - schedules.size)
		for (i in 0 until min) {
			val day = schedules.size + 1
			// Blank days are numbered by position, in the same way that real schedules are
			// renumbered.
			schedules.add(ScheduleRes(day, "day$day", 0, null))
		}
	}

	private fun persistAppData() {
		AppDataManager.getInstance().save()
	}

	private fun saveCourseResToFile(courseRes: CourseRes): Boolean {
		val gson = Gson()
		val json = gson.toJson(courseRes)
		val vipCourseFile = File(APP_FILES_DIR, "v_1999")
		// The Boolean from TextLoader.matchesDigest is taken as the save result.
		return TextLoader.matchesDigest(json, vipCourseFile.path)
	}

	private fun setCourseRes(courseRes: CourseRes) {
		// Relabels the course with the current string resources and then makes it the course that
		// getVipCourseAssist returns.
		refreshVipCourseAssist(courseRes)
		vipCourseAssistRes = courseRes
	}

	fun hasSavedCourse(): Boolean {
		val w = AppDataManager.getInstance()
		return w!!.isCourseSaved
	}

	private fun reloadVipCourseTexts() {
		if (vipCourseAssistRes == null) {
			return
		}
		// Returns early while nothing is cached; otherwise getVipCourseAssist returns the cached
		// course and its text is re-applied.
		setCourseRes(instance.getVipCourseAssist())
	}

	override fun getEventIds(): IntArray {
		return intArrayOf(2)
	}

	override fun onEvent(event: Int, vararg args: Any) {
		// Only event 2 is handled, matching getEventIds.
		if (event == 2) {
			reloadVipCourseTexts()
		}
	}

}
