/*
 * Runs a paged questionnaire that collects the workout target body, days per week and fitness
 * level, preceded by a weight/height ruler page when those were never recorded, then stores the
 * answers and either creates a course or opens the subscription screen. initState must run before
 * initViews: it picks the PlanScheme layout, fixes pageCount and fills levelByPage, which the
 * pager adapter, title and action button all read. Swiping is disabled, so pages change only
 * through the action button in onClick and through onBackPressed, and both move currentPage and
 * refresh the title and button. The chooser and body views report answers through the listener
 * callbacks into levelByPage and the workout fields. On the last page submitPlan turns these into
 * a signature string that is saved in preferences and read back by restoreFromPrefs on the next
 * visit.
 */
package com.raltania.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.quadavel.base.BaseActivity;
import com.quadavel.course.CourseActivity1;
import com.galdedor.subs.SubsActivity1;
import com.galdedor.subs.SubsGuideABBean;
import com.galdedor.utils.AppUtils;
import com.galdedor.utils.PreferenceStore;
import com.galdedor.utils.StringUtils;
import com.galdedor.view.CustomPlanBodyView1;
import com.galdedor.view.CustomPlanChooseView1;
import com.galdedor.view.WeightHeightRulerView1;
import com.raltania.diet.view.MyViewPager1;
import com.walk.steps.mm.R;

import kotlin.Unit;

import unnamed.BaseDispatcher;
import unnamed.BillingManager;
import unnamed.Callback;
import unnamed.ConfirmDialog;
import unnamed.EventReporter;
import unnamed.EventBus;
import unnamed.VipConfig;
import unnamed.VipCourseManager;

/**
 * Acts as the listener for every chooser and body page it inflates and as the click handler of the
 * action button, so the answer state this screen uses is kept in the fields below.
 */
public class CustomPlanActivity1 extends BaseActivity implements View. OnClickListener, CustomPlanBodyView1. OnBodyChosenListener, CustomPlanChooseView1. OnLevelChosenListener {

    /**
     * Set only by answers whose callback has fromEvent true; a VIP with a saved course and no such
     * answer leaves through submitPlan without the confirmation dialog.
     */
    private boolean modified;
    private MyViewPager1 pager;
    private PreferenceStore prefs;
    private Toolbar toolbar;
    private Button actionButton;
    private ProgressDialog loadingDialog;
    private WeightHeightRulerView1 heightRuler;

    /**
     * Stays -1 until an answer arrives; submitPlan does nothing while this or workoutDays is still
     * -1.
     */
    private int workoutBody = -1;
    /**
     * Holds the day count looked up from the week value array, not the chosen button index.
     */
    private int workoutDays = -1;
    /**
     * The chosen level index on PLAN_A; on PLAN_B it is derived in buildPlanSignature from the
     * first three answer pages, or restored from a saved plan.
     */
    private int fitnessLevel;

    /**
     * Zero-based index of the shown page, kept in step with the pager by hand because swiping is
     * off.
     */
    private int currentPage;
    /**
     * 3 pages for PLAN_A and 5 for PLAN_B, plus one when the weight/height page is shown.
     */
    private int pageCount;
    /**
     * True when restoreFromPrefs found a stored signature; getSavedValue hands stored answers to
     * the pages only in that case.
     */
    private boolean hasSavedPlan;
    private PlanScheme scheme;
    private PlanPagerAdapter pagerAdapter;
    /**
     * True while the weight/height preference flag is unset; it adds the ruler as page 0 and
     * shifts every answer page by one position.
     */
    private boolean needsWeightHeight;
    /**
     * Answer per page index, with -1 meaning unanswered. SparseIntArray.get returns 0 for a
     * missing key, so a page with no entry counts as answered.
     */
    private SparseIntArray levelByPage;

    /**
     * Launches the questionnaire with an entrance code, which handleEntrance reports and which
     * forces PLAN_A when it equals 4.
     */
    public static void start(Context context, int CountEntrance) {
        Intent intent = new Intent();
        intent.putExtra("CUSTOM_ENTRANCE", CountEntrance);
        intent.setClass(context, CustomPlanActivity1.class);
        context.startActivity(intent);
    }

