package com.quadavel.course.entity.res

/** One day of a course: the ids of its trainings in order; null ids make a rest day. */
class ScheduleRes(var id: Int, val name: String, val type: Int, val actionIds: List<Int>?)
