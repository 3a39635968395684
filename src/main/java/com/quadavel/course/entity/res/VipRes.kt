package com.quadavel.course.entity.res

/** A VIP course template (asset v): the days of one plan type, laid out by VipCourseManager. */
class VipRes(val type: Int, val schedules: List<ScheduleRes>)