    /**
     * Order matters: initState sets pageCount, scheme and needsWeightHeight, which initViews then
     * reads for the pager, button and title. The billing observer registered here is removed again
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
        initViews();
        handleEntrance(getIntent());

        BillingManager.getDefault().addObserver(finishListener);
    }

    @Override
    public void onBackPressed() {
        // Page 0 leaves the activity; any later page steps back one page instead, since the pager
        // cannot be swiped.
        if (currentPage == 0) {
            super.onBackPressed();
        } else {
            --currentPage;
            pager.setCurrentItem(currentPage);
            updateTitle();
            updateActionButton();
        }
    }

    private void initViews() {
        setContentView(R.layout.act_custom_plan);
        toolbar = findViewById(com.st.adsdk.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar arrow goes through onBackPressed, so it also steps back one page at a time
        // instead of closing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setStatusBarPaddingAndHeight(toolbar);

        pager = findViewById(R.id.view_pager);
        // With swiping off, a page can only be left through the action button, which first checks
        // that the page was answered.
        pager.setSwipeEnabled(false);
        pager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new PlanPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // A limit of pageCount keeps every page instantiated once built, so heightRuler and the
        // answer views survive while the user moves between pages.
        pager.setOffscreenPageLimit(pageCount);

        actionButton = findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);
        // Page 0 starts enabled only when it is the weight/height ruler, which initState
        // pre-answers with 0; otherwise the user must pick something first.
        actionButton.setEnabled(needsWeightHeight);
        actionButton.setBackgroundColor(needsWeightHeight ? getResources().getColor(R.color.custom_plan_action_button_checked) :
                getResources().getColor(R.color.custom_plan_action_button_uncheck));

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(com.chad.library.R.string.loading);
        loadingDialog.setCancelable(false);

        updateTitle();
    }

    /**
     * Reads the entrance code from the launch intent and reports it; a null intent reports nothing
     * and a missing extra reports 0.
     */
    private void handleEntrance(Intent intent) {
        if (intent == null) {
            return;
        }

        int CountEntrance = intent.getIntExtra("CUSTOM_ENTRANCE", 0);
        EventReporter.reportCourseQuestionFragment(CountEntrance);
    }

    /**
     * Enables and colors the action button from the current page's answer and returns whether it
     * is answered, which onClick uses to block advancing. Any value of 0 or more counts, including
     * the 0 read for a page with no entry.
     */
    private boolean updateActionButton() {
        if (levelByPage.get(currentPage) >= 0) {
            actionButton.setEnabled(true);
            actionButton.setBackgroundColor(getResources().getColor(R.color.custom_plan_action_button_checked));
            return true;
        }
        actionButton.setEnabled(false);
        actionButton.setBackgroundColor(getResources().getColor(R.color.custom_plan_action_button_uncheck));
        return false;
    }

    /**
     * 初始化各项状态信息
     */
    private void initState() {
        prefs = new PreferenceStore(this);
        currentPage = 0;
        SubsGuideABBean abBean = SubsGuideABBean.getAbBean();
        int questionSwitch = abBean.getQuestionSwitch();
        int questionUserType = abBean.getQuestionUserType();

        // User type 1 follows the switch, type 2 gives VIPs PLAN_A and otherwise follows the
        // switch, and type 3 always gets PLAN_B. Any other type gets PLAN_A, the layout the pager
        // already builds for it, and the shortcut entrance below also forces PLAN_A.
        if (questionUserType == 1){
            scheme = questionSwitch == 1 ? PlanScheme.PLAN_A : PlanScheme.PLAN_B;
        } else if (questionUserType == 2){
            if (BillingManager.getDefault().isVip()) {
                scheme = PlanScheme.PLAN_A;
            } else {
                scheme = questionSwitch == 1 ? PlanScheme.PLAN_A : PlanScheme.PLAN_B;
            }
        } else if (questionUserType == 3){
            scheme = PlanScheme.PLAN_B;
        } else {
            scheme = PlanScheme.PLAN_A;
        }

        // A launch with entrance code 4 overrides whatever the A/B settings chose.
        if (isShortcutEntrance(getIntent())){
            scheme = PlanScheme.PLAN_A;
        }

        if (scheme == PlanScheme.PLAN_B) {
            pageCount = 5;
        } else {
            pageCount = 3;
        }

        // savePlan sets this flag once ruler data is saved, so the ruler page appears only until a
        // plan is saved with it present.
        needsWeightHeight = !prefs.readBoolean("pref_had_weight_height_data");
        if (needsWeightHeight) {
            pageCount += 1;
        }

        levelByPage = new SparseIntArray(pageCount);

        // restoreFromPrefs needs scheme already set, because it converts a plan stored under the
        // other scheme to the current layout.
        hasSavedPlan = restoreFromPrefs();
        // Without a saved plan every page starts unanswered except the ruler page, preset to 0 so
        // Next works without input. With a saved plan only the restored keys are set.
        if (!hasSavedPlan) {
            for (int i = 0; i < pageCount; i ++) {
                levelByPage.put(i, -1);
            }
            if (needsWeightHeight) {
                levelByPage.put(0, 0);
            }
        }
    }

