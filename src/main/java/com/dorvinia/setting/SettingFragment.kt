/*
 * Builds a menu screen of entry buttons that each open a feature screen, and also shows an ad, a
 * subscription plan banner and a badge for uncollected achievements. onCreateView inflates the
 * layout, and initViews sets this fragment as the click listener of every button, finds the banner
 * and ad container, and reports a view event. onClick debounces taps through lastClickTime and
 * then routes by view id. onResume refreshes the achievement badge, and onHiddenChanged refreshes
 * the banner each time the fragment is shown again.
 */
package com.dorvinia.setting

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadavel.base.BaseFragment
import com.zenrevo.feetstep.CountFootStepActivity1
import com.zenrevo.heartrate.HeartRateMonitorActivity1
import com.zenrevo.mycard.MyCouponActivity1
import com.cytarel.reminder.ReminderActivity1
import com.cytarel.report.ReportActivity
import com.dorvinia.scan.CalorieScanActivity1
import com.dorvinia.scan.view.SettingGuideView
import com.galdedor.subs.view.PersonalPlanBannerView1
import com.snail.utilsdk.LogUtil
import com.snail.utilsdk.StatusBarUtils
import com.st.rewardsdk.controller.JiController
import com.st.rewardsdk.taskmodule.jimodule.JiHeaderModule
import com.st.rewardsdk.taskmodule.view.activity.AchievementActivity
import com.walk.steps.mm.R
import unnamed.EventReporter
import unnamed.AdManager
import unnamed.BillingManager
import kotlin.math.abs

class SettingFragment : BaseFragment(), View.OnClickListener {


    private lateinit var mAdContainer: LinearLayout
    /**
     * Assigned in initViews and read by refreshAchievement; onResume comes after onCreateView, so
     * it is set before that read.
     */
    lateinit var rootView: View
    private var personalPlanBanner: PersonalPlanBannerView1? = null
    private var settingGuideView: SettingGuideView?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        initViews(view)
        return view
    }
