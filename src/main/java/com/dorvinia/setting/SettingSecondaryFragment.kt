/*
 * Builds the settings screen. Every button is wired to one click handler, the plan and diet
 * entries are shown or hidden by VIP status, and Google Fit can be connected or disconnected. The
 * fragment observes BillingManager from onCreate to onDestroy, so billing results re-run the VIP
 * layout. Connecting Google Fit asks for permission with the requestCode field, and
 * onActivityResult handles a result carrying that code. That handler may read six months of height
 * and weight; the two readings meet in shared cache fields and are saved once both are nonzero.
 */
package com.dorvinia.setting

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.quadavel.base.BaseFragment
import com.quadavel.course.CourseActivity1
import com.raltania.custom.CustomPlanActivity1
import com.raltania.db.ReportManager
import com.raltania.diet.DietFragment
import com.zenrevo.main.MainActivity1
import com.dorvinia.share.ShareActivity1
import com.galdedor.utils.AppUtils
import com.galdedor.utils.GoogleFitManager
import com.galdedor.utils.PreferenceStore
import com.galdedor.view.MainToolBar1
import com.part7.App
import com.walk.steps.mm.R
import java.util.Calendar
import unnamed.AdManager
import unnamed.AppDataManager
import unnamed.BillingManager
import unnamed.EventBus
import unnamed.EventReporter
import unnamed.ResultListener
import unnamed.UnlockDialog
import unnamed.VipCourseManager

class SettingSecondaryFragment : BaseFragment(), ResultListener, View.OnClickListener {
    /**
     * Bound in initViews. The google fit click branch reads the clicked view instead, while
     * onActivityResult uses this field to uncheck the switch.
     */
    private lateinit var googleFitView: SwitchCompat
    private lateinit var troubleZoneView: View
    private lateinit var fitnessLevelView: View
    private lateinit var advancedPlanView: View
    private lateinit var lowDietPlanView: View

    private lateinit var divideTopView: View
    private lateinit var divideBottomView: View