    /**
     * True only when the entrance extra equals 4; a null intent or a missing extra, read as 0,
     * gives false.
     */
    private boolean isShortcutEntrance(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (4 == intent.getIntExtra("CUSTOM_ENTRANCE", 0)){
            return true;
        }
        return false;
    }

    /**
     * The title string takes a one-based page number and the total; on page index 1 of 4 pages it
     * is formatted with 2 and 4.
     */
    private void updateTitle() {
        String title = String.format(getResources().getString(R.string.custom_plan_title),
                currentPage + 1, pageCount);
        toolbar.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getDefault().removeObserver(finishListener);
    }

    /**
     * Called by chooser pages. On a week page the chosen index is turned into a day count through
     * the custom_plan_choose_page_btn_week_value array, so index 2 stores that array's third entry
     * in workoutDays; a level page stores the index as fitnessLevel. levelByPage keeps the raw
     * index, which is what the signature saves.
     */
    @Override
    public void onLevelChosen(View view, int viewPosition, int value, boolean fromEvent) {
        CustomPlanChooseView1 chooseView = (CustomPlanChooseView1) view;
        if (chooseView.isWeek()) {
            workoutDays = getResources().getIntArray(R.array.custom_plan_choose_page_btn_week_value)[value];
        }
        if (chooseView.isLevel()) {
            fitnessLevel = value;
        }
        levelByPage.put(viewPosition, value);
        updateActionButton();
        // A callback with fromEvent false records the value without marking the plan modified.
        if (fromEvent) {
            modified = true;
        }
    }

    /**
     * Lets a page preselect its stored answer; without a saved plan it returns -1 so pages start
     * with nothing chosen.
     */
    @Override
    public int getSavedValue(int viewPosition) {
        if (hasSavedPlan) {
            return levelByPage.get(viewPosition);
        }
        return -1;
    }

    /**
     * Called by the body page; stores the choice both as workoutBody, which submitPlan requires,
     * and as that page's answer.
     */
    @Override
    public void onBodyChosen(View view, int viewPosition, int value, boolean fromEvent) {
        workoutBody = value;
        levelByPage.put(viewPosition, value);
        updateActionButton();
        if (fromEvent) {
            modified = true;
        }
    }

    // 点击“next”按钮后调出对应页的方案
    @Override
    public void onClick(View v) {
        // Nothing happens while the shown page is unanswered. On the last page, once every page
        // index has an entry, the plan is submitted; the answer is then reported and currentPage
        // advances unless it is already the last one.
        if (v == actionButton) {
            if (!updateActionButton()) {
                return;
            }

            // size counts stored keys, including -1 entries, so it reaches pageCount once every
            // page index has been given a value.
            if (levelByPage.size() == pageCount && currentPage + 1 == pageCount) {
                submitPlan();
            }
            int selectValue = levelByPage.get(currentPage);

            EventReporter.reportAnswerNext(currentPage, selectValue);

            // On the last page currentPage stays put, so after submitPlan the pager is simply
            // reselected on the same page.
            if (currentPage + 1 < pageCount) {
                ++currentPage;
            }

            pager.setCurrentItem(currentPage);
            updateActionButton();
            updateTitle();
        }
    }

