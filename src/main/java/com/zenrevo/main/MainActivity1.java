/*
 * Hosts the main screen: a bottom navigation bar whose items swap fragments in one container
 * through FragmentSwitcher, or start the report screen. After recreation the tab comes from the
 * saved selected item; otherwise it comes from the intent's MAIN_TAB index through getTabId, and
 * further boolean extras open the heart rate, questionnaire or step screens on top. onCreate
 * initialises the reward, lucky and task controllers and preloads ads, and a task listener
 * registered in onResume and unregistered in onPause badges and pulses the earn tab. A rewarded
 * video stores a pending action that runs once the window regains focus after a non-cached reward.
 */
package com.zenrevo.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quadavel.base.BaseFragment;
import com.quadavel.base.ProxyActivity;
import com.zenrevo.feetstep.CountFootStepActivity1;
import com.zenrevo.heartrate.HeartRateMonitorActivity1;
import com.cytarel.earn.EarnFragment;
import com.cytarel.plan.PlanFragment;
import com.cytarel.questionnaire.QuestionnaireActivity1;
import com.cytarel.report.ReportActivity;
import com.cytarel.zhuan.StepCounterFragment;
import com.dorvinia.scan.view.RedPointHelper;
import com.dorvinia.scan.view.ScanGuideKt;
import com.dorvinia.setting.SettingFragment;
import com.dorvinia.setting.SettingSecondaryFragment;
import com.galdedor.utils.PreferenceStore;
import com.part7.AdHelper;
import com.part7.App;
import com.raltania.diet.DietFragment;
import com.st.rewardsdk.ITaskData;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.luckmodule.LuckyController;
import com.walk.steps.mm.R;

import unnamed.AdManager;
import unnamed.AnalyticsLogger;
import unnamed.EventBus;
import unnamed.EventListener;
import unnamed.BillingManager;
import unnamed.CloseableDialog;
import unnamed.EventReporter;
import unnamed.RewardAdListener;
import unnamed.RewardItem;
import unnamed.TaskManager;

/**
 * Registered with the event bus for the ids in getEventIds, and passed as the reward listener when
 * a rewarded video is shown.
 */
