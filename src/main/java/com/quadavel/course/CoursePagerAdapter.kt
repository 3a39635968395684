/*
 * Builds one CourseFragment page for each lesson of a course.
 */
package com.quadavel.course

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import unnamed.CourseProgress
import unnamed.ScheduleDay

class CoursePagerAdapter(private val appContext: Context, fm: FragmentManager, private val course: CourseProgress) : FragmentPagerAdapter(fm) {

    /**
     * Counted once at construction, so lessons added later are not paged.
     */
    private val itemCount: Int = course.getLessons().size

    override fun getItem(position: Int): Fragment {
        val phase = course.getLessons()[position]
        return CourseFragment.newInstance(course.getDisplayId(), phase.scheduleId)
    }

    override fun getCount(): Int {
        return itemCount
    }

}
