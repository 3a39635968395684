/*
 * Hosts the diet screen: a tab bar over a ViewPager of DietDetailFragment pages, one page per
 * status code, plus a calendar entry and a calorie scan button. onCreateView builds the views and
 * the pager, onResume rebuilds the pager when DietResDataMgr reports the daily diet ready, and
 * refreshData shows the pages and the scan guide again. Tab touches and calendar clicks go through
 * checkAccessAndShowPrompt, which sends non-VIP users to the subscription screen and, where
 * billing is supported, can require a reward-video unlock stored in AppDataManager.
 */
package com.raltania.diet

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quadavel.base.BaseFragment
import com.raltania.diet.adapter.DietFragmentPagerAdapter
import com.raltania.diet.view.MyTabLayout1
import com.zenrevo.main.MainActivity1
import com.dorvinia.scan.CalorieScanActivity1
import com.dorvinia.scan.view.ScanGuideView
import com.galdedor.subs.SubsActivity1
import com.walk.steps.mm.R
import unnamed.AppDataManager
import unnamed.BillingManager
import unnamed.EventReporter
import unnamed.UnlockDialog
import java.util.Calendar

class DietFragment : BaseFragment(), ViewPager.OnPageChangeListener, View.OnClickListener, MyTabLayout1.TabTouchCallback {
    interface DietPage
    companion object {
        /**
         * Opens MainActivity1 with 4, the same number getFragmentType returns, and passes the
         * entrance tag as the DIET_DETAIL_ENTRANCE extra; the tag defaults to home.
         */
        fun launch(context: Context, entrance: String = "home") {
            val intent = MainActivity1.createIntent(context, 4)
            intent.putExtra("DIET_DETAIL_ENTRANCE", entrance)
            context.startActivity(intent)
        }
    }
    private lateinit var scanView: ImageView
    private var tabLayout: MyTabLayout1? = null;
    private var scanGuideView: ScanGuideView? = null;
    private var currentPage: DietPage? = null;
    private var viewPager: ViewPager? = null
    private lateinit var calEnterLayout: ConstraintLayout
    override fun onCreateView( inflater: LayoutInflater,  container: ViewGroup?,savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.frag_diet, container, false)
        this.initViews(rootView)
        this.setupViewPager()
        EventReporter.reportDietBreakfastFragment(0)
        return rootView
    }

    override fun refreshData() {
        super.refreshData()

        this.updateTabState()

        // Runs only after setupViewPager has set an adapter; then every page fragment is shown
        // again and each child view of the pager is forced visible.
        viewPager?.let {
            if (it.adapter != null) {
                val adapter = it.adapter as DietFragmentPagerAdapter
                adapter.showAllFragments()
                val len: Int = it.childCount
                var i: Int = 0
                while (i < len) {
                    val view: View? = it.getChildAt(i)
                    view?.visibility = View.VISIBLE
                    i += 1
                }
            }
        }

        this.showScanGuide()
    }

    override fun pauseLoading() {
        scanGuideView?.dismissGuide()
    }


    override fun onResume() {
        super.onResume()
        // Rebuilds all pages and reselects page 0 whenever the daily diet flag reads false.
        if (DietResDataMgr.getInstance().isDailyDietReady(false)) {
            this.setupViewPager()
        }
    }

    private fun initViews(rootView: View) {
        this.loadByType()
        tabLayout = rootView.findViewById(R.id.diet_tab_layout)
        viewPager = rootView.findViewById(R.id.diet_view_pager)
        calEnterLayout = rootView.findViewById(R.id.cal_enter_layout)
        // Both clickable views share this fragment as their listener, and onClick tells them apart
        // by identity.
        calEnterLayout.setOnClickListener(this)
        scanView = rootView.findViewById(R.id.diet_scan)
        scanView.setOnClickListener(this)
        // Shows today's day of month, e.g. 7 on the 7th; it is set only when the views are built.
        val dayText = rootView.findViewById<TextView>(R.id.txt_date)
        val calendar: Calendar = Calendar.getInstance()
        dayText.text = calendar.get(Calendar.DAY_OF_MONTH).toString()


    }
    private fun loadByType() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.diet_enter, null)
        val dayText = rootView.findViewById<TextView>(R.id.txt_date)
        val calendar: Calendar = Calendar.getInstance()
        dayText.text = calendar.get(Calendar.DAY_OF_MONTH).toString()

    }
    private fun setupViewPager() {
        val fragments = ArrayList<DietDetailFragment>()
        for (code in DietStatusCodes.getStatusCodes()) {
            val fragment = DietDetailFragment.newInstance(code)
            fragment.setActivityCallback(listener)
            // The page built for status code 0 becomes currentPage; the cast throws if that
            // fragment does not implement DietPage.
            if(code == 0){
                currentPage = fragment as DietPage
            }
            fragments.add(fragment)
        }
        // Needs an attached context, because the !! throws otherwise; each call replaces the
        // adapter with freshly built fragments.
        viewPager?.adapter = DietFragmentPagerAdapter(this@DietFragment.context!!, childFragmentManager, fragments)
        tabLayout?.setupWithViewPager(viewPager)
        // Removing before adding keeps a single registration of this listener, since this method
        // runs from both onCreateView and onResume.
        viewPager?.removeOnPageChangeListener(this)
        viewPager?.addOnPageChangeListener(this)
        viewPager?.setCurrentItem(0)
        this.updateTabState()

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int,
                                positionOffset: Float, positionOffsetPixels: Int ) {
    }

    override fun onPageSelected(position: Int) {
    }

    private fun updateTabState() {
        // Touch is enabled only for VIP users, and even then is disabled when billing is supported
        // and the current meal is not unlocked; hasMealRecord may unlock it itself for local VIPs.
        var enable = BillingManager.getInstance().isVip()
        if (BillingManager.getInstance().isBillingSupported() && !hasMealRecord()) {
            enable = false
        }

        tabLayout?.setTabTouchListener(enable, 1, this)
    }

    /**
     * Every tab touch runs the full check, including the meal unlock prompt; the result is not
     * used here.
     */
    override fun onTabTouched(index: Int) {
        checkAccessAndShowPrompt(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager?.removeOnPageChangeListener(this)
    }


    override fun onClick(v: View?) {
        if (v === calEnterLayout) {
            // Passing false means only the VIP check applies to the calendar; the scan button
            // opens without any check.
            if (checkAccessAndShowPrompt(false)) {
                DietCalenderActivity1.start(this@DietFragment.context!!)
                EventReporter.reportDietHistoryClick()
            }
        } else if (v === scanView) {
            CalorieScanActivity1.launch(context!!)
            EventReporter.reportDietScanClick()
        }

    }

    private fun checkAccessAndShowPrompt(checkMealAccessInBirthdayOff: Boolean): Boolean {

        // Non-VIP users go to the subscription screen and the tab bar snaps back to tab 0.
        if (!BillingManager.getInstance().isVip()) {
            SubsActivity1.start(this.context!!, "f_diet")
            tabLayout?.getTabAt(0)?.select()
            return false
        }
        // Computed before the dialog opens, so the reward action unlocks this index; getMealIndex
        // can itself advance and persist the stored diet index.
        val index = DietResDataMgr.getInstance().getMealIndex(1)
        if (checkMealAccessInBirthdayOff && BillingManager.getInstance().isBillingSupported()) {
            if (!hasMealRecord()) {
                val dialog = UnlockDialog(context!!, 3)
                // The meal is unlocked only when the reward video's pending action runs, which
                // then re-evaluates tab touch state; until then this check returns false.
                dialog.setOnUnlockListener({ _ ->
                    listener?.showRewardVideo(1201, object : MainActivity1.PendingAction {
                        override fun run() {
                            AppDataManager.getInstance().unlockDiet(index)
                            this@DietFragment.updateTabState()
                        }
                    })
                })
                dialog.show()
                return false
            }
        }
        return true
    }

    private fun hasMealRecord(): Boolean {
        val index = DietResDataMgr.getInstance().getMealIndex(1)
        // Local VIPs get the current meal unlocked as a side effect and always pass.
        if (BillingManager.getInstance().isLocalVip()) {
            AppDataManager.getInstance().unlockDiet(index)
            return true
        }
        val yes = AppDataManager.getInstance().isDietUnlocked(index)
        return yes

    }

    private fun showScanGuide() {
        // Created once and reused; it is shown only while the fragment has a view.
        if (scanGuideView == null) {
            scanGuideView = ScanGuideView(context!!)
        }
        view?.let {
            scanGuideView?.show(it)
        }
    }

    override fun getFragmentType(): Int {
        return 4
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
