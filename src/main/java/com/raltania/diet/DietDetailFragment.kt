/*
 * Shows one diet plan's meals in a tabbed pager, along with a calorie range worked out from stored
 * height and weight. onCreate reads the plan index, and onCreateView binds the views and starts
 * two background jobs, the range calculation and the meal fetch, whose results are posted back to
 * the UI thread. Event 5 from EventBus triggers a recalculation of the range, and the registration
 * made in onCreateView is undone in onDestroyView. Tab touches and swiping depend on
 * BillingManager and unlock state, and checkAccess sends a user either to the subscription screen
 * or to an unlock dialog backed by a reward video.
 */
package com.raltania.diet

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quadavel.base.BaseFragment
import com.raltania.db.ReportManager
import com.raltania.diet.adapter.DietPagerAdapter
import com.raltania.diet.view.MyTabLayout1
import com.raltania.diet.view.MyViewPager1
import com.zenrevo.main.MainActivity1
import com.galdedor.subs.SubsActivity1
import com.galdedor.view.LoadingView1
import com.walk.steps.mm.R
import unnamed.AppDataManager
import unnamed.BillingManager
import unnamed.Callback
import unnamed.DietPlan
import unnamed.EventBus
import unnamed.EventListener
import unnamed.EventReporter
import unnamed.ThreadUtil
import unnamed.UnlockDialog

