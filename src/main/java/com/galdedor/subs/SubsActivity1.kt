/*
 * Subscription screen whose product ids and child fragment depend on a "from" string passed in the
 * intent. onCreate reads that string, loads the theme's close animations, registers as a
 * BillingManager observer and then lets setupFragment choose the ids and the fragment. Both
 * buttons launch a purchase with whichever ids are current, and BillingManager reports the outcome
 * through onResult, which closes the screen, opens diet, asks for a custom plan, or opens or
 * builds a VIP course. Child fragments reach back through SubscriptionCallback.
 */
package com.galdedor.subs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quadavel.base.BaseActivity
import com.quadavel.course.CourseActivity1
import com.raltania.custom.CustomPlanActivity1
import com.raltania.diet.DietFragment
import com.zenrevo.main.FragmentSwitcher.switchFragment
import com.zenrevo.main.MainActivity1
import com.galdedor.utils.PreferenceStore
import com.galdedor.view.LoadingView1
import com.walk.steps.mm.R
import unnamed.BillingManager
import unnamed.EventReporter
import unnamed.ResultListener
import unnamed.VipConfig
import unnamed.VipCourseManager

class SubsActivity1 : BaseActivity(), ResultListener, SubscriptionCallback {

  /**
   * Built when the activity is constructed but attached only for VIP sources.
   */
  private val subsPlanFragment1 = SubsPlanFragment.factory.newFragment()
  private var from = ""
  /**
   * Product ids passed to BillingManager; they keep the "a_" pair unless setupFragment swaps them
   * for the VIP or diet pair.
   */
  private var annualPlan = "a_annual"
  private var monthlyPlan = "a_monthly"

  private var prefs: PreferenceStore? = null
  private lateinit var loadingView1: LoadingView1
  private lateinit var payYearView: View
  private lateinit var payMonthView: View
  private lateinit var payYearDescView: TextView

  /**
   * Resource ids of the theme's close animations; they stay 0 until loadTransitionAnimations fills
   * them.
   */
  private var closeEnterAnim = 0
  private var closeExitAnim = 0

