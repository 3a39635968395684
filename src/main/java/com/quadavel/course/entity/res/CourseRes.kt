package com.quadavel.course.entity.res

/** One course as stored in the asset c/<id> (or the VIP file v_1999): its phases of scheduled days. */
class CourseRes(val id: Int, var name: String, var desc: String, val type: Int, val phase: List<PhaseRes>) {
    /** Set from the course list's spec when the course is loaded, not read from the file. */
    var group: Int = 0
}
