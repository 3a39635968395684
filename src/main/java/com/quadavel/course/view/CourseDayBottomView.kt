/*
 * Bottom bar for a course day that switches between a start button and an ad button, each held in
 * a ViewStub. onFinishInflate inflates the start stub at once and wires its click and coin label,
 * while the ad stub is inflated on first use. bind must run before updateCoin, because updateCoin
 * reads the stored schedule rather than its argument. Clicks pass the stored schedule to the
 * listener. getDisplayState reports which button is visible as an int code.
 */
package com.quadavel.course.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.quadavel.course.CourseDataManager
import com.cytarel.plan.PlanFragment
import com.walk.steps.mm.R
import unnamed.ScheduleDay

class CourseDayBottomView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private var schedule: ScheduleDay? = null
    private var listener: CourseDayBottomListener? = null
    private var coinView: TextView? = null

    private lateinit var mStartStub: ViewStub
    private var startButton: View? = null

    private lateinit var mAdBtnStub: ViewStub
    private var adButton: View? = null

    private lateinit var adSubsStub: ViewStub
    private var adSubsButton: View? = null

    private lateinit var subsStub: ViewStub
    private var subsButton: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mStartStub = findViewById(R.id.course_btn_start)
        startButton = mStartStub.inflate()
        // The lambda reads the schedule field when clicked, so it sends whatever the latest bind
        // stored, or null before any bind.
        startButton!!.setOnClickListener({ listener?.onStartClick(schedule) })
        coinView = startButton?.findViewById(R.id.course_coin)
        mAdBtnStub = findViewById(R.id.course_btn_ad_start)
        adSubsStub = findViewById(R.id.course_btn_ad_subs)
        subsStub = findViewById(R.id.course_btn_subs)
    }

    fun updateCoin(schedule: ScheduleDay) {
        // The course item is matched by the stored schedule's phaseKcal, and result!! throws if
        // nothing matches.
        val result = CourseDataManager.instance.findCourseItem(this.schedule!!.phaseKcal)
        // The price is looked up by the matched item's resourceId; the VIP course, whose id is its
        // build time, has none and shows 0.
        coinView?.text = PlanFragment.coinPrices.get(result!!.getResourceId(), 0).toString()
        setStartVisible(schedule, false)
    }

    fun updateStartState(schedule: ScheduleDay, canAddCurrent: Boolean) {
        // Branches are tried in order, so canAddCurrent false hides the ad even when actions
        // exist. For example, canAddCurrent true and actionCount 3 reach the last branch, which
        // shows the ad.
        when {
            !canAddCurrent -> {
                setStartVisible(schedule, false)
                setAdButtonVisibility(View.GONE)
            }
            schedule.actionCount == 0 -> {
                setStartVisible(schedule, true)
                setAdButtonVisibility(View.GONE)
            }
            else -> {
                setStartVisible(schedule, true)
                setAdButtonVisibility(View.VISIBLE)
            }
        }
    }

    private fun setStartVisible(schedule: ScheduleDay, visible: Boolean) {
        // After inflation, setting the stub's visibility is passed on to the inflated view, which
        // getDisplayState reads through startButton.
        mStartStub.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun setAdButtonVisibility(visibility: Int) {
        // A ViewStub can be inflated only once, so the null check keeps later calls on the same
        // inflated view.
        if (adButton == null) {
            adButton = mAdBtnStub.inflate()
            adButton!!.setOnClickListener { listener?.onAdClick(schedule) }
        }
        adButton!!.visibility = visibility
    }

    fun bind(schedule: ScheduleDay, listener: CourseDayBottomListener) {
        this.schedule = schedule
        this.listener = listener
        updateCoin(schedule)
    }

    // 0: start button shown, 1: an ad button shown, 2: subscription button shown, -1: none
    fun getDisplayState() = when {
        // The start button is checked first, so it wins when it and the ad button are both
        // visible.
        startButton?.visibility == View.VISIBLE -> 0
        adButton?.visibility == View.VISIBLE || adSubsButton?.visibility == View.VISIBLE -> 1
        subsButton?.visibility == View.VISIBLE -> 2
        else -> -1
    }

    companion object

}
