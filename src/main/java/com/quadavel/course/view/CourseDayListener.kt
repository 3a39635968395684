package com.quadavel.course.view

import unnamed.ScheduleDay

/** Told by CourseDayView which day it shows, and whether that day is locked. */
interface CourseDayListener {
    fun onScheduleShown(schedule: ScheduleDay, locked: Boolean)
}