  private val mainFragment = SubsCommonFragment.create()
  private val dietFragment = DietSubFragment.create()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_subs)

    // Runs before loadTransitionAnimations, so a finish triggered here passes 0 and 0 to
    // overridePendingTransition.
    readFromIntent(intent)
    loadTransitionAnimations()
    BillingManager.getInstance().addObserver(this)
    prefs = PreferenceStore(this)

    setupViews()
    setupFragment()
  }


  /**
   * Two lookups: the theme's windowAnimationStyle, then the close enter and exit attributes inside
   * that style, each TypedArray recycled before the next is obtained.
   */
  private fun loadTransitionAnimations() {
    var array = theme
      .obtainStyledAttributes(intArrayOf(android.R.attr.windowAnimationStyle))
    val windowAnimationStyle = array.getResourceId(0, 0)
    array.recycle()

    array = theme
      .obtainStyledAttributes(
        windowAnimationStyle,
        intArrayOf(android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation)
      )
    this.closeEnterAnim = array.getResourceId(0, 0)
    this.closeExitAnim = array.getResourceId(1, 0)
    array.recycle()
  }

  private fun readFromIntent(intent: Intent?) {
    // A missing or blank extra becomes "" and requests finish, but the rest of onCreate still
    // runs.
    from = intent?.getStringExtra(KEY_FROM) ?: ""
    if (from.isBlank()) {
      finish()
    }
  }

  private fun setupViews() {
    payYearView = findViewById(R.id.subs_one_btn)
    payYearView.setOnClickListener {
      reportPurchase(annualPlan, from)
      EventReporter.reportSubClick(annualPlan, from)
    }
    // Annual is the preselected option.
    payYearView.isSelected = true
    payMonthView = findViewById(R.id.subs_two_btn)
    payMonthView.setOnClickListener {
      reportPurchase(monthlyPlan, from)
      EventReporter.reportSubClick(monthlyPlan, from)
    }
    loadingView1 = findViewById(R.id.loading_view)
    payYearDescView = findViewById(R.id.subs_one_txt2)
  }

  private fun setupFragment() {
    // The VIP check comes first: "f_question" uses b_annual/b_monthly with SubsPlanFragment,
    // "f_diet" uses the c_ pair with DietSubFragment, and any other value keeps the a_ pair with
    // SubsCommonFragment.
    when {
      isVipPlan(from) -> {
        annualPlan = "b_annual"
        monthlyPlan = "b_monthly"
        switchFragment(this, subsPlanFragment1, SubsPlanFragment::class.java.simpleName)
      }
      from == "f_diet" -> {
        annualPlan = "c_annual"
        monthlyPlan = "c_monthly"
        switchFragment(this, dietFragment, DietSubFragment::class.java.simpleName)
      }
      else -> {
        switchFragment(this, mainFragment, SubsCommonFragment::class.java.simpleName)
      }
    }
    EventReporter.reportSubFragment(from)

    // Joins two string resources with a single space.
    payYearDescView.text = "${resources.getString(R.string.subs_pay_one_desc)} ${resources.getString(R.string.subs_pay_one_desc_two)}"
  }

  /**
   * Back button of the child fragment: closes the screen and reports the back event.
   */
  override fun onSubscriptionChanged() {
    finish()
    EventReporter.reportSubBack()
  }

  /**
   * Close button of the child fragment: closes the screen, opens MainActivity1 on tab 0 and
   * reports the close.
   */
  override fun refreshStatus() {
    finish()
    MainActivity1.startWithTab(this, 0)
    EventReporter.reportSubClose()
  }

  /**
   * Only the "f_question" source counts as subscribed, which makes SubsPlanFragment show its close
   * button.
   */
  override fun isSubscribed(): Boolean {
    return from == "f_question"
  }

  /**
   * 是否vip订阅plan
   */
  private fun isVipPlan(plan: String): Boolean {
    return when (plan) {
      "b_me_plan",
      "b_days_plan",
      "f_home_vip_plan",
      "f_question",
      "b_report_plan" -> {
        true
      }
      else -> false
    }
  }

  private fun reportPurchase(purchaseId: String, purchaseFrom: String) {
    // Purchases are of type "subs" and carry the source string.
    BillingManager.getInstance().launchPurchase(this, purchaseId, "subs", purchaseFrom)
  }

  override fun onResume() {
    super.onResume()
    // Asks billing to check its connection on every resume.
    BillingManager.getInstance().checkConnection()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Pairs with the addObserver call in onCreate.
    BillingManager.getInstance().removeObserver(this)
  }

  /**
   * Failed purchases are ignored. On success, diet finishes and opens DietFragment. A VIP source
   * with no stored custom plan starts CustomPlanActivity1 and stays open; otherwise it opens a
   * saved course or builds one. Any other source just finishes.
   */
  override fun onResult(isSucc: Boolean, productId: String) {
    if (!isSucc) {
      return
    }

    if (from == "f_diet") {
      finish()
      DietFragment.launch(this)
    } else if (isVipPlan(from)) {
      if (!hasCustomPlan()) {
        CustomPlanActivity1.start(this, 1)
        return
      }

      if (VipCourseManager.instance.hasSavedCourse()) {
        openCourse()
      } else {
        createVipCourse()
      }
    } else {
      finish()
    }
  }

  private fun hasCustomPlan(): Boolean {
    // A plan exists only when the stored raw data string is non-blank; if prefs is null the plan
    // counts as absent.
    return !prefs?.readString("pref_custom_plan_raw_data").isNullOrBlank()
  }

  private fun createVipCourse() {
    loadingView1.visibility = View.VISIBLE
    // Each setting falls back to 0 when prefs is null.
    val num1 = prefs?.readInt("pref_workout_body") ?: 0
    val num2 = prefs?.readInt("pref_workout_in_week_days") ?: 0
    val num3 = prefs?.readInt("pref_fitness_level") ?: 0
    val vipConfig = VipConfig(num1, num2, num3)
    VipCourseManager.instance
      .createVipCourse(vipConfig) { succ ->
        runOnUiThread {
          loadingView1.visibility = View.INVISIBLE
          if (succ) {
            openCourse()
          }
        }
      }
  }

  private fun openCourse() {
    CourseActivity1.startAfterAd(this, 1999)
    finish()
  }

  override fun onBackPressed() {
    super.onBackPressed()
    applyExitAnimation()
  }

  /**
   * Overridden so that every close path, including onResult and the fragment callbacks, plays the
   * theme's close animations.
   */
  override fun finish() {
    super.finish()
    applyExitAnimation()
  }

  private fun applyExitAnimation() {
    overridePendingTransition(closeEnterAnim, closeExitAnim)
  }

  companion object {
    private const val KEY_FROM = "key_from"

    private val factory = Factory()

    /**
     * Static for Java callers; it delegates to Factory.
     */
    @JvmStatic
    fun start(context: Context, from: String) {
      factory.start(context, from)
    }
  }

  class Factory {

    /**
     * The source goes under KEY_FROM; a blank value makes the new activity finish.
     */
    fun start(context: Context, from: String) {
      val intent = Intent(context, SubsActivity1::class.java).apply {
        putExtra(KEY_FROM, from)
      }
      context.startActivity(intent)
    }
  }
}