    /**
     * Created lazily by showProgress and reused; hideProgress only dismisses it, so the same
     * instance comes back on the next connect.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Never changed here, so 0 is both passed to requestFitPermission and matched in
     * onActivityResult.
     */
    private var requestCode: Int = 0
    /**
     * Filled by the Google Fit read callbacks. Both start at 0, which saveHealthRecord treats as
     * not yet read; height is stored as the reading times 100.
     */
    private var heightCache: Float = 0F
    private var weightCache: Float = 0F

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_setting_secondary, container, false)
        initViews(view)
        return view
    }

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for onResult callbacks until onDestroy, so a callback can arrive while no view
        // exists.
        BillingManager.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BillingManager.getInstance().removeObserver(this)
    }

    private fun initViews(view: View) {
        initToolbar(view)
        val feedbackView = view.findViewById<View>(R.id.setting_btn_feedback)
        feedbackView.setOnClickListener(this)
        val privacyView = view.findViewById<View>(R.id.setting_btn_privacy)
        privacyView.setOnClickListener(this)
        val rateView = view.findViewById<View>(R.id.setting_btn_rate)
        rateView.setOnClickListener(this)

        val shareBtn = view.findViewById<View>(R.id.setting_btn_share)
        shareBtn.setOnClickListener(this)

        googleFitView = view.findViewById(R.id.setting_btn_google_fit)
        // context!! throws if the fragment is detached; the switch starts in whatever state
        // hasFitPermission reports.
        val hasFitPermission = GoogleFitManager.hasFitPermission(context!!)
        googleFitView.isChecked = hasFitPermission
        googleFitView.setOnClickListener(this)

        troubleZoneView = view.findViewById(R.id.setting_btn_trouble_zone)
        troubleZoneView.setOnClickListener(this)

        fitnessLevelView = view.findViewById(R.id.setting_btn_fitness_level)
        fitnessLevelView.setOnClickListener(this)

        advancedPlanView = view.findViewById(R.id.setting_btn_advanced_personalized_plan)
        advancedPlanView.setOnClickListener(this)

        lowDietPlanView = view.findViewById(R.id.setting_btn_low_diet_plan)
        lowDietPlanView.setOnClickListener(this)

        divideTopView = view.findViewById(R.id.view_divide_top)
        divideBottomView = view.findViewById(R.id.view_divide_bottom)

        // Must run after the lookups above, because loadByType reads the lateinit views and would
        // throw if any were unassigned.
        loadByType()
    }

    private fun initToolbar(rootView: View) {
        // The toolbar id comes from com.st.adsdk's R class; if the toolbar or back button is
        // missing from the inflated layout, the calls below throw.
        val toolBar = rootView.findViewById<MainToolBar1>(com.st.adsdk.R.id.toolbar)
        toolBar.setBackgroundResource(R.color.status_bar_color)
        toolBar.setTitle(getString(R.string.setting_label))
        val backBtn = toolBar.findViewById<View>(R.id.subs_back)
        backBtn.setOnClickListener(this)
        backBtn.visibility = View.VISIBLE
    }

    private fun loadByType() {
        // VIP users get the advanced plan and diet entries and lose the trouble zone, fitness
        // level and top divider; others get the reverse and lose the bottom divider. Each branch
        // touches only one divider.
        if (BillingManager.getInstance().isVip()) {
            troubleZoneView.visibility = View.GONE
            fitnessLevelView.visibility = View.GONE
            advancedPlanView.visibility = View.VISIBLE
            divideTopView.visibility = View.GONE
            lowDietPlanView.visibility = View.VISIBLE

        } else {
            troubleZoneView.visibility = View.VISIBLE
            fitnessLevelView.visibility = View.VISIBLE
            advancedPlanView.visibility = View.GONE
            lowDietPlanView.visibility = View.GONE
            divideBottomView.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setting_btn_rate -> {
            }
            // With no listener attached, the back button does nothing.
            R.id.subs_back -> getListener()?.selectTab(R.id.navigation_me)

            R.id.setting_btn_feedback -> {
                AppUtils.sendEmail(context, "feedback@mail.example")
                EventReporter.reportFeedbackClick()
            }
            R.id.setting_btn_privacy -> {
                AdManager.getInstance().showPrivacyPolicy(activity)
                EventReporter.reportSettingPrivateClick()
            }

            // Both this entry and fitness level start CustomPlanActivity1 with the same argument;
            // only the reported event differs.
            R.id.setting_btn_trouble_zone -> {
                CustomPlanActivity1.start(activity, 3 )
                EventReporter.reportSettingPartClick()
            }

            R.id.setting_btn_fitness_level -> {
                CustomPlanActivity1.start(activity, 3)
                EventReporter.reportSettingLevelClick()

            }

            R.id.setting_btn_advanced_personalized_plan ->  {
                EventReporter.reportSettingDiyClick()
                // With billing supported, the entry may be gated behind a rewarded ad; without it,
                // the plan or course opens directly.
                if (BillingManager.getInstance().isBillingSupported()) {
                    checkPremiumAndOpen()
                } else {
                    openPlanOrCourse()
                }

            }

            R.id.setting_btn_low_diet_plan -> {
                EventReporter.reportSettingDietClick()
                openDietPlan()
            }

            R.id.setting_btn_share -> {
                ShareActivity1.start(activity, null, "set_share_c" )
            }

            R.id.setting_btn_google_fit -> {
                // A click toggles the switch before this listener runs, so isChecked is the new
                // state the user asked for.
                val googleFitView = v as SwitchCompat
                if (googleFitView.isChecked) {
                    showProgress()
                    // A false return reverts the switch, shows a toast and hides the progress. On
                    // true the progress stays up until onActivityResult with a matching code hides
                    // it.
                    val hasPermission = GoogleFitManager.requestFitPermission(this, requestCode)
                    if (!hasPermission) {
                        googleFitView.isChecked = false
                        Toast.makeText(
                            activity,
                            R.string.setting_connect_google_fit_failed_prompt,
                            Toast.LENGTH_SHORT
                        ).show()
                        hideProgress()
                    }
                } else {
                    // Turning off needs confirmation. Yes disables fitness and clears the stored
                    // permission, leaving the switch off; no or cancel re-checks it through the
                    // two listener classes.
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setMessage(R.string.setting_disconnect_googlt_fit)
                    builder.setPositiveButton(R.string.yes,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                GoogleFitManager.disableFitness(this@SettingSecondaryFragment.activity!!)
                                GoogleFitManager.setFitPermission(this@SettingSecondaryFragment.activity!!, false)
                                EventReporter.reportGoogleFitClick(false)
                            }
                        })
                    builder.setNegativeButton(R.string.no, NegativeClickListener(googleFitView))
                    builder.setOnCancelListener(CancelClickListener(googleFitView))
                    builder.show()
                }
            }
        }
    }

    private fun openPlanOrCourse() {

        // A saved VIP course opens CourseActivity1 with fixed arguments; otherwise the custom plan
        // flow starts.
        val hasSavedCourse = VipCourseManager.instance.hasSavedCourse()
        if (!hasSavedCourse) {
            //没有训练计划就开设专业版计划
            CustomPlanActivity1.start(activity, 3)
        } else
            CourseActivity1.launch(
                activity, 1999, 1
            )
    }

    private fun checkPremiumAndOpen() {
        val dataManager = AppDataManager.getInstance()
        // Users who have already unlocked skip the dialog and go to openPlanOrCourse. The rewarded
        // path resets the reward state and then always opens the custom plan, even when a course
        // is saved.
        if (!dataManager.isAdUnlocked()) {
            val unlockDialog = UnlockDialog(activity!!, 4)
            // getListener()!! throws if no listener is attached when the unlock fires.
            unlockDialog.setOnUnlockListener { _ ->
                val listener = getListener()!!
                listener.showRewardVideo(1201,
                    object : MainActivity1.PendingAction {
                        override fun run() {
                            AppDataManager.getInstance().resetRewardState()
                            CustomPlanActivity1.start(activity, 3)
                        }
                    }
                )
            }
            unlockDialog.show()
        } else {
            openPlanOrCourse()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes are ignored entirely, and the progress dialog stays as
        // it is.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleFitManager.setFitPermission(this@SettingSecondaryFragment.activity!!, true)
                // Historical data is read only when no user info is stored; the window runs from
                // six months ago to now.
                if (ReportManager.isUserInfoEmpty()) {
                    //获取历史数据
                    val cal = Calendar.getInstance()
                    val endTime = cal.getTimeInMillis()
                    cal.add(Calendar.MONTH, -6)
                    val startTime = cal.getTimeInMillis()
                    // Each callback fills its cache and tries to save, so whichever arrives second
                    // finds both values set. For example, height 1.75 becomes 175, and weight 70
                    // arriving next triggers the save.
                    GoogleFitManager.readHeight(this@SettingSecondaryFragment.activity!!, startTime, endTime) { height: Float ->
                        heightCache = height * 100
                        saveHealthRecord()
                    }
                    GoogleFitManager.readWeight(this@SettingSecondaryFragment.activity!!, startTime, endTime) { weight: Float ->
                        weightCache = weight
                        saveHealthRecord()
                    }
                }

                Toast.makeText(
                    activity,
                    R.string.setting_connect_google_fit_failed_complete,
                    Toast.LENGTH_SHORT
                ).show()

                // Written even when the reads were skipped or have not returned yet.
                val store = PreferenceStore(activity)
                store.writeBoolean("pref_had_weight_height_data", true)
                EventReporter.reportGoogleFitClick(true)
                App.onFitConnected()
            } else {
                // Any result other than OK unchecks the switch and leaves the stored permission
                // untouched.
                googleFitView.isChecked = false
            }
            // Runs for both outcomes, closing the dialog opened in the google fit branch.
            hideProgress()
        }
    }

    /**
     * The view check keeps the lateinit views from being read before onCreateView has assigned
     * them. success and productId are ignored; the layout is rebuilt from isVip alone.
     */
    override fun onResult(success: Boolean, productId: String) {
        if (view != null) loadByType() }

    private fun showProgress() {
        // Because the dialog is created lazily, its message is set only on first use.
        if (null == progressDialog) {
            progressDialog = ProgressDialog(activity)
            progressDialog?.setMessage(resources.getString(com.chad.library.R.string.loading))
        }
        progressDialog?.show()
    }

    private fun hideProgress() {
        if (null != progressDialog) {
            progressDialog?.dismiss()
        }
    }

    private fun saveHealthRecord() {
        // Zero means a reading has not arrived. BMI gets the height divided back by 100, so a
        // stored 175 with weight 70 passes 1.75 as the height.
        if (weightCache != 0F && heightCache != 0F) {
            ReportManager.saveUserInfo(
                Calendar.getInstance(),
                heightCache,
                weightCache,
                AppUtils.calculateBmi(weightCache, heightCache / 100)
            )
            EventBus.post(5)
        }
    }

    private fun openDietPlan() {
        // activity!! throws if the fragment is detached when the diet entry is clicked.
        DietFragment.launch(this@SettingSecondaryFragment.activity!!, "set")
    }

    override fun clearViewCache() {
        cache?.clear()
    }

    override fun getFragmentType(): Int {
        return 5
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class has torn down the view, on every view destruction rather than
        // only in onDestroy.
        clearViewCache()
    }

    private var cache:HashMap<Any?, Any?>? = null

}
