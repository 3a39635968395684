/*
 * Sends analytics events for the app's screens and buttons, and for its training, subscription,
 * heart-rate, scan, diet, alarm, coupon, step-match and privacy flows. Each public static method
 * gets a builder from createEvent or createSimpleEvent, both inherited from BaseEventReporter. It
 * then attaches values under the positional keys eb_key1 to eb_key3 and ends the chain with
 * send(). Many events also carry a 0/1 VIP flag that is read from the billing singleton at call
 * time. reportSubPay additionally forwards successful payments to AppsFlyer, and reportEvent lets
 * callers send any event name with free-form key/value pairs.
 */
package unnamed;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.zentafen.core.StepMatchBean;
import com.quadavel.base.MainApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields and keeps no state between calls, so any screen can call these methods
 * without setup here. The one outside input shared by many events is the billing singleton read
 * through isVipFlag.
 */
public class EventReporter extends BaseEventReporter {
  /**
   * Turns the boolean from isLocalVip into 1 or 0 so it can be sent as a number. The status is
   * read anew on each call, so an event reflects VIP status at the moment it is sent.
   */
  private static int isVipFlag() {
    return BillingManager.getDefault().isLocalVip() ? 1 : 0;
  }

  /**
   * Sends home_f with eb_key1 set to the VIP flag, for example eb_key1=1 for a local VIP. The
   * other home_*_c and course_* methods below follow the same pattern with only the event name
   * changed.
   */
  public static void reportHomeFragment() {
    createEvent("home_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHomeZhuanClick() {
    createEvent("home_zhuan_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * The tab index is passed through as given, with no range check.
   */
  public static void reportTabClick(int index) {
    createSimpleEvent("tab_click")
        .add("eb_key1", index)
        .send();
  }

  /**
   * The step value goes out unchanged in eb_key1.
   */
  public static void reportStepRecordClick(int step) {
    createSimpleEvent("step_record_click")
        .add("eb_key1", step)
        .send();
  }

  /**
   * The kcal value goes out unchanged in eb_key1.
   */
  public static void reportFitReportClick(int kcal) {
    createSimpleEvent("fit_report_click")
        .add("eb_key1", kcal)
        .send();
  }

  public static void reportMyAchievementClick() {
    createSimpleEvent("my_achievement_click")
        .send();
  }

  public static void reportHRateTestClick() {
    createSimpleEvent("h_rate_test_click")
        .send();
  }

  public static void reportHRateTestStart() {
    createSimpleEvent("h_rate_test_start")
        .send();
  }

  public static void reportHRateTestVideo() {
    createSimpleEvent("h_rate_test_vedio")
        .send();
  }

  /**
   * A null schedule sends no event at all. The training methods work differently:
   * formatTrainingItem sends "-1" for a null action and the event still goes out.
   */
  public static void reportFitReportShow(ScheduleDay trainingSchedule) {
    if (trainingSchedule == null) {
      return;
    }
    createSimpleEvent("fit_report_show")
        .add("eb_key1", trainingSchedule.getCachedScheduleIdValue())
        .send();
  }

  /**
   * Uses the same null guard as reportFitReportShow, so a missing schedule silently drops the
   * close event.
   */
  public static void reportFitReportClose(ScheduleDay trainingSchedule) {
    if (trainingSchedule == null) {
      return;
    }
    createEvent("fit_report_close")
        .add("eb_key1", trainingSchedule.getCachedScheduleIdValue())
        .send();
  }

  public static void reportHRateReportClick() {
    createSimpleEvent("h_rate_report_click")
        .send();
  }

  public static void reportHomeMeClick() {
    createEvent("home_me_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHomeHrClick() {
    createEvent("home_hr_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHomeScanClick() {
    createEvent("home_scan_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHomeAlarmClick() {
    createEvent("home_alarm_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportCourseFreeClick() {
    createEvent("course_free_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportCourseSpecialClick() {
    createEvent("course_special_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportCourseDiyClick() {
    createEvent("course_diy_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportCourseFreeFragment() {
    createEvent("course_free_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportCourseSpecialFragment() {
    createEvent("course_special_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * Maps the caller's source code to a label: 0 gives "home_diy", 1 gives "subs", 3 gives "set"
   * and 4 gives "modify". Any other value, such as 2 or -1, keeps the default "home_diy". For
   * example, from=4 sends course_question_f with eb_key1="modify".
   */
  public static void reportCourseQuestionFragment(int from) {
    final String key = "home_diy";
    String value = "home_diy";
    if (from == 0) {
      value = key;
    } else if (from == 1) {
      value = "subs";
    } else if (from == 4) {
      value = "modify";
    } else if (from == 3) {
      value = "set";
    }
    createEvent("course_question_f").add("eb_key1", value).send();
  }

  /**
   * Only from=1 changes the label, to "set". Every other value, including 0 and unknown codes,
   * sends "home".
   */
  public static void reportCourseDiyFragment(int from) {
    String value = "home";
    if (from == 0) {
      value = "home";
    } else if (from == 1) {
      value = "set";
    }
    createEvent("course_diy_f")
        .add("eb_key1", value)
        .send();
  }

  /**
   * The popup type is sent unchanged, and the video_* methods below pass their int codes through
   * in the same way.
   */
  public static void reportVideoPopupFragment(int type) {
    createEvent("video_popup_f")
        .add("eb_key1", type)
        .send();
  }

  public static void reportVideoLookClick(int type) {
    createEvent("video_look_c")
        .add("eb_key1", type)
        .send();
  }

  /**
   * Uses the same event name as reportVideoLookClick but adds eb_key2. Rows from the two callers
   * can only be told apart by whether eb_key2 is present.
   */
  public static void reportVideoLookDetailClick(int type, int d) {
    createEvent("video_look_c")
        .add("eb_key1", type)
        .add("eb_key2", d)
        .send();
  }

  public static void reportVideoCancelClick(int type) {
    createEvent("video_cancel_c")
        .add("eb_key1", type)
        .send();
  }

  public static void reportVideoSubClick() {
    createEvent("video_sub_c")
        .send();
  }

  /**
   * The location goes in eb_key1 and the second value in eb_key2, both unchanged.
   */
  public static void reportVideoButtonFragment(int location, int d) {
    createEvent("video_button_f")
        .add("eb_key1", location)
        .add("eb_key2", d)
        .send();
  }

  /**
   * eb_key1 joins phase kcal and schedule id with a comma, so kcal 300 and id 12 give "300,12".
   * eb_key2 is 1 when canTest is true and 0 otherwise. eb_key3 carries sWrong only when canTest is
   * false and is -1 otherwise. A null schedule sends nothing.
   */
  public static void reportTrainingListFragment(ScheduleDay schedule, boolean canTest,
      int sWrong) {
    if (schedule == null) {
      return;
    }
    createEvent("training_list_f")
        .add("eb_key1", schedule.getPhaseKcal() + "," + schedule.getScheduleId())
        .add("eb_key2", canTest ? 1 : 0)
        .add("eb_key3", canTest ? -1 : sWrong)
        .send();
  }

  /**
   * eb_key1 comes from formatTrainingItem, so a null training still sends the event with "-1". The
   * kcal value is sent raw in eb_key2.
   */
  public static void reportTrainingDetailFragment(TrainingAction training, int kcal) {
    createEvent("training_detail_f")
        .add("eb_key1", formatTrainingItem(training))
        .add("eb_key2", kcal)
        .send();
  }

  /**
   * Sends the same key layout as reportTrainingDetailFragment under a different event name.
   */
  public static void reportTrainingStartClick(TrainingAction training, int kcal) {
    createEvent("training_start_c")
        .add("eb_key1", formatTrainingItem(training))
        .add("eb_key2", kcal)
        .send();
  }

  /**
   * This and the following single-key training events all send only the formatted training item in
   * eb_key1.
   */
  public static void reportReadyFragment(TrainingAction training) {
    createEvent("ready_f")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportReadySkipClick(TrainingAction training) {
    createEvent("ready_skip")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportTrainingVideoClick(TrainingAction training) {
    createEvent("training_video_c")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportTrainingVoiceClick(TrainingAction training) {
    createEvent("training_voice_c")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  /**
   * The boolean is handed to the builder as is. How it is rendered depends on the EventBuilder.add
   * overload chosen for boolean.
   */
  public static void reportMusicClick(boolean open) {
    createEvent("music_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", open)
        .send();
  }

  public static void reportTrainingDetailClick(TrainingAction training) {
    createEvent("training_detail_c")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportTrainingOverAuto(TrainingAction training) {
    createEvent("training_over_auto")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportTrainingNext(TrainingAction training) {
    createEvent("training_next")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportTrainingPrevious(TrainingAction training) {
    createEvent("training_previous")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportRestAddTen(TrainingAction training) {
    createEvent("rest_addten")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportRestPreNext(TrainingAction training) {
    createEvent("rest_prenext")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportRestSkip(TrainingAction training) {
    createEvent("rest_skip")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportPauseClick(TrainingAction training) {
    createEvent("pause_c")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  public static void reportPlayClick(TrainingAction training) {
    createEvent("play_c")
        .add("eb_key1", formatTrainingItem(training))
        .send();
  }

  /**
   * Builds the "category,schedule,id" string shared by the training events. For example, category
   * 2, schedule 15 and action 301 give "2,15,301". A null action gives "-1", which lets callers
   * skip their own null check while the event still goes out.
   */
  private static String formatTrainingItem(TrainingAction train) {
    if (train == null) {
      return "-1";
    }
    return train.getCategoryId()
        + "," + train.getScheduleId()
        + "," + train.getId();
  }

  /**
   * Unlike training_list_f, which joins kcal and id into one string, this event sends them as
   * separate eb_key1 and eb_key2 values. A null schedule sends nothing.
   */
  public static void reportFinishFragment(ScheduleDay schedule) {
    if (schedule == null) {
      return;
    }
    createEvent("finish_f")
        .add("eb_key1", schedule.getPhaseKcal())
        .add("eb_key2", schedule.getScheduleId())
        .send();
  }

  /**
   * The feeling code is sent unchanged.
   */
  public static void reportFinishFeel(int type) {
    createEvent("finish_feel")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFinishBack() {
    createEvent("finish_back")
        .send();
  }

  /**
   * The feedback text and time strings are sent exactly as given.
   */
  public static void reportFinishFbContent(String text, String time) {
    createEvent("finish_fb_content")
        .add("eb_key1", text)
        .add("eb_key2", time)
        .send();
  }

  /**
   * The banner index and the day string go in eb_key1 and eb_key2.
   */
  public static void reportSubBannerClick(int index, String day) {
    createEvent("sub_banner_c")
        .add("eb_key1", index)
        .add("eb_key2", day)
        .send();
  }

  public static void reportSubBannerFragment(int index, String day) {
    createEvent("sub_banner_f")
        .add("eb_key1", index)
        .add("eb_key2", day)
        .send();
  }

  public static void reportSubFragment(String day) {
    createEvent("sub_f")
        .add("eb_key1", day)
        .send();
  }

  public static void reportSubClose() {
    createEvent("sub_close")
        .send();
  }

  public static void reportSubBack() {
    createEvent("sub_back")
        .send();
  }

  /**
   * The plan type and the price string are sent as separate keys.
   */
  public static void reportSubClick(String type, String price) {
    createEvent("sub_c")
        .add("eb_key1", type)
        .add("eb_key2", price)
        .send();
  }

  /**
   * sub_pay is always sent, even when orderId is empty. eb_key1 joins type and orderId with a
   * comma, and Java string concatenation turns a null orderId into the text "null", giving for
   * example "monthly,null".
   */
  public static void reportSubPay(String type, String price, String orderId) {
    createEvent("sub_pay")
        .add("eb_key1", type + "," + orderId)
        .add("eb_key2", price)
        .send();

    // The AppsFlyer event is only sent for a real order: TextUtils.isEmpty is true for both null
    // and "", and either one ends the method after the sub_pay event.
    if (TextUtils.isEmpty(orderId)) {
      return;
    }

    // Sized for the single entry it holds. Only the type is forwarded under sbus_id; the price and
    // order id are not.
    Map<String, Object> eventValues = new HashMap<>(1);
    eventValues.put("sbus_id", type);
    // Uses the application context from MainApp, so the call does not depend on any Activity still
    // being alive.
    AppsFlyerLib.getInstance().trackEvent(MainApp.getAppContext(), "subscription_success", eventValues);
  }

  public static void reportSubFail(String package_id, String error) {
    createEvent("sub_fail")
        .add("eb_key1", package_id)
        .add("eb_key2", error)
        .send();
  }

  /**
   * eb_key1 (the VIP flag) is added only when type is 0, and eb_key2=type is always added. For
   * example, type 2 sends diet_bre_f with eb_key2=2 and no eb_key1.
   */
  public static void reportDietBreakfastFragment(int type) {
    EventBuilder builder = createEvent("diet_bre_f");
    if (type == 0) {
      builder.add("eb_key1", isVipFlag());
    }
        builder.add("eb_key2", type).send();
  }

  public static void reportLunchClick() {
    createEvent("lun_c").send();
  }

  public static void reportDinnerClick() {
    createEvent("din_c").send();
  }

  /**
   * Sends only eb_key2 and leaves eb_key1 empty, matching the key that
   * reportPunchBreakfastFragment uses for the same type.
   */
  public static void reportPunchBreakfastClick(int type) {
    createEvent("punch_bre_c")
        .add("eb_key2", type)
        .send();
  }

  public static void reportPunchBreakfastFragment(int type) {
    createEvent("punch_bre_f")
        .add("eb_key2", type)
        .send();
  }

  public static void reportAlarmFragment() {
    createEvent("alarm_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * Open, save and delete all go through reportAlarmEvent and differ only in event name.
   */
  public static void reportAlarmOpen(AlarmConfig alarmConfig) {
    reportAlarmEvent("alarm_open", alarmConfig);
  }

  public static void reportAlarmSave(AlarmConfig alarmConfig) {
    reportAlarmEvent("alarm_save", alarmConfig);
  }

  public static void reportAlarmDelete(AlarmConfig alarmConfig) {
    reportAlarmEvent("alarm_delete", alarmConfig);
  }

  public static void reportAlarmGuideFragment() {
    createEvent("alarm_guide_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * eb_key1 is the repeat days joined with commas, and eb_key2 is the config formatted with the
   * application context. The whole chain is inside the try block, so any exception, including a
   * NullPointerException from a null alarmConfig, drops the event instead of reaching the caller.
   */
  private static void reportAlarmEvent(String eventName, AlarmConfig alarmConfig) {
    try {
      createEvent(eventName)
          .add("eb_key1", alarmConfig.getRepeatDays().join(false, ","))
          .add("eb_key2", alarmConfig.format(MainApp.getAppContext()))
          .send();
    } catch (Exception e) {
      // The failure is only printed; nothing is retried and the caller is not told.
      e.printStackTrace();
    }
  }

  public static void reportSettingFragment() {
    createEvent("setting_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportSettingPartClick() {
    createEvent("setting_part_c").send();
  }

  public static void reportSettingLevelClick() {
    createEvent("setting_level_c").send();
  }

  public static void reportSettingDietClick() {
    createEvent("setting_diet_c").send();
  }

  public static void reportSettingDiyClick() {
    createEvent("setting_diy_c").send();
  }

  public static void reportSettingPrivateClick() {
    createEvent("setting_private_c").send();
  }

  public static void reportFeedbackClick() {
    createEvent("feedback_c").send();
  }

  public static void reportReportFragment() {
    createEvent("report_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHistoryClick() {
    createEvent("history_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * The VIP flag goes in eb_key1 and the caller's type string in eb_key2.
   */
  public static void reportBmiFragment(String type) {
    createEvent("bmi_f")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", type)
        .send();
  }

  /**
   * The unit code is sent unchanged in eb_key1.
   */
  public static void reportBmiUnitClick(int eUnit) {
    createEvent("bmi_unit")
        .add("eb_key1", eUnit)
        .send();
  }

  public static void reportBmiDateClick() {
    createEvent("bmi_date_c").send();
  }

  /**
   * The BMI value arrives already formatted as a string and is sent as is.
   */
  public static void reportBmiSave(String val) {
    createEvent("bmi_save")
        .add("eb_key1", val)
        .send();
  }

  public static void reportBmiClick() {
    createEvent("bmi_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * The boxed Float is passed straight to the builder with no null check in this method.
   */
  public static void reportPopupBmiFragment(Float bmi) {
    createEvent("popup_bmi_f")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", bmi)
        .send();
  }

  /**
   * The question index and answer string go in eb_key1 and eb_key2.
   */
  public static void reportQuestionFragment(int index, String value) {
    createEvent("question_f")
        .add("eb_key1", index)
        .add("eb_key2", value)
        .send();
  }

  /**
   * Both the question index and the chosen answer are ints here, unlike reportQuestionFragment,
   * which sends the value as a string.
   */
  public static void reportAnswerNext(int index, int value) {
    createEvent("answer_next")
        .add("eb_key1", index)
        .add("eb_key2", value)
        .send();
  }

  public static void reportQuestionDone(String val) {
    createEvent("question_done")
        .add("eb_key1", val)
        .send();
  }

  /**
   * This and the following share and popup events put the VIP flag in eb_key1 and the caller's
   * value in eb_key2.
   */
  public static void reportShareReportClick(String val) {
    createEvent("report_share_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportHistoryDateClick() {
    createEvent("report_history_date_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportFinishShareClick(String val) {
    createEvent("finish_share_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportPopupFinishFragment(String index) {
    createEvent("popup_finish_f")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", index)
        .send();
  }

  public static void reportPopupFinishCloseFragment() {
    createEvent("popup_finish_close_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportSetShareClick(String val) {
    createEvent("set_share_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportDietHistoryClick() {
    createEvent("diet_history_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportDietHistoryFragment() {
    createEvent("diet_history_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportDietHistoryDateClick() {
    createEvent("diet_history_date_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHistoryFragment() {
    createEvent("history_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHistoryGoClick() {
    createEvent("history_go_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportReviseClick() {
    createEvent("revise_c").send();
  }

  /**
   * The chosen value and the start string are sent as given.
   */
  public static void reportReviseYesClick(String val, String start) {
    createEvent("revise_yes_c")
        .add("eb_key1", val)
        .add("eb_key2", start)
        .send();
  }

  public static void reportReviseNoClick() {
    createEvent("revise_no_c").send();
  }

  public static void reportExitReasonFragment(String val) {
    createEvent("exit_reason_f")
        .add("eb_key1", val)
        .send();
  }

  /**
   * The reason string goes in eb_key1 and its index in eb_key2.
   */
  public static void reportExitReasonClick(String val, int index) {
    createEvent("exit_reason_c")
        .add("eb_key1", val)
        .add("eb_key2", index)
        .send();
  }

  public static void reportExitBackClick(String val) {
    createEvent("exit_back_c")
        .add("eb_key1", val)
        .send();
  }

  /**
   * val must not be null. The ternary unboxes it, so null throws NullPointerException before
   * anything is sent. true maps to "on" and false to "off".
   */
  public static void reportGoogleFitClick(Boolean val) {
    createEvent("me_googlefit_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val ? "on" : "off")
        .send();
  }

  /**
   * A string label and a float value go in the two keys unchanged.
   */
  public static void reportFitDiet(String val, float eval) {
    createEvent("fit_diet")
        .add("eb_key1", val)
        .add("eb_key2", eval)
        .send();
  }

  /**
   * Both floats are sent unchanged.
   */
  public static void reportFitHealth(float val1, float val2) {
    createEvent("fit_health")
        .add("eb_key1", val1)
        .add("eb_key2", val2)
        .send();
  }

  /**
   * An int and a float are sent unchanged.
   */
  public static void reportFitExercise(int val1, float val2) {
    createEvent("fit_exercise")
        .add("eb_key1", val1)
        .add("eb_key2", val2)
        .send();
  }

  /**
   * This group of scan events sends the VIP flag in eb_key1. Some of them add a second value in
   * eb_key2.
   */
  public static void reportDietScanClick() {
    createEvent("diet_scan_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportScanGdFragment() {
    createEvent("scan_gd_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportScanInFragment() {
    createEvent("scan_in_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportScanClick() {
    createEvent("scan_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * The index is sent unchanged after the VIP flag.
   */
  public static void reportScanPerFragment(int index) {
    createEvent("scan_per_f")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", index)
        .send();
  }

  public static void reportScanOnFragment(String val) {
    createEvent("scan_on_f")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportScanInBack() {
    createEvent("scan_in_back")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportScanFragment() {
    createEvent("scan_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportScanPhClick() {
    createEvent("scan_ph_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * The caller's result string goes in eb_key2, next to the VIP flag.
   */
  public static void reportScanSuccess(String val) {
    createEvent("scan_success")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportScanFailed(String val) {
    createEvent("scan_failed")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportScanBack() {
    createEvent("scan_back")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * These finish and me_* click events carry no keys.
   */
  public static void reportFinishHrClick() {
    createEvent("finish_hr_c")
        .send();
  }

  public static void reportFinishDietClick() {
    createEvent("finish_diet_c")
        .send();
  }

  public static void reportMeCaClick() {
    createEvent("me_ca_c")
        .send();
  }

  public static void reportMeReClick() {
    createEvent("me_re_c")
        .send();
  }

  public static void reportMeSetClick() {
    createEvent("me_set_c")
        .send();
  }

  public static void reportMeHrClick() {
    createEvent("me_hr_c")
        .send();
  }

  /**
   * Like the scan events, the hr_* events always send the VIP flag in eb_key1 and sometimes a
   * caller value in eb_key2.
   */
  public static void reportHrMFragment() {
    createEvent("hr_m_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHrStClick() {
    createEvent("hr_st_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHrDesFragment(String val) {
    createEvent("hr_des_f")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportHrDesClick(String val) {
    createEvent("hr_des_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportHrHClick() {
    createEvent("hr_h_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHrPerFragment(int index) {
    createEvent("hr_per_f")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", index)
        .send();
  }

  public static void reportHrOnFragment(String val) {
    createEvent("hr_on_f")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportHrRFragment() {
    createEvent("hr_r_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * The saved index goes in eb_key2.
   */
  public static void reportHrSaveClick(int index) {
    createEvent("hr_save_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", index)
        .send();
  }

  public static void reportHrRBack(String val) {
    createEvent("hr_r_back")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportHrDeClick(String val) {
    createEvent("hr_de_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", val)
        .send();
  }

  public static void reportHrHFragment() {
    createEvent("hr_h_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHrDateClick() {
    createEvent("hr_date_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHrBpmClick() {
    createEvent("hr_bpm_c")
        .add("eb_key1", isVipFlag())
        .send();
  }

  public static void reportHrBpmFragment() {
    createEvent("hr_bpm_f")
        .add("eb_key1", isVipFlag())
        .send();
  }

  /**
   * These coupon events carry no keys, except the two that take an index.
   */
  public static void reportTcouponFragment() {
    createEvent("tcoupon_f").send();
  }

  public static void reportTcouponClick() {
    createEvent("tcoupon_c").send();
  }

  public static void reportFcouponClick() {
    createEvent("fcoupon_c").send();
  }

  public static void reportMycouponFragment() {
    createEvent("mycoupon_f").send();
  }

  public static void reportMycouponClick() {
    createEvent("mycoupon_c").send();
  }

  /**
   * The coupon index is sent unchanged.
   */
  public static void reportCouponFragment(int index) {
    createEvent("coupon_f")
        .add("eb_key1", index)
        .send();
  }

  public static void reportCouponClick(int index) {
    createEvent("coupon_c")
        .add("eb_key1", index)
        .send();
  }

  /**
   * The push value string is sent as given. The click and detail events below do the same.
   */
  public static void reportPushFragment(String val) {
    createEvent("push_f")
        .add("eb_key1", val)
        .send();
  }

  public static void reportPushClick(String val) {
    createEvent("push_c")
        .add("eb_key1", val)
        .send();
  }

  public static void reportPushDetail(String val) {
    createEvent("push_d")
        .add("eb_key1", val)
        .send();
  }

  public static void reportSurveyFragment(int index) {
    createEvent("survey_f")
        .add("eb_key1", index)
        .send();
  }

  /**
   * The survey answer string goes in eb_key1 and its index in eb_key2.
   */
  public static void reportSurveyDone(String val, int index) {
    createEvent("survey_done")
        .add("eb_key1", val)
        .add("eb_key2", index)
        .send();
  }

  /**
   * The media type string and the integer error code are sent as a pair so failures can be grouped
   * by type.
   */
  public static void reportMediaPlayError(String type, int code) {
    createEvent("media_play_error")
        .add("eb_key1", type).add("eb_key2", code).send();
  }

  /**
   * The value passed in is sent unchanged.
   */
  public static void reportStepsRaceEnter(int val) {
    createSimpleEvent("steps_race_enter")
        .add("eb_key1", val)
        .send();
  }

  public static void reportStepsRaceClick(int val) {
    createSimpleEvent("steps_race_click")
        .add("eb_key1", val)
        .send();
  }

  /**
   * bean must not be null, because its getters are called directly. Type 1 becomes 3000 and any
   * other type becomes 8000. State codes 1, 2 and 3 are copied, and every other state becomes 0.
   * For example, type 2 with state 5 and period 7 sends eb_key1=8000, eb_key2=0, eb_key3=7.
   */
  public static void reportStepsRaceShow(StepMatchBean bean) {
    int type = bean.getType() == 1 ? 3000 : 8000;
    int state = 0;
    if (bean.getState() == 1) {
      state = 1;
    } else if (bean.getState() == 2) {
      state = 2;
    } else if (bean.getState() == 3) {
      state = 3;
    }
    createSimpleEvent("steps_race_show")
        .add("eb_key1", type)
        .add("eb_key2", state)
        .add("eb_key3", bean.getPeriod())
        .send();
  }

  /**
   * Uses the same type mapping as reportStepsRaceShow (1 becomes 3000, anything else 8000), with
   * the period in eb_key2.
   */
  public static void reportStepsRaceTabClick(StepMatchBean bean) {
    int type = bean.getType() == 1 ? 3000 : 8000;
    createSimpleEvent("steps_race_tab_click")
        .add("eb_key1", type)
        .add("eb_key2", bean.getPeriod())
        .send();
  }

  /**
   * Uses the same mapping and key layout as reportStepsRaceTabClick under the submit event name.
   */
  public static void reportStepsRaceSubmit(StepMatchBean bean) {
    int type = bean.getType() == 1 ? 3000 : 8000;
    createSimpleEvent("steps_race_submit")
        .add("eb_key1", type)
        .add("eb_key2", bean.getPeriod())
        .send();
  }

  /**
   * Unlike the bean-based methods, this one sends the type exactly as the caller passes it,
   * without the 3000/8000 mapping.
   */
  public static void reportStepsRaceHistory(int type, int period) {
    createSimpleEvent("steps_race_history")
        .add("eb_key1", type)
        .add("eb_key2", period)
        .send();
  }

  public static void reportStepsRaceRules(int type, int period) {
    createSimpleEvent("steps_race_rules")
        .add("eb_key1", type)
        .add("eb_key2", period)
        .send();
  }

  /**
   * Same mapping and key layout as the other bean-based step-race events.
   */
  public static void reportStepsRaceSubmitShow(StepMatchBean bean) {
    int type = bean.getType() == 1 ? 3000 : 8000;
    createSimpleEvent("steps_race_submit_show")
        .add("eb_key1", type)
        .add("eb_key2", bean.getPeriod())
        .send();
  }

  /**
   * The event name is fixed, and both ints are sent as given.
   */
  public static void reportStepsRacePayTips(int key1, int key2) {
    createSimpleEvent("steps_race_pay_tips_8000")
        .add("eb_key1", key1)
        .add("eb_key2", key2)
        .send();
  }

  /**
   * The ok and no result events share one layout: the mapped type and then the period.
   */
  public static void reportStepsRaceResultOk(StepMatchBean bean) {
    int type = bean.getType() == 1 ? 3000 : 8000;
    createSimpleEvent("steps_race_result_ok")
        .add("eb_key1", type)
        .add("eb_key2", bean.getPeriod())
        .send();
  }

  public static void reportStepsRaceResultNo(StepMatchBean bean) {
    int type = bean.getType() == 1 ? 3000 : 8000;
    createSimpleEvent("steps_race_result_no")
        .add("eb_key1", type)
        .add("eb_key2", bean.getPeriod())
        .send();
  }

  /**
   * The fit_* events below send the caller's type string in eb_key1. Two of them also have
   * overloads further down that add a dialog code.
   */
  public static void reportFitTabClick(String type) {
    createSimpleEvent("fit_tab_click")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFitStartClick(String type) {
    createSimpleEvent("fit_start_click")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFitEndShow(String type) {
    createSimpleEvent("fit_end_show")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFitEndYes(String type) {
    createSimpleEvent("fit_end_yes")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFitEndNo(String type) {
    createSimpleEvent("fit_end_no")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFitRestSkipShow(String type) {
    createSimpleEvent("fit_rest_skip_show")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFitRestSkipYes(String type) {
    createSimpleEvent("fit_rest_skip_yes")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFitRestSkipNo(String type) {
    createSimpleEvent("fit_rest_skip_no")
        .add("eb_key1", type)
        .send();
  }

  public static void reportFindTimerClick() {
    createSimpleEvent("find_timer_click")
        .send();
  }

  /**
   * The way string goes in eb_key1 and the int in eb_key2.
   */
  public static void reportFindTimerWShow(String way, int pt) {
    createSimpleEvent("find_timer_w_show")
        .add("eb_key1", way)
        .add("eb_key2", pt)
        .send();
  }

  public static void reportFindTimerWClick(String way) {
    createSimpleEvent("find_timer_w_click")
        .add("eb_key1", way)
        .send();
  }

  /**
   * Same layout as the show event, with the second int sent under eb_key2.
   */
  public static void reportFindTimerWClose(String way, int ptBac) {
    createSimpleEvent("find_timer_w_close")
        .add("eb_key1", way)
        .add("eb_key2", ptBac)
        .send();
  }

  /**
   * The gold amount is sent as a long, so large totals are not narrowed to int here.
   */
  public static void reportGeneralGoldRewardDouble(long gold, String eventId) {
    createSimpleEvent("general_gold_reward_double")
        .add("eb_key1", gold)
        .add("eb_key2", eventId)
        .send();
  }

  public static void reportGeneralGoldReward(long gold, String eventId) {
    createSimpleEvent("general_gold_reward")
        .add("eb_key1", gold)
        .add("eb_key2", eventId)
        .send();
  }

  /**
   * eb_key1 is always the constant 2, and only eb_key2 varies with the caller.
   */
  public static void reportAchievementGoldClick(String key2) {
    createSimpleEvent("achievement_gold_click")
        .add("eb_key1", 2)
        .add("eb_key2", key2)
        .send();
  }

  public static void reportAchievementGoldTap(String key2) {
    createSimpleEvent("achievement_gold_click")
        .add("eb_key1", 2)
        .add("eb_key2", key2)
        .send();
  }

  public static void reportMakeMoneyRuleClick() {
    createSimpleEvent("make_money_rule")
        .send();
  }

  public static void reportMyGoldClick() {
    createSimpleEvent("my_gold_click")
        .send();
  }

  /**
   * Lets callers send any event name with optional keys. The method is synchronized on the class,
   * so concurrent calls build and send one at a time. An empty or null eventId sends nothing. For
   * example, reportEvent("x", "", "b", null) sends x with only eb_key2="b".
   */
  public static synchronized void reportEvent(String eventId, String key1, String key2, Map<String, String> values) {
    if (TextUtils.isEmpty(eventId))
      return;
    EventBuilder builder = createSimpleEvent(eventId);
    // key1 and key2 are each skipped when null or empty, so a blank key never appears as an empty
    // value.
    if (!TextUtils.isEmpty(key1)) {
      builder.add("eb_key1", key1);
    }

    if (!TextUtils.isEmpty(key2)) {
      builder.add("eb_key2", key2);
    }

    // A null or empty map adds nothing. Map entries are added after eb_key1 and eb_key2, in the
    // map's own iteration order. What happens when a map key repeats eb_key1 or eb_key2 depends on
    // EventBuilder.add.
    if (values != null && !values.isEmpty()) {
      for (Map.Entry<String, String> entry : values.entrySet()) {
        builder.add(entry.getKey(), entry.getValue());
      }
    }

    // send() runs even when only the event name is set, so an event with no keys still goes out.
    builder.send();
  }

  /**
   * These start-up and privacy dialog events carry no keys.
   */
  public static void reportColdStartAd() {
    createSimpleEvent("cold_start_ad").send();
  }

  public static void reportColdStart() {
    createSimpleEvent("cold_start").send();
  }

  public static void reportPrivacyClick() {
    createSimpleEvent("privacy_click").send();
  }

  public static void reportPrivacyCancel() {
    createSimpleEvent("privacy_cancel").send();
  }

  public static void reportPrivacyAgree() {
    createSimpleEvent("privacy_agree").send();
  }

  public static void reportPrivacyCancelCancel() {
    createSimpleEvent("privacy_cancel_cancel").send();
  }

  public static void reportPrivacyCancelAgree() {
    createSimpleEvent("privacy_cancel_agree").send();
  }

  // No-op event hooks.
  public static void reportDisabledEventOne() {}

  public static void reportDisabledEventTwo() {}

  public static void reportDisabledEventThree() {}

  public static void reportDisabledEventFour() {}

  public static void reportDisabledEventFive() {}

  public static void reportDisabledEventSix(int value) {}

  public static void reportDisabledEventSix(String value) {}

  public static void reportDisabledEventSeven(int value) {}

  public static void reportDisabledEventEight(int value) {}

  public static void reportDisabledEventNine() {}

  public static void reportDisabledEventTen() {}

  public static void reportDisabledEventEleven(int value) {}


  // Events of the step counter, plan dialogs, discount dialog, BMI, questionnaire and step match.
  public static void logBmiInfoClick() {
    // Sends bmi_info_c with no keys. The methods below in this group either send only the event
    // name or add one caller value in eb_key1.
    createSimpleEvent("bmi_info_c").send();
  }

  public static void reportBackHomeClick() {
    createSimpleEvent("back_home_c").send();
  }

  public static void reportCongratsDialogShown() {
    createSimpleEvent("step_congrats_f").send();
  }

  public static void reportCongratulationShown() {
    createSimpleEvent("step_congratulation_f").send();
  }

  public static void reportDiscountDialogButton() {
    createSimpleEvent("discount_dialog_c").send();
  }

  public static void reportDiscountDialogPurchase() {
    createSimpleEvent("discount_dialog_pay").send();
  }

  public static void reportDiscountDialogShow() {
    createSimpleEvent("discount_dialog_f").send();
  }

  public static void reportGoalClick() {
    createSimpleEvent("step_goal_c").send();
  }

  public static void reportHrNoDeleteFragment() {
    createSimpleEvent("hr_no_delete_f").send();
  }

  public static void reportLockedCourseClick() {
    createSimpleEvent("locked_course_c").send();
  }

  public static void reportNormalCourseClick() {
    createSimpleEvent("normal_course_c").send();
  }

  public static void reportSkipRestClick() {
    createSimpleEvent("skip_rest_c").send();
  }

  public static void reportStepCongratulationShown() {
    createSimpleEvent("step_goal_congrats_f").send();
  }

  public static void reportStepNotificationShown() {
    createSimpleEvent("step_notification_f").send();
  }

  public static void reportStepObjectiveCancel() {
    createSimpleEvent("step_objective_cancel").send();
  }

  public static void reportStepObjectiveShow() {
    createSimpleEvent("step_objective_f").send();
  }

  public static void reportStepPageOpened() {
    createSimpleEvent("step_page_f").send();
  }

  public static void reportStepSettingShown() {
    createSimpleEvent("step_setting_f").send();
  }

  public static void reportVipCourseClick() {
    createSimpleEvent("vip_course_c").send();
  }

  /**
   * The result arrives already formatted as a string.
   */
  public static void logBmiResult(String value) {
    createSimpleEvent("bmi_result")
        .add("eb_key1", value)
        .send();
  }

  public static void logSetupClick(String value) {
    createSimpleEvent("setup_c")
        .add("eb_key1", value)
        .send();
  }

  public static void reportCourseClick(String value) {
    createSimpleEvent("course_c")
        .add("eb_key1", value)
        .send();
  }

  public static void reportDialogAction(String value) {
    createSimpleEvent("plan_dialog_action")
        .add("eb_key1", value)
        .send();
  }

  public static void reportMsgSent(String value) {
    createSimpleEvent("local_msg_sent")
        .add("eb_key1", value)
        .send();
  }

  public static void reportStepObjectiveSave(String value) {
    createSimpleEvent("step_objective_save")
        .add("eb_key1", value)
        .send();
  }

  /**
   * Each of the following int-valued step and questionnaire events sends its value unchanged in
   * eb_key1.
   */
  public static void reportEnterGoalState(int value) {
    createSimpleEvent("step_enter_goal_state")
        .add("eb_key1", value)
        .send();
  }

  public static void reportEnterType(int value) {
    createSimpleEvent("step_enter_type")
        .add("eb_key1", value)
        .send();
  }

  public static void reportEnterWay(int value) {
    createSimpleEvent("step_enter_way")
        .add("eb_key1", value)
        .send();
  }

  public static void reportGoalState(int value) {
    createSimpleEvent("step_goal_state")
        .add("eb_key1", value)
        .send();
  }

  public static void reportPage(int value) {
    createSimpleEvent("questionnaire_page")
        .add("eb_key1", value)
        .send();
  }

  public static void reportStepActivityOpen(int value) {
    createSimpleEvent("step_activity_open")
        .add("eb_key1", value)
        .send();
  }

  public static void reportStepNotificationSwitch(int value) {
    createSimpleEvent("step_notification_switch")
        .add("eb_key1", value)
        .send();
  }

  public static void reportStepSwitch(int value) {
    createSimpleEvent("step_switch")
        .add("eb_key1", value)
        .send();
  }

  public static void reportTitleClick(int value) {
    createSimpleEvent("title_c")
        .add("eb_key1", value)
        .send();
  }

  /** The rest (1) or done (2) dialog of a plan course was shown. */
  public static void reportDialogShow(String courseId, int dialog) {
    // The course id is sent as a string in eb_key1.
    createSimpleEvent("plan_dialog_f")
        .add("eb_key1", courseId)
        .add("eb_key2", dialog)
        .send();
  }

  /**
   * eb_key2 carries the same dialog code that reportDialogShow takes, so close events can be
   * matched with show events.
   */
  public static void reportDialogClose(String courseId, int dialog) {
    createSimpleEvent("plan_dialog_close")
        .add("eb_key1", courseId)
        .add("eb_key2", dialog)
        .send();
  }

  /**
   * Unlike most events here, the VIP flag goes in eb_key3, after the product and the source.
   */
  public static void reportPurchaseClick(String product, String from) {
    createEvent("purchase_c")
        .add("eb_key1", product)
        .add("eb_key2", from)
        .add("eb_key3", isVipFlag())
        .send();
  }

  /**
   * The target and type ints are sent as given.
   */
  public static void reportJoinClick(int target, int type) {
    createSimpleEvent("steps_race_join_c")
        .add("eb_key1", target)
        .add("eb_key2", type)
        .send();
  }

  /**
   * String.valueOf turns a null bean into "null" instead of throwing. Otherwise the text comes
   * from StepMatchBean's toString.
   */
  public static void reportResultDialogShow(StepMatchBean bean) {
    createSimpleEvent("steps_race_result_f")
        .add("eb_key1", String.valueOf(bean))
        .send();
  }

  /**
   * Renders the bean the same way as reportResultDialogShow, under the reward event name.
   */
  public static void reportRewardDialogShow(StepMatchBean bean) {
    createSimpleEvent("steps_race_reward_f")
        .add("eb_key1", String.valueOf(bean))
        .send();
  }

  /**
   * Overloads the one-argument reportFitEndYes with the same event name and adds the dialog code
   * as eb_key2.
   */
  public static void reportFitEndYes(String type, int dialog) {
    createSimpleEvent("fit_end_yes")
        .add("eb_key1", type)
        .add("eb_key2", dialog)
        .send();
  }

  /**
   * Overloads the one-argument reportFitEndNo in the same way, adding eb_key2.
   */
  public static void reportFitEndNo(String type, int dialog) {
    createSimpleEvent("fit_end_no")
        .add("eb_key1", type)
        .add("eb_key2", dialog)
        .send();
  }

  /**
   * Overloads the one-argument reportReadySkipClick, keeping the same event name and eb_key1 and
   * adding the source code as eb_key2.
   */
  public static void reportReadySkipClick(TrainingAction training, int from) {
    createEvent("ready_skip")
        .add("eb_key1", formatTrainingItem(training))
        .add("eb_key2", from)
        .send();
  }

  /**
   * Sends training_start_c with the raw id string in eb_key1. It does not use formatTrainingItem
   * and sends no kcal, so its rows differ in shape from those of the two-argument overload.
   */
  public static void reportTrainingStartClick(String trainingId) {
    createEvent("training_start_c")
        .add("eb_key1", trainingId)
        .send();
  }

  /**
   * Overloads the no-argument reportHistoryClick: the VIP flag stays in eb_key1, and type and
   * period are added as eb_key2 and eb_key3.
   */
  public static void reportHistoryClick(int type, int period) {
    createEvent("history_c")
        .add("eb_key1", isVipFlag())
        .add("eb_key2", type)
        .add("eb_key3", period)
        .send();
  }
}
