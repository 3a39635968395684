package unnamed

/** A course of the course list: its id and the group it is shown in. */
class CourseSpec(val id: Int, val group: Int)