class DietDetailFragment : Fragment(), ViewPager.OnPageChangeListener, DietFragment.DietPage,
    MyTabLayout1.TabTouchCallback, EventListener {
    /**
     * Defaults to 0 when no arguments are set; index 0 is also the only plan whose adapter gets
     * doneEnabled.
     */
    private var dietIndex = 0

    private lateinit var dietAdapter: DietPagerAdapter
    private lateinit var calRangeTextView: TextView

    private var dietData: DietPlan? = null
    private var cache: HashMap<Any, Any>? = null
    private var activityCallback: BaseFragment.OnFragmentInteractionListener? = null

    /**
     * Bounds for the lower (first) and upper (second) end of the calorie range.
     */
    private val minFirst = 1276f
    private val maxFirst = 1481f
    private val minSecond = 1533f
    private val maxSecond = 1738f
    /**
     * Fallback text built from minFirst and minSecond, shown when there is no user info or weight
     * or height is not positive.
     */
    private val LACK_INFO_CAL_RANGE = "1276 - 1533"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dietIndex = it.getInt(ARG_DIET_INDEX)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_diet_detail, container, false)
        bindViews(rootView)

        // The range and the meals start loading before registration, and the listener is only
        // removed again in onDestroyView.
        loadData()
        EventBus.register(this)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.visibility = View.VISIBLE
    }

    private fun bindViews(rootView: View) {
        tabLayout = rootView.findViewById(R.id.tab_layout)
        calRangeTextView = rootView.findViewById(R.id.txt_total_kcal)
        viewPager = rootView.findViewById(R.id.view_pager)
        loadingView = rootView.findViewById(R.id.loading_view)
    }

    private fun loadData() {
        // The callback runs on a ThreadUtil worker, so the text is posted to the UI thread; when
        // activity is null the update is dropped.
        showCalorieRange(object : Callback<String, Unit> {
            override fun invoke(p1: String) {
                activity?.runOnUiThread {
                    calRangeTextView.text = p1
                }
            }
        })

        loadingView.visibility = View.VISIBLE

        DietResDataMgr.getInstance().getMealsAsync(
            object : Callback<List<DietPlan>?, Unit> {
                override fun invoke(plans: List<DietPlan>?) {
                    // Only a non-empty list reaches the pager, so a null or empty result leaves it
                    // without an adapter.
                    if (plans != null && plans.size > 0) {
                        activity?.let {
                            it.runOnUiThread {
                                dietData =
                                    DietResDataMgr.getInstance().pickMeal(plans, dietIndex)
                                val data = dietData
                                data?.mealItems?.let { dietItems ->
                                    activity?.let { host ->
                                        dietAdapter = DietPagerAdapter(host, dietItems)
                                        dietAdapter.mainFragment = this@DietDetailFragment
                                        dietAdapter.doneEnabled = dietIndex == 0
                                        viewPager?.adapter = dietAdapter
                                        viewPager?.addOnPageChangeListener(this@DietDetailFragment)
                                        tabLayout?.setupWithViewPager(viewPager)
                                        // Gating is applied again once the pager has an adapter,
                                        // because an earlier setUserVisibleHint call finds nothing
                                        // to set up beyond the null views.
                                        updateVisibility()
                                    }
                                }

                                loadingView.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            })
    }

    private fun showCalorieRange(callback: Callback<in String, Unit>) {
        // The format string is read here on the calling thread, while the fragment is attached,
        // rather than inside the worker.
        val rangeFormat = getString(R.string.diet_calories_range_value)
        ThreadUtil.execute {
            var st = LACK_INFO_CAL_RANGE
            val userInfo = ReportManager.getFirstUserInfo()
            if (userInfo != null) {
                val weight = userInfo.weight
                val height = userInfo.height
                if (weight > 0 && height > 0) {
                    // For example, weight 50 and height 155 give 1339 and 1595, which both fall
                    // inside their bounds and are kept unchanged.
                    val array = calculateCalorieRange(height, weight)
                    var minCal = array.get(0)
                    var maxCal = array.get(1)

                    // Clamp both ends of the range to their allowed bounds.
                    if (minCal < minFirst) {
                        // minCal is an Int compared against Float bounds, and the bounds are whole
                        // numbers, so toInt loses nothing.
                        minCal = minFirst.toInt()
                    } else if (minCal > maxFirst) {
                        minCal = maxFirst.toInt()
                    }
                    if (maxCal < minSecond) {
                        maxCal = minSecond.toInt()
                    } else if (maxCal > maxSecond) {
                        maxCal = maxSecond.toInt()
                    }
                    st = String.format(
                        rangeFormat,
                        minCal.toInt(), maxCal.toInt()
                    )
                }
            }
            // Always invoked on the worker thread, whether it carries the fallback or the
            // formatted range.
            callback.invoke(st)
        }
    }

    /**
     * Only id 5 is handled, matching the single id returned by getEventIds.
     */
    override fun onEvent(what: Int, vararg args: Any?) {
        when (what) {
            5 -> {
                showCalorieRange(object : Callback<String, Unit> {
                    override fun invoke(p1: String) {
                        activity?.runOnUiThread {
                            calRangeTextView.text = p1
                        }
                    }
                })
            }
        }
    }

    override fun getEventIds(): IntArray {
        return intArrayOf(5)
    }

    // Daily calorie estimate from weight and height, turned into a lower and upper value.
    private fun calculateCalorieRange(height: Float, weight: Float): IntArray {
        // Works out 10·weight + 6.25·height − 286; with weight 50 and height 155 that is 500 +
        // 968.75 − 286 = 1182.75.
        val bmr = (weight * 10).toDouble() + height * 6.25 - 125.0 - 161.0
        // Both ends come from the same doubled value, so before clamping the upper end is always
        // 256 above the lower, e.g. 2365.5 gives 1339 and 1595.
        return intArrayOf((bmr * 2.0 - 1026.0).toInt(), (bmr * 2.0 - 770.0).toInt())
    }

    /**
     * This can run before bindViews; the ?. calls in updateVisibility then do nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            updateVisibility()
        }
    }

    private fun updateVisibility() {
        // The flag ends up true only when the user is VIP and either billing is unsupported or
        // this plan is unlocked; it also switches swiping.
        var needAds = BillingManager.getInstance().isVip()
        if (BillingManager.getInstance().isBillingSupported() && !isUnlocked()) {
            needAds = false
        }
        tabLayout?.setTabTouchListeners(needAds, intArrayOf(1, 2), this)
        viewPager?.setSwipeEnabled(needAds)
    }

    override fun onTabTouched(tabIndex: Int) {
        // The Boolean result is ignored; the only thing that matters here is the screen or dialog
        // checkAccess opens.
        checkAccess()

    }

    /**
     * Returns true only for a VIP user whose plan is unlocked or who has no billing support;
     * context!! throws if the fragment is detached.
     */
    private fun checkAccess(): Boolean {
        if (!BillingManager.getInstance().isVip()) {
            SubsActivity1.start(context!!, "f_diet")
            return false
        }
        // The plan is looked up here so that the reward callback unlocks the same plan this
        // fragment shows.
        val plan = DietResDataMgr.getInstance().getMealIndex(dietIndex)
        if (BillingManager.getInstance().isBillingSupported() && !isUnlocked()) {
            val dialog = UnlockDialog(context!!, 3)
            dialog.setOnUnlockListener(object : Callback<View?, Unit> {
                override fun invoke(p1: View?) {
                    // If setActivityCallback was never called, tapping unlock shows no video and
                    // unlocks nothing.
                    activityCallback?.showRewardVideo(
                        1201, object : MainActivity1.PendingAction {
                            override fun run() {
                                // After the reward finishes, the plan is unlocked and gating is
                                // recomputed so the tabs and swiping respond at once.
                                AppDataManager.getInstance().unlockDiet(plan)
                                updateVisibility()
                            }
                        })
                }
            })

            dialog.show()
            return false
        }

        return true
    }

    private fun isUnlocked(): Boolean {
        // A local VIP check has a side effect: it records the plan as unlocked before returning
        // true.
        val plan = DietResDataMgr.getInstance().getMealIndex(dietIndex)
        if (BillingManager.getInstance().isLocalVip()) {
            AppDataManager.getInstance().unlockDiet(plan)
            return true
        }
        return AppDataManager.getInstance().isDietUnlocked(plan)
    }

    fun setActivityCallback(callback: BaseFragment.OnFragmentInteractionListener?) {
        activityCallback = callback
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        when (position) {
            1 -> {
                EventReporter.reportLunchClick()
            }
            2 -> {
                EventReporter.reportDinnerClick()
            }
        }
        // Reported for every position, including 0, on top of the lunch and dinner reports.
        EventReporter.reportDietBreakfastFragment(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the EventBus.register call made in onCreateView, so each view creation is paired
        // with one removal.
        EventBus.unregister(this)
        clearCache()
    }

    companion object {
        private const val ARG_DIET_INDEX = "param1"

        /**
         * Passes the plan index through arguments so onCreate can read it back after the fragment
         * is recreated.
         */
        fun newInstance(index: Int): DietDetailFragment {
            val fragment = DietDetailFragment()
            val args = Bundle()
            args.putInt(ARG_DIET_INDEX, index)
            fragment.arguments = args
            return fragment
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Nullable because these are only assigned in bindViews, and every use goes through ?..
     */
    private var viewPager: MyViewPager1? = null
    private var tabLayout: MyTabLayout1? = null
    /**
     * lateinit, so touching it before bindViews runs throws.
     */
    private lateinit var loadingView: LoadingView1

}
