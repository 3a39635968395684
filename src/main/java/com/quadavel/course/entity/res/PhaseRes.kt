package com.quadavel.course.entity.res

/** One phase (a week) of a course. */
class PhaseRes(val index: Int, val name: String, val schedules: List<ScheduleRes>)