public class MainActivity1 extends ProxyActivity
    implements RewardAdListener, BaseFragment.OnFragmentInteractionListener, EventListener {

  /**
   * Work held back until a rewarded video has paid out and the window has focus again.
   */
  public interface PendingAction {
    void run();
  }

  /**
   * Bundle key under which onSaveInstanceState stores the selected bottom item id.
   */
  private static final String STATE_SELECTED_ITEM = "state_selected_id";

  /**
   * Set by showRewardVideo, then run once and cleared in onWindowFocusChanged.
   */
  private PendingAction pendingAction;
  /**
   * True after a non-cached reward, until focus returns and the pending action runs.
   */
  private boolean rewardPending;

  private PreferenceStore preferences;

  /**
   * Built anew on each handleIntent call. After a recreation from saved state it stays null until
   * onNewIntent, because onCreate then skips handleIntent.
   */
  private ITaskData taskDataListener;

  private BottomNavigationView bottomNav;

  /**
   * Pulsing scale animation on the earn icon; animateEarnTab replaces it, and it is cancelled when
   * the earn tab is selected.
   */
  private AnimatorSet tabAnimator;

  /**
   * Created once per activity and reused; FragmentSwitcher adds each one under its class name as
   * tag and shows it again later.
   */
  private StepCounterFragment zhuanFragment = StepCounterFragment.loadByType();
  private EarnFragment earnFragment = EarnFragment.newInstance();
  private SettingFragment settingFragment = SettingFragment.newInstance();
  private PlanFragment planFragment = new PlanFragment();
  private DietFragment dietFragment = new DietFragment();
  private SettingSecondaryFragment settingSecondaryFragment = new SettingSecondaryFragment();
  /**
   * Lets animateEarnTab do its badge check only on its first call per activity instance.
   */
  private boolean firstRefresh = true;

  /**
   * tab is an index that handleIntent maps through getTabId.
   */
  public static void startWithTab(Context context, int tab) {
    Intent intent = createIntent(context, tab);
    context.startActivity(intent);
  }

  public static Intent createIntent(Context context, int tab) {
    Intent intent = new Intent(context, MainActivity1.class);
    // Clears activities above an existing instance of this activity in the task; handleIntent
    // reads the MAIN_TAB extra from onCreate or onNewIntent.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("MAIN_TAB", tab);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {


    super.onCreate(savedInstanceState);
    // Returning here leaves bottomNav null, which the null checks in onResume and onPause cover.
    if(isBackIntercepted()){
      return;
    }

    // Paired with the unregister call in onDestroy.
    EventBus.INSTANCE.register(this);

    JiController.getsInstance().init(this);
    JiController.getsInstance().checkIfNeedRestData();

    LuckyController.getsInstance().init(getApplicationContext());
    LuckyController.getsInstance().checkIfNeedResetData();

    TaskManager.getInstance().init(getApplicationContext());
    TaskManager.getInstance().refresh();

    initAds();

    // Created before the bottom bar is wired, since switchToTab and animateEarnTab read and write
    // it.
    preferences = new PreferenceStore(this);
    setContentView(R.layout.activity_main);

    //为了将“我的”上角标版本更新
    new PreferenceStore(App.getAppContext())
        .writeBoolean("key_is_show_me_enter_red_point_with_versiion_code_19", true);

    initBottomNav();
    // A recreated activity restores its saved tab and does not reprocess the intent, so extras
    // such as flag_go_to_heart_rate do not open their screens again.
    if (savedInstanceState != null) {
      restoreSelectedTab(savedInstanceState);
    } else {
      handleIntent(getIntent());
    }
  }

  private void initBottomNav() {

    bottomNav = findViewById(R.id.navigation);
    // Set before any setSelectedItemId call, so the selections made afterwards are routed through
    // switchToTab.
    bottomNav.setOnNavigationItemSelectedListener(navigationListener);

    updateMeBadge();
  }

  /**
   * updateTabBadges removes this badge later, once RedPointHelper no longer asks for it.
   */
  private void updateMeBadge() {
    if (RedPointHelper.shouldShowRedPoint()) {
      BottomNavBadge.addBadge(this, bottomNav, R.id.navigation_me);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if(isBackIntercepted()){
      return;
    }
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    // A missing extra defaults to 6, which getTabId maps to navigation_zhuan.
    int tabType = intent.getIntExtra("MAIN_TAB", 6);
    if (tabType == 2 || tabType == 4) {
      // The report is an activity of its own and the diet page is shown over the walk tab: the
      // walk tab is selected beneath either.
      bottomNav.setSelectedItemId(R.id.navigation_zhuan);
    }
    if (tabType == 4) {
      // The diet page has no bottom item, so it is shown without selecting one.
      switchToTab(getTabId(tabType));
    } else {
      // For tab 2 this selects navigation_report; switchToTab starts ReportActivity and returns
      // false, so navigation_zhuan stays selected.
      bottomNav.setSelectedItemId(getTabId(tabType));
    }

    {
      intent.getBooleanExtra("flag_activity_check_gp_rate_dialog", false);
    }

    {
      boolean noScanner = intent
          .getBooleanExtra("flag_go_to_heart_rate", false);
      if (noScanner) {
        HeartRateMonitorActivity1.start(this);
      }
    }

    {
      boolean isOpenQuestionnaire = intent
          .getBooleanExtra("flag_open_questionnaire",
              false);
      if (isOpenQuestionnaire) {
        QuestionnaireActivity1.launch(this, 1);
      }
    }


    {
      boolean isNeedOpenStepActivity = intent
          .getBooleanExtra("extra_open_step_activity", false);
      if (isNeedOpenStepActivity) {
        CountFootStepActivity1.start(this, 2);

        EventReporter.reportStepActivityOpen(3);
      }
    }


    // Every callback that signals a new or refreshed reward calls animateEarnTab, and the coin
    // callbacks do nothing. onResume registers this instance with JiController.
    taskDataListener = new ITaskData() {
      @Override
      public void onTaskNewReward() {
        animateEarnTab();
      }

      @Override
      public void onTaskProgressRewardRefresh() {
        animateEarnTab();
      }

      @Override
      public void onAllRewardCollected() {
        animateEarnTab();
      }

      @Override
      public void onCoinChange(long l) {

      }

      @Override
      public void onRefreshCoin() {

      }
    };

    // Any Throwable from the ad SDK is swallowed so that intent handling still ends normally.
    try {
      TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
    } catch (Throwable t) {
    }
  }

  private void restoreSelectedTab(Bundle savedInstanceState) {
    int itemId = savedInstanceState.getInt(STATE_SELECTED_ITEM);
    bottomNav.setSelectedItemId(itemId);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(isBackIntercepted()){
      return;
    }
    BillingManager.getDefault().checkConnection();

    if(bottomNav == null){
      return;
    }

    // Posted so that the animation and registration run on the main thread's queue after onResume
    // returns.
    bottomNav.post(new Runnable() {
      @Override
      public void run() {
        // Exceptions are printed and swallowed so that a failing controller does not end the
        // resume.
        try {
          animateEarnTab();
          if (taskDataListener != null) {
            JiController.getsInstance().registerTaskDataChangeListener(taskDataListener);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  protected void onPause() {
    super.onPause();
    if(bottomNav == null){
      return;
    }
    // Captured in a final local so the posted runnable unregisters the listener current at pause
    // time, even if handleIntent replaces the field before the runnable runs.
    final ITaskData pausedListener = taskDataListener;
    bottomNav.post(new Runnable() {
      @Override
      public void run() {
        try {
          if (pausedListener != null) {
            JiController.getsInstance().unRegisterTaskDataChangeListener(pausedListener);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    EventBus.INSTANCE.unregister(this);
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if(isBackIntercepted()){
      return;
    }
    // Read back by restoreSelectedTab after recreation.
    outState.putInt(STATE_SELECTED_ITEM, bottomNav.getSelectedItemId());
    super.onSaveInstanceState(outState);
  }


  /**
   * The returned boolean tells the bottom bar whether to mark the tapped item as selected.
   */
  private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
      return switchToTab(item.getItemId());
    }
  };

  /**
   * Returns true when the item should appear selected. The report item starts an activity and
   * returns false. The walk item returns false when its fragment is already visible, so a repeated
   * tap reports nothing. Unknown ids return false.
   */
  @Override
  public boolean switchToTab(int itemId) {
    switch (itemId) {
      case R.id.navigation_zhuan:
        if (!zhuanFragment.isVisible()) {
          FragmentSwitcher
              .switchFragment(MainActivity1.this, zhuanFragment, StepCounterFragment.class.getName());
          EventReporter.reportHomeZhuanClick();
          EventReporter.reportTabClick(1);
          return true;
        } else {
          return false;
        }
      case R.id.navigation_earn:
        FragmentSwitcher
            .switchFragment(MainActivity1.this, earnFragment, EarnFragment.class.getName());
        EventReporter.reportTabClick(2);
        if (preferences != null) {
          // Clears the first-visit flag that animateEarnTab reads, so the earn badge is no longer
          // forced for that reason.
          preferences.writeBoolean("key_first_time_click_zhuanzhuan", false);
        }
        //清除badge，若有
        try {
          BottomNavBadge.removeBadge(bottomNav, R.id.navigation_earn);
          // Cancelling stops the pulse wherever it is, for example at scale 1.1, so the scale is
          // set back to 1 by hand.
          if (tabAnimator != null) {
            tabAnimator.cancel();
            BottomNavigationItemView v = bottomNav
                .findViewById(R.id.navigation_earn);
            // The first child of the item view is the view the pulse animates.
            View shinyIcon = v.getChildAt(0);
            //确保animation结束
            shinyIcon.setScaleX(1f);
            shinyIcon.setScaleY(1f);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return true;
      case R.id.navigation_me:
        FragmentSwitcher
            .switchFragment(MainActivity1.this, settingFragment, SettingFragment.class.getName());

        EventReporter.reportHomeMeClick();
        EventReporter.reportTabClick(3);
        // Only removes badges whose condition no longer holds; nothing is added here.
        updateTabBadges();
        return true;
      case R.id.navigation_report:
        ReportActivity.startReportActivity(this);
        return false;
      // These three items switch fragments without any analytics report.
      case R.id.navigation_me_secondary:
        FragmentSwitcher.switchFragment(MainActivity1.this, settingSecondaryFragment,
            SettingSecondaryFragment.class.getName());
        return true;
      case R.id.navigation_plan:
        FragmentSwitcher.switchFragment(MainActivity1.this, planFragment, PlanFragment.class.getName());
        return true;
      case R.id.navigation_diet:
        FragmentSwitcher.switchFragment(MainActivity1.this, dietFragment, DietFragment.class.getName());
        return true;
    }
    return false;
  }

  private void updateTabBadges() {
    //清除“赚赚”红点
    if (!ScanGuideKt.shouldShowScanGuide()) {
      BottomNavBadge.removeBadge(bottomNav, R.id.navigation_earn);
    }
    //清除“我的”红点
    if (!RedPointHelper.shouldShowRedPoint()) {
      BottomNavBadge.removeBadge(bottomNav, R.id.navigation_me);
    }
  }

  /**
   * Preloads ads for these positions; three of the calls also pass this activity.
   */
  private void initAds() {
    AdHelper.loadAd(1001);
    AdHelper.loadAd(1002);
    AdHelper.loadAd(1201, this);
    AdHelper.loadAd(1202, this);
    AdHelper.loadAd(1402, this);
  }

  /**
   * A null action shows nothing. Otherwise the action is stored and this activity is passed both
   * as context and as reward listener, so onRewarded and onWindowFocusChanged finish the flow.
   */
  @Override
  public void showRewardVideo(int adPosition, PendingAction action) {
    if (action == null) {
      return;
    }
    pendingAction = action;
    AdManager.getInstance().showRewardVideo(adPosition, this, this);
  }

  @Override
  public void onAdDestroy() {

  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if(isBackIntercepted()){
      return;
    }
    // Focus returns when the video screen closes; the action runs at most once per reward because
    // both fields are cleared.
    if (hasFocus && rewardPending) {
      rewardPending = false;
      if (pendingAction != null) {
        pendingAction.run();
        pendingAction = null;
      }
    }
  }

  @Override
  public void onRewarded(RewardItem reward, boolean isCached) {

    // A cached reward leaves rewardPending false, so the stored action is not run on focus and
    // stays stored until the next showRewardVideo replaces it.
    rewardPending = !isCached;
    if (!isCached) {
      AnalyticsLogger.logEvent("watch_reward_video");
    }
  }

  /**
   * Event 12 selects the earn tab, which then goes through switchToTab like a tap.
   */
  @Override
  public void onEvent(int eventId, Object... args) {
    switch (eventId) {
      // Event ids handled here must also be listed in getEventIds.
      case 12:
        bottomNav.setSelectedItemId(R.id.navigation_earn);
        break;
    }

  }

  @Override
  public int[] getEventIds() {
    return new int[]{12};
  }

  @Override
  public void selectTab(int tabId) {
    bottomNav.setSelectedItemId(tabId);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK for request codes 101 and 102 shows the discount dialog; anything else is
    // ignored.
    if (resultCode != Activity.RESULT_OK) {
    } else {
      switch (requestCode) {
        case 101:
          showVipDiscountDialog(101);
          break;
        case 102:
          showVipDiscountDialog(102);
          break;
      }
    }
  }

  /**
   * The request code picks the offer tag passed with the annual subscription product: 101 uses
   * mf_coupon and 102 uses mt_coupon. The button launches the purchase, logs it and dismisses the
   * dialog.
   */
  private void showVipDiscountDialog(final int code) {
    final CloseableDialog dialog = new CloseableDialog(MainActivity1.this,
        R.layout.normal_vip_discount_dialog, false);
    Button btnSubscribe = dialog.getContentView().findViewById(R.id.btn_action);
    btnSubscribe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        switch (code) {
          case 101:
            BillingManager
                .getDefault()
                .launchPurchase(MainActivity1.this, "mt_annual", "subs", "mf_coupon");
            EventReporter.reportPurchaseClick("mt_annual", "mf_coupon");
            break;
          case 102:
            BillingManager
                .getDefault()
                .launchPurchase(MainActivity1.this, "mt_annual", "subs", "mt_coupon");
            EventReporter.reportPurchaseClick("mt_annual", "mt_coupon");
            break;
        }
        EventReporter.reportDiscountDialogButton();
        EventReporter.reportDiscountDialogPurchase();
        dialog.dismiss();
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
      }
    });
    TextView txtVipDiscountDesOne = dialog.getContentView()
        .findViewById(R.id.txt_vip_discount_des_one);
    txtVipDiscountDesOne.setText(getString(R.string.vip_discount_des_one_vip));
    TextView txtVipDiscountDesTwo = dialog.getContentView()
        .findViewById(R.id.txt_vip_discount_des_two);
    txtVipDiscountDesTwo.setText(getString(R.string.vip_discount_des_two_vip));
    dialog.show();
    EventReporter.reportDiscountDialogShow();
  }

  @Override
  public void onBackPressed() {
    if(isBackIntercepted()){
      return;
    }
    // Back from any other tab, or from a page shown over the walk tab, first returns to
    // navigation_zhuan. Only back from that tab finishes the activity.
    if (bottomNav.getSelectedItemId() != R.id.navigation_zhuan || !zhuanFragment.isVisible()) {
      // getTabId(6) falls through to navigation_zhuan. On the diet page the walk item is already
      // selected but its fragment is hidden, so switchToTab finds it not visible and switches
      // back.
      bottomNav.setSelectedItemId(getTabId(6));
    } else {
      finish();
    }
  }

  /**
   * Badges and pulses the earn tab at most once per activity instance, on the first call made
   * while the activity is not finishing. That call uses up the chance even when it returns early,
   * for example while the earn tab is selected.
   */
  private void animateEarnTab() {
    if (isFinishing()) {
      return;
    }
    if (firstRefresh) {
      firstRefresh = false;
      if(bottomNav == null){
        BottomNavBadge.removeBadge(bottomNav, R.id.navigation_earn);
        return;
      }
      if (bottomNav.getSelectedItemId() == R.id.navigation_earn) {
        return;
      }

      // This is true until the earn tab has been selected once, because switchToTab writes false on
      // that selection.
      boolean isFirstTime = preferences != null ? preferences
          .readBoolean("key_first_time_click_zhuanzhuan", true) : false;

      // True when at least one uncollected task is shown in the task list.
      boolean hasUncollectedTask = false;
      if (JiController.getsInstance() != null && JiController.getsInstance()
          .getUncollectedTask() != null && !JiController.getsInstance().getUncollectedTask()
          .isEmpty()) {

        int size = JiController.getsInstance().getUncollectedTask().size();
        int showSize = 0;
        for (JiTask jiTask : JiController.getsInstance().getUncollectedTask()) {
          if (!jiTask.isShowInTaskList()) {
            showSize++;
          }
        }

        // Counts the tasks with isShowInTaskList false; if not all tasks are hidden, at least one
        // is visible. With 3 uncollected and 2 hidden, 3 != 2 gives true; with 2 of 2 hidden it
        // stays false.
        if (size != showSize) {
          hasUncollectedTask = true;
        }
      }
      final boolean isHasUncollectedAchievement = JiController.getsInstance()
          .hasUncollectedAchievement();

      if (hasUncollectedTask || isHasUncollectedAchievement || isFirstTime) {
        // Removing first keeps a second badge from stacking on the item.
        BottomNavBadge.removeBadge(bottomNav, R.id.navigation_earn);
        BottomNavBadge.addBadge(this, bottomNav, R.id.navigation_earn);

        try {
          BottomNavigationItemView v = bottomNav
              .findViewById(R.id.navigation_earn);
          View shinyIcon = v.getChildAt(0);
          // Pulses the icon scale 1.2 -> 1 -> 1.2 every 1000 ms, forever, until switchToTab cancels
          // it on the earn tab.
          ObjectAnimator ObjA1 = ObjectAnimator
              .ofFloat(shinyIcon, "scaleX", 1.2f, 1f, 1.2f);
          ObjectAnimator ObjA2 = ObjectAnimator
              .ofFloat(shinyIcon, "scaleY", 1.2f, 1f, 1.2f);
          ObjA1.setDuration(1000);
          ObjA1.setRepeatCount(Animation.INFINITE);
          ObjA2.setDuration(1000);
          ObjA2.setRepeatCount(Animation.INFINITE);
          // Cancels any earlier pulse so that only one AnimatorSet drives the icon.
          if (tabAnimator != null) {
            tabAnimator.cancel();
          }
          tabAnimator = new AnimatorSet();
          tabAnimator.playTogether(ObjA1, ObjA2);
          tabAnimator.start();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 0 maps to plan, 1 to earn, 2 to report, 3 to me and 4 to diet. Any other value maps to zhuan.
   */
  private int getTabId(int index) {
    if (index == 1) {
      return R.id.navigation_earn;
    } else if (index == 2) {
      return R.id.navigation_report;
    } else if (index == 3) {
      return R.id.navigation_me;
    } else if (index == 0) {
      return R.id.navigation_plan;
    } else if (index == 4) {
      return R.id.navigation_diet;
    } else {
      return R.id.navigation_zhuan;
    }
  }


}