override fun refreshData() {
    super.refreshData()   // 先让父类执行自己的刷新逻辑

}
    /**
     * Closes the guide view if one is held; while it is null this does nothing.
     */
    override fun pauseLoading() {
        if (settingGuideView != null) {
            settingGuideView!!.dismiss()
        }
    }
    private fun initViews(root: View) {

        rootView= root

        val header = root.findViewById<JiHeaderModule>(R.id.JiHeader)
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            StatusBarUtils.fitStatusBar(
                header,
                0
            )
        }

        val setting_btn_heart_rate = root.findViewById<View>(R.id.setting_btn_heart_rate)
        setting_btn_heart_rate.setOnClickListener(this)

        val setting_btn_calorie = root.findViewById<View>(R.id.setting_btn_calorie)
        setting_btn_calorie.setOnClickListener(this)

        root.findViewById<View>(R.id.setting_btn_reminder)
            .setOnClickListener(this)

        root.findViewById<View>(R.id.setting_btn_setting)
            .setOnClickListener(this)


        root.findViewById<View>(R.id.setting_my_card_voucher)
            .setOnClickListener(this)

        val setting_btn_step_count = root.findViewById<View>(R.id.setting_btn_step_count)
        setting_btn_step_count.setOnClickListener(this)

        root.findViewById<View>(R.id.setting_btn_step_count)
            .setOnClickListener(this)

        root.findViewById<View>(R.id.setting_btn_report)
            .setOnClickListener(this)

        root.findViewById<View>(R.id.setting_btn_achievement)
            .setOnClickListener(this)

        // Must be found before showAd at the end of initViews, which places the ad into it.
        mAdContainer = root.findViewById(R.id.ad_container)
        personalPlanBanner = root.findViewById(R.id.view_personal_plan)
        // Returns at once if the layout has no banner view.
        refreshPlanBanner()

        EventReporter.reportMycouponFragment()

        AdManager.get().showAd(1103, mAdContainer)

    }

    override fun onResume() {
        super.onResume()
        refreshAchievement()
    }

    private  fun refreshAchievement(){

        val iconIV = rootView.findViewById<ImageView>(R.id.setting_btn_achievement_icon)
        val numTV = rootView.findViewById<TextView>(R.id.setting_btn_achievement_number)
        // A null or empty list takes the else branch; INVISIBLE hides both views but keeps their
        // layout space.
        val list = JiController.getsInstance().uncollectedAchievement
        if(list!=null&&list.size>0){

            iconIV.visibility=View.VISIBLE
            numTV.visibility=View.VISIBLE

            val achievement = list[0]
            // The badge shows the count, and the icon comes from the first entry: with three
            // uncollected items it reads "3" with the image named by list[0].imgDone.
            numTV.text= list.size.toString()

            // getIdentifier returns 0 when no drawable has that name, so the icon then keeps
            // whatever image it had.
            val resId = resources.getIdentifier(achievement.imgDone, "drawable", context?.packageName)
            if(resId>0){
                iconIV.setImageResource(resId)
            }
        }else{
            iconIV.visibility=View.INVISIBLE
            numTV.visibility=View.INVISIBLE
        }
    }

    /**
     * Starts at 0, so the first click is always far more than 500 ms later and passes.
     */
    private var lastClickTime = 0L
    override fun onClick(view: View?) {
        // 防重复点击
        val currentTime = System.currentTimeMillis()
        // Example: a click at t=1000 is accepted, one at 1300 is dropped (300 < 500) and does not
        // move the reference, and one at 1600 passes (600) and becomes the new reference.
        if (abs(currentTime - lastClickTime) < 500) {
            LogUtil.log("", "500ms内不允许重复点击")
            return
        }
        lastClickTime = currentTime

        // A null view gives a null id that matches no branch, so nothing opens, though
        // lastClickTime has already been updated.
        val id = view?.id

        if (id == R.id.setting_btn_reminder) {
            // context!! throws if the fragment is not attached when the click arrives.
            ReminderActivity1.start(context!!)
            EventReporter.reportMeReClick()
        }
        else if(id==R.id.setting_btn_heart_rate){
            HeartRateMonitorActivity1.start(context!!)
            EventReporter.reportMeHrClick()
            EventReporter.reportHRateTestClick()
        }
        else if(id==R.id.setting_btn_calorie){
            CalorieScanActivity1.launch(context!!)
            EventReporter.reportMeCaClick()
        }
        else if(id==R.id.setting_btn_setting){
            // Opens no activity; it asks the listener to switch tabs, and nothing happens if
            // listener is null.
            listener?.switchToTab(R.id.navigation_me_secondary)
            EventReporter.reportMeSetClick()

        }else if(id==R.id.setting_my_card_voucher){
            MyCouponActivity1.start(activity!!)
            EventReporter.reportMycouponClick()
        }else if(id==R.id.setting_btn_step_count){
            CountFootStepActivity1.start(activity!!,1)
            EventReporter.reportStepRecordClick(2)
        }
        else if(id==R.id.setting_btn_report){
            ReportActivity.startReportActivity(activity!!)
            EventReporter.reportFitReportClick(2)
        }
        else if(id==R.id.setting_btn_achievement){
            AchievementActivity.start(activity!!)
            EventReporter.reportMyAchievementClick();
        }

    }




    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes only when becoming visible, not when being hidden.
        if (!hidden) {
            refreshPlanBanner()
        }
    }

    private fun refreshPlanBanner() {
        val view = personalPlanBanner ?: return
        view.setBannerName("set")
        // The banner is only hidden here, for VIP users; otherwise its visibility is left as it
        // was.
        if (BillingManager.getInstance().isVip) {
            view.visibility = View.GONE
        }
    }
    override fun getFragmentType(): Int = 3

    companion object {
        /**
         * Lets Java callers write SettingFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): SettingFragment = SettingFragment()
    }
}
