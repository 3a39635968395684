package com.quadavel.course.view

import unnamed.ScheduleDay

/** Taps on CourseDayBottomView's start and ad buttons. */
interface CourseDayBottomListener {
    fun onStartClick(schedule: ScheduleDay?)
    fun onAdClick(schedule: ScheduleDay?)
}