    /**
     * Builds the stored form of the answers: "scheme=NAME;" followed by "index=value;" for each
     * page key in order, skipping the ruler page. For PLAN_A without the ruler, body 1, week index
     * 2 and level 0 give "scheme=PLAN_A;0=1;1=2;2=0;". It also posts EventBus event 5 when the
     * ruler page exists and, on PLAN_B, sets fitnessLevel.
     */
    private String buildPlanSignature() {
        int startIdx = 0;
        // startIdx is the first answer page after the optional ruler page.
        if (needsWeightHeight) {
            ++startIdx;
            postPlanEvent();
        }
        // PLAN_B has no level page, so the level comes from its three chooser pages: 0 when the
        // first two are 0, 2 when all three are 2, otherwise 1. Answers 0,0,2 give 0 and 2,2,1
        // give 1.
        if (scheme == PlanScheme.PLAN_B) {
            if (levelByPage.get(startIdx) == 0 && levelByPage.get(startIdx + 1) == 0) {
                fitnessLevel = 0;
            } else if (levelByPage.get(startIdx) == 2 && levelByPage.get(startIdx + 1) == 2 && levelByPage.get(startIdx + 2) == 2){
                fitnessLevel = 2;
            } else {
                fitnessLevel = 1;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("scheme=").append(scheme).append(";");
        for (int i = 0; i < levelByPage.size(); ++ i) {
            // Page 0 holds the ruler's preset 0, not an answer, so it is left out and the keys
            // written then start at 1.
            if (needsWeightHeight && i == 0) {
                continue;
            }
            sb.append(i)
                    .append("=")
                    .append(levelByPage.get(i))
                    .append(";");
        }
        return sb.toString();
    }

    /**
     * Posts event id 5 with no arguments on the shared EventBus; buildPlanSignature calls it only
     * when the ruler page exists.
     */
    private void postPlanEvent() {
        EventBus.INSTANCE.post(5, new Object[0]);
    }

    /**
     * Persists the signature and the three values that createPlan and later visits rely on, then
     * reports the result as "result:" followed by the signature.
     */
    private void savePlan(String planDetail) {
        prefs.writeString("pref_custom_plan_raw_data", planDetail);
        prefs.writeInt("pref_workout_body", workoutBody);
        prefs.writeInt("pref_workout_in_week_days", workoutDays);
        prefs.writeInt("pref_fitness_level", fitnessLevel);

        // heightRuler is set only when the ruler page was inflated; saving it also sets the flag
        // that drops the ruler page from the next questionnaire.
        if (heightRuler != null) {
            heightRuler.saveData();
            prefs.writeBoolean("pref_had_weight_height_data", true);
        }

        String keyResult = "result:" + planDetail;
        EventReporter.reportQuestionDone(keyResult);
    }

    private void submitPlan() {
        // A plan needs both a body and a day count; without them submitting does nothing and the
        // user stays on the last page.
        if (workoutBody == -1 || workoutDays == -1) {
            return;
        }

        // 以后进问卷页，做以下判断。
        // Vip用户在进问卷页没有新选择时则依照用户之前查看过的结果继续进行训练，
        // Vip用户在进问卷页有新选择则按照Vip历史结果弹出确认弹窗，选择Yes跳转训练页，选择No跳转查看过结果的训练页。
        // 普通用户在进问卷页，做绑定计划的动作，不再弹出任何提示
        String signature = buildPlanSignature();
        // buildPlanSignature, called just above and before this check, also fixes fitnessLevel on
        // PLAN_B, which savePlan and createPlan read.
        if (!BillingManager.getDefault().isVip()) {
            savePlan(signature);
            // Under the new-style A/B flag a non-VIP gets the course created at once with the
            // activity kept open; otherwise the subscription screen opens with the label
            // f_question.
            if (SubsGuideABBean.getAbBean().isNewStyle()){
                createPlan(false);
            } else {
                SubsActivity1.start(this, "f_question");
            }
            return;
        }

        // A VIP with no saved course gets one created immediately, and the activity closes after a
        // successful creation.
        if (!VipCourseManager.Companion.getInstance().hasSavedCourse()) {
            savePlan(signature);
            createPlan(true);
            return;
        }

        String oldSignature = prefs.readString("pref_custom_plan_raw_data");
        // An unchanged signature, or answers never changed by a user tap, keeps the existing plan
        // and just closes the questionnaire.
        if (TextUtils.equals(signature, oldSignature) || !modified) {
            finish();
        } else {
            confirmModify(oldSignature, signature);
        }
    }

    /**
     * Asks a VIP whether to replace the existing plan. The button labelled no, set through
     * setYesAction, closes and keeps the stored plan; the one labelled yes, set through
     * setCancelAction, saves the new signature and rebuilds the course. Both buttons report the
     * choice.
     */
    private void confirmModify(final String oldSignature, final String signature) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setDescText(R.string.custom_modify_title);
        dialog.setYesAction(R.string.no, new Callback<View, Unit>(){
            @Override
            public Unit invoke(View v) {
                EventReporter.reportReviseNoClick();
                finish();
                return null;
            }
        });
        dialog.setCancelAction(R.string.yes, new Callback<View, Unit>(){
            @Override
            public Unit invoke(View v) {
                EventReporter.reportReviseYesClick(oldSignature, signature);
                savePlan(signature);
                createPlan(true);
                return null;
            }
        });
        dialog.show();
    }

    /**
     * Builds a VipConfig from body, days and level and asks VipCourseManager to create the course.
     * The result goes through runOnUiThread so the activity start, finish and toast run on the
     * main thread whichever thread calls back. On success the course screen opens and, when exit
     * is true, this activity finishes; on failure a toast appears and the questionnaire stays.
     */
    private void createPlan(final boolean exit) {
        VipConfig plan = new VipConfig(workoutBody, workoutDays, fitnessLevel);
        VipCourseManager.Companion.getInstance().createVipCourse(plan, new Callback<Boolean, Unit>(){
            @Override
            public Unit invoke(final Boolean created) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (created) {
                            CourseActivity1.startAfterAd(CustomPlanActivity1.this, 1999);
                            if (exit) {
                                finish();
                            }
                        } else {
                            Toast.makeText(CustomPlanActivity1.this, "create fail!", Toast. LENGTH_SHORT).show();
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * 如果用户之前有计划，恢复用户保存的方案
     */
    private boolean restoreFromPrefs() {
        // Parses the signature written by buildPlanSignature back into levelByPage and returns
        // true when one exists. Entries are split on ";" and then "=", and a malformed entry
        // throws from the array indexing or Integer.valueOf.
        String rawData = prefs.readString("pref_custom_plan_raw_data");
        if (!StringUtils.isEmpty(rawData)) {

            String[] stringArray = rawData.split(";");

            String[] stringOfScheme = stringArray[0].split("=");
            String schemeSame = stringOfScheme[1];
            // A plan saved under the other scheme is converted to the current page layout by
            // position in the split array.
            if (!StringUtils.isEqual(scheme.toString(),schemeSame)){
                // From PLAN_B, whose split entries are 1 to 3 the chooser answers, 4 body and 5
                // week, to PLAN_A pages 0 body, 1 week and 2 level. The level follows the same
                // rule as buildPlanSignature: 0,0,1 give 0, 2,2,2 give 2, anything else gives 1.
                if (scheme.equals(PlanScheme.PLAN_A)){
                    String[] stringOfWeigth = stringArray[4].split("=");
                    levelByPage.put(0,Integer.valueOf(stringOfWeigth[1]));
                    String[] stringOfHeight = stringArray[5].split("=");
                    levelByPage.put(1,Integer.valueOf(stringOfHeight[1]));

                    if (Integer.valueOf(stringArray[1].split("=")[1]) == 0
                            && Integer.valueOf(stringArray[2].split("=")[1]) == 0){
                        fitnessLevel = 0;
                    } else if (Integer.valueOf(stringArray[1].split("=")[1]) == 2
                            && Integer.valueOf(stringArray[2].split("=")[1]) == 2
                            && Integer.valueOf(stringArray[3].split("=")[1]) == 2){
                        fitnessLevel = 2;
                    } else {
                        fitnessLevel = 1;
                    }
                    levelByPage.put(2,fitnessLevel);

                }else if (scheme.equals(PlanScheme.PLAN_B)){
                    // From PLAN_A, whose split entries are 1 body, 2 week and 3 level, to PLAN_B:
                    // the saved level is copied onto all three chooser pages, so level 1 fills
                    // pages 0 to 2 with 1, and body and week move to pages 3 and 4. A level
                    // outside 0 to 2 leaves pages 0 to 2 unset.
                    fitnessLevel = Integer.valueOf(stringArray[3].split("=")[1]);
                    switch (fitnessLevel) {
                        case 0:
                            levelByPage.put(0,0);
                            levelByPage.put(1,0);
                            levelByPage.put(2,0);
                            break;
                        case 1:
                            levelByPage.put(0,1);
                            levelByPage.put(1,1);
                            levelByPage.put(2,1);
                            break;
                        case 2:
                            levelByPage.put(0,2);
                            levelByPage.put(1,2);
                            levelByPage.put(2,2);
                            break;
                    }
                    levelByPage.put(3,Integer.valueOf(stringArray[1].split("=")[1]));
                    levelByPage.put(4,Integer.valueOf(stringArray[2].split("=")[1]));
                }
            } else {
                // Same scheme: entry i goes to page i-1 by its position, ignoring the number
                // written before "=". "scheme=PLAN_A;0=1;1=2;2=0;" splits into four entries, the
                // trailing empty one being dropped, and gives pages 0, 1 and 2 the values 1, 2 and
                // 0.
                for (int i = 0; i < stringArray.length; i++) {
                    if (i == 0)
                        continue;
                    String[] stringi = stringArray[i].split("=");
                    int key = i - 1;
                    int value = Integer.valueOf(stringi[1]);
                    levelByPage.put(key, value);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds one view per page from scheme, position and needsWeightHeight; each chooser and body
     * view gets this activity as its listener and its page index, which it passes back as
     * viewPosition.
     */
    private class PlanPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public PlanPagerAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Page layouts: PLAN_A is the optional ruler, then body, week and level; PLAN_B is the
         * optional ruler, three untyped chooser pages, body and week. Without the ruler each page
         * sits one position earlier.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = null;

            if (scheme == PlanScheme.PLAN_B){
                switch (position) {
                    case 0:
                        // Without the ruler, position 0 falls through to the chooser case, so the
                        // first PLAN_B page is a chooser.
                        if (needsWeightHeight) {
                            contentView = inflater.inflate(R.layout.weight_height_rulerview, null);
                            heightRuler = (WeightHeightRulerView1) contentView;
                            heightRuler.setPageIndex(position);
                            break;
                        }
                    case 1:
                    case 2:
                        contentView = inflater.inflate(R.layout.custom_plan_inner_button_pager, null);
                        CustomPlanChooseView1 chooseView1 = (CustomPlanChooseView1) contentView;
                        chooseView1.setListener(CustomPlanActivity1. this);
                        chooseView1.setNeedsWeightHeight(needsWeightHeight);
                        chooseView1.setPageIndex(position);
                        break;
                    case 3:
                        if (needsWeightHeight) {
                            contentView = inflater.inflate(R.layout.custom_plan_inner_button_pager, null);
                            CustomPlanChooseView1 chooseView = (CustomPlanChooseView1) contentView;
                            chooseView.setListener(CustomPlanActivity1. this);
                            chooseView.setNeedsWeightHeight(needsWeightHeight);
                            chooseView.setPageIndex(position);
                            break;
                        } else{
                            contentView = inflater.inflate(R.layout.custom_plan_inner_body_pager, null);
                            CustomPlanBodyView1 bodyView1 = (CustomPlanBodyView1) contentView;
                            bodyView1.setListener(CustomPlanActivity1. this);
                            bodyView1.setPageIndex(position);
                            break;
                        }
                    case 4:
                        if (needsWeightHeight){
                            contentView = inflater.inflate(R.layout.custom_plan_inner_body_pager, null);
                            CustomPlanBodyView1 bodyView1 = (CustomPlanBodyView1) contentView;
                            bodyView1.setListener(CustomPlanActivity1. this);
                            bodyView1.setPageIndex(position);
                            break;
                        } else{
                            contentView = inflater.inflate(R.layout.custom_plan_inner_button_pager, null);
                            CustomPlanChooseView1 chooseView = (CustomPlanChooseView1) contentView;
                            chooseView.setListener(CustomPlanActivity1. this);
                            chooseView.setNeedsWeightHeight(needsWeightHeight);
                            chooseView.setPageType(position, "week");
                            break;
                        }
                    case 5:
                        if (needsWeightHeight){
                            contentView = inflater.inflate(R.layout.custom_plan_inner_button_pager, null);
                            CustomPlanChooseView1 chooseView = (CustomPlanChooseView1) contentView;
                            chooseView.setListener(CustomPlanActivity1. this);
                            chooseView.setNeedsWeightHeight(needsWeightHeight);
                            chooseView.setPageType(position, "week");
                            break;
                        }
                }
            } else{
                switch (position) {
                    case 0:
                        if (needsWeightHeight) {
                            contentView = inflater.inflate(R.layout.weight_height_rulerview, null);
                            heightRuler = (WeightHeightRulerView1) contentView;
                            heightRuler.setPageIndex(position);
                            break;
                        } else{
                            contentView = inflater.inflate(R.layout.custom_plan_inner_body_pager, null);
                            CustomPlanBodyView1 bodyView1 = (CustomPlanBodyView1) contentView;
                            bodyView1.setListener(CustomPlanActivity1. this);
                            bodyView1.setPageIndex(position);
                            break;
                        }
                    case 1:
                        if (needsWeightHeight){
                            contentView = inflater.inflate(R.layout.custom_plan_inner_body_pager, null);
                            CustomPlanBodyView1 bodyView1 = (CustomPlanBodyView1) contentView;
                            bodyView1.setListener(CustomPlanActivity1. this);
                            bodyView1.setPageIndex(position);
                            break;
                        } else{
                            contentView = inflater.inflate(R.layout.custom_plan_inner_button_pager, null);
                            CustomPlanChooseView1 chooseView = (CustomPlanChooseView1) contentView;
                            chooseView.setListener(CustomPlanActivity1. this);
                            chooseView.setPageType(position, "week");
                            break;
                        }
                    case 2:
                        if (needsWeightHeight){
                            contentView = inflater.inflate(R.layout.custom_plan_inner_button_pager, null);
                            CustomPlanChooseView1 chooseView = (CustomPlanChooseView1) contentView;
                            chooseView.setListener(CustomPlanActivity1. this);
                            chooseView.setNeedsWeightHeight(needsWeightHeight);
                            chooseView.setPageType(position, "week");
                            break;
                        } else{
                            contentView = inflater.inflate(R.layout.custom_plan_inner_button_pager, null);
                            CustomPlanChooseView1 chooseView = (CustomPlanChooseView1) contentView;
                            chooseView.setListener(CustomPlanActivity1. this);
                            chooseView.setPageType(position, "level");
                            break;
                        }
                    case 3:
                        if (needsWeightHeight){
                            contentView = inflater.inflate(R.layout.custom_plan_inner_button_pager, null);
                            CustomPlanChooseView1 chooseView = (CustomPlanChooseView1) contentView;
                            chooseView.setListener(CustomPlanActivity1. this);
                            chooseView.setNeedsWeightHeight(needsWeightHeight);
                            chooseView.setPageType(position, "level");
                            break;
                        }
                }
            }

            // The view itself is the page key, which isViewFromObject compares by identity and
            // destroyItem removes from the container.
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Reports every page that becomes selected, together with the scheme name.
            EventReporter.reportQuestionFragment(position, scheme.toString());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Registered with BillingManager in onCreate; a result with state true closes the
     * questionnaire and false results are ignored.
     */
    private BaseDispatcher finishListener = new BaseDispatcher() {
        @Override
        public void onResult(boolean state, String info) {
            if (state) {
                finish();
            }
        }
    };

    /**
     * The constant names are written into the signature and compared on restore, so renaming one
     * changes how stored plans are matched.
     */
    private enum PlanScheme {
        PLAN_A,
        PLAN_B
    }
}
