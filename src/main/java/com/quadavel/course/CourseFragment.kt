/*
 * Shows the trainings of one schedule day of one course as a vertical list. newInstance stores the
 * course and schedule ids in the arguments, and onCreate reads them back, defaulting to 0 if they
 * are missing. Once the view exists, the fragment looks up the course through CourseDataManager
 * and the day through findLessonById, then binds an adapter whose current index is the first
 * incomplete training. A tap opens the detail screen for that training.
 */
package com.quadavel.course

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galdedor.training.TrainingDetailActivity1
import com.walk.steps.mm.R
import unnamed.BaseRecyclerAdapter.ItemClickListener
import unnamed.CourseProgress
import unnamed.ScheduleDay
import unnamed.TrainingAction
import unnamed.TrainingAdapter

class CourseFragment : Fragment(), ItemClickListener {
    companion object {
        fun newInstance(courseId: Int, scheduleId: Int): CourseFragment {
            with(CourseFragment()) {
                with(Bundle()) {
                    putInt(CourseDataManager.courseIdKey, courseId)
                    putInt(CourseDataManager.scheduleIdKey, scheduleId)
                    arguments = this
                }
                return this
            }
        }

    }

    private var courseId = 0
    private var scheduleId = 0
    private var items: MutableList<TrainingAction>? = null
    private var adapter: TrainingAdapter? = null
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            courseId = getInt(CourseDataManager.courseIdKey)
            scheduleId = getInt(CourseDataManager.scheduleIdKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView must be set up before loadCourse, because bindSchedule assigns its
        // adapter.
        initRecyclerView(view)
        loadCourse()
    }

    private fun initRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.training_rcv)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun loadCourse() {
        val course: CourseProgress? = CourseDataManager.instance.findCourseItem(courseId)
        // If either the course or the day is not found, nothing is bound and the list stays empty.
        course?.let {
            val schedule: ScheduleDay? = course.findLessonById(scheduleId)
            schedule?.let {
                bindSchedule(course, it)
            }
        }
    }

    private fun bindSchedule(course: CourseProgress, schedule: ScheduleDay) {
        if (schedule.isActionListEmpty) {
            // Clears rows left from an earlier bind, and does nothing on the first call.
            items?.apply { clear() }
            adapter?.notifyDataSetChanged()
        } else {
            // The !! throws if a non-empty day has no incomplete training. The same index both
            // marks the rows in buildItems and sets the adapter's current row.
            val currentIdx = schedule.firstIncompleteTraining!!.index

            // show on recyclerView
            items = TrainingAdapter.buildItems(schedule.trainings, currentIdx)
            adapter = with(TrainingAdapter(context, items)) {
                setCurrentIndex(currentIdx)
                setItemClickListener(this@CourseFragment)
                recyclerView.adapter = this
                this
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        adapter?.run {
            // Ignores taps when the list is empty or the position has no item.
            if (itemCount <= 0)
                return
            val item = getItem(position) ?: return
            TrainingDetailActivity1.start(context!!, courseId, scheduleId, item.index,1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
