/*
 * Runs CustomPlanActivity1 end to end under Robolectric. open builds the screen and sorts its
 * pages by type, answerAndSubmit walks the questions with the action button, and each test checks
 * what was saved and which screen starts next. Unpaid users get the paywall; subscribers get a VIP
 * course built off the main thread, so awaitStartedActivity polls for the course screen. Two
 * shared singletons are changed, the subscription flag and BeanCache, and each is restored in a
 * finally block.
 */
package com.raltania.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdedor.subs.SubsActivity1;
import com.galdedor.subs.SubsGuideABBean;
import com.galdedor.utils.PreferenceStore;
import com.galdedor.view.CustomPlanBodyView1;
import com.galdedor.view.CustomPlanChooseView1;
import com.galdedor.view.WeightHeightRulerView1;
import com.quadavel.course.CourseActivity1;
import com.quadavel.course.CourseDataManager;
import com.raltania.db.ReportManager;
import com.raltania.db.UserInfo;
import com.walk.steps.mm.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import unnamed.BeanCache;
import unnamed.BillingManager;
import unnamed.VipConfig;
import unnamed.VipCourseManager;

@RunWith(RobolectricTestRunner.class)
public class CustomPlanActivity1Test {

    /**
     * Sends only a down and an up, 20 ms apart, at y 10. The ruler still takes the full toX minus
     * fromX distance as one drag.
     */
    private static void drag(View ruler, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /**
     * Clicks the option at index in a page's custom_plan_options group; body and choose pages both
     * use that id.
     */
    private static void tapOption(View page, int index) {
        ((ViewGroup) page.findViewById(R.id.custom_plan_options)).getChildAt(index).performClick();
    }

    private CustomPlanActivity1 activity;
    private View action;
    private WeightHeightRulerView1 ruler;
    private CustomPlanBodyView1 body;
    private CustomPlanChooseView1 week, level;

    /** Entrance 4 gives PLAN_A; with no stored body data the ruler comes first: ruler, body part, days a week, level. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPlanActivity1.class)
                .putExtra("CUSTOM_ENTRANCE", 4);
        activity = Robolectric.buildActivity(CustomPlanActivity1.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        action = activity.findViewById(R.id.btn_action);
        // Pages are told apart by type: the ruler and body views by class, and the two choose
        // views by isWeek, with any other choose page taken as the level page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof WeightHeightRulerView1) ruler = (WeightHeightRulerView1) page;
            else if (page instanceof CustomPlanBodyView1) body = (CustomPlanBodyView1) page;
            else if (((CustomPlanChooseView1) page).isWeek()) week = (CustomPlanChooseView1) page;
            else level = (CustomPlanChooseView1) page;
        }
    }

    /** The activity the screen starts within 5 s, or null. */
    private Intent awaitStartedActivity() throws InterruptedException {
        Intent next = null;
        // Polls up to 500 times with a 10 ms sleep, about 5 s in all. The sleep lets background
        // work move on, and each main-looper idle runs whatever that work has posted back.
        for (int wait = 0; next == null && wait < 500; wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Past the ruler: Abs, 3 days a week, the first level, then submit. */
    private void answerAndSubmit() {
        // The first click leaves the ruler page. Each later click follows an answer, and the last
        // one submits the plan.
        action.performClick();
        tapOption(body, 1);
        action.performClick();
        tapOption(week, 1);
        action.performClick();
        tapOption(level, 0);
        action.performClick();
    }

    @Test
    public void theLastPageSavesHeightAndWeightAndLeavesTheUnpaidUserOnThePaywall() {
        open();
        // One ruler step is 10 dp in pixels, matching the ruler view's own scale.
        float unit = 10 * activity.getResources().getDisplayMetrics().density;
        drag(ruler.findViewById(R.id.ruler_height), 500, 500 - 5 * unit);   // 170 -> 175 cm
        drag(ruler.findViewById(R.id.ruler_weight), 100, 100 + 10 * unit);  // 60 -> 50 kg
        answerAndSubmit();

        UserInfo saved = ReportManager.INSTANCE.getLatestUserInfoOfDay(Calendar.getInstance());
        assertEquals(175f, saved.getHeight(), 0f);
        assertEquals(50f, saved.getWeight(), 0f);
        assertEquals(50f / (1.75f * 1.75f), saved.getBmi(), 0.001f);
        // The preference marks that height and weight have been stored.
        assertTrue(new PreferenceStore(activity).readBoolean("pref_had_weight_height_data"));

        // Unpaid: the paywall opens instead of the VIP course, and no course is built.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The paywall start is already recorded after the synchronous clicks, so no polling is
        // needed here.
        assertEquals(SubsActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("f_question", next.getStringExtra("key_from"));
        assertFalse(BillingManager.getDefault().isVip());
        assertFalse(VipCourseManager.Companion.getInstance().hasSavedCourse());
    }

    @Test
    public void aSubscriberGetsTheVipCourseBuiltAndOpened() throws Exception {
        // Subscription is process-wide state; the finally block resets it so later tests run as
        // unpaid users.
        BillingManager.getDefault().setSubscribedForTest(true);
        try {
            open();
            answerAndSubmit();

            // The course is built off the main thread, and the course screen opens once the
            // media pack is unpacked.
            Intent next = awaitStartedActivity();
            assertEquals(CourseActivity1.class.getName(), next.getComponent().getClassName());
            // The same course id is used below to look up the course that was built.
            assertEquals(1999, next.getIntExtra(CourseDataManager.getCourseIdKey(), 0));
            CourseActivity1 course = Robolectric.buildActivity(CourseActivity1.class, next).setup().get();
            assertFalse(course.isFinishing());
            // Abs, 3 days a week: 28 days (21 workouts and 7 rest days) in four whole weeks.
            assertEquals("28 days", ((TextView) course.findViewById(R.id.schedule_txt_progress)).getText().toString());
            // The four phases match the four whole weeks of the 28-day schedule.
            assertEquals(4, CourseDataManager.getInstance().findCourseItem(1999).getPhases().size());
        } finally {
            BillingManager.getDefault().setSubscribedForTest(false);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUnknownQuestionUserTypeFromRemoteConfigStillOpensAndMovesToTheNextPage() throws Exception {
        // The remote A/B config delivers question_usage_type 0, which names no plan.
        SubsGuideABBean bean = new SubsGuideABBean();
        bean.parseJSON(new JSONObject().put("question_usage_type", 0));
        // Reflection puts the bean straight into BeanCache's private beans map under key 0, the
        // slot the screen reads its A/B settings from.
        Field beans = BeanCache.class.getDeclaredField("beans");
        beans.setAccessible(true);
        ((SparseArray<Object>) beans.get(BeanCache.getInstance())).put(0, bean);
        try {
            // Unlike open, this intent passes no CUSTOM_ENTRANCE extra.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPlanActivity1.class);
            activity = Robolectric.buildActivity(CustomPlanActivity1.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            assertEquals(0, pager.getCurrentItem());

            // The screen must still advance from page 0 to page 1 even though the type names no
            // plan.
            activity.findViewById(R.id.btn_action).performClick();   // past the ruler page
            ShadowLooper.idleMainLooper();
            assertEquals(1, pager.getCurrentItem());
        } finally {
            // Removing key 0 restores the cache for other tests even when an assertion above
            // failed.
            BeanCache.getInstance().remove(0);
        }
    }

    @Test
    public void aFailedCourseCreationCallsBackFalseAndTheNextCreationStillWorks() throws Exception {
        // Type 99 is no course of the VIP course centre, so the creation fails.
        final AtomicReference<Boolean> result = new AtomicReference<>();
        final CountDownLatch called = new CountDownLatch(1);
        // The callback may come from any thread. The latch waits up to 5 s for it, and the
        // AtomicReference carries the result back to the test thread.
        VipCourseManager.Companion.getInstance().createVipCourse(new VipConfig(99, 3, 0),
                new unnamed.Callback<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean created) {
                        result.set(created);
                        called.countDown();
                        return null;
                    }
                });
        assertTrue("no callback for the failed creation", called.await(5, TimeUnit.SECONDS));
        assertEquals(Boolean.FALSE, result.get());

        // A subscriber's plan from the screen is then built and its course opened.
        BillingManager.getDefault().setSubscribedForTest(true);
        try {
            open();
            answerAndSubmit();
            Intent next = awaitStartedActivity();
            // A null result means the earlier failure stopped the manager from starting or
            // finishing this creation.
            assertNotNull("the later creation was ignored", next);
            assertEquals(CourseActivity1.class.getName(), next.getComponent().getClassName());
        } finally {
            BillingManager.getDefault().setSubscribedForTest(false);
        }
    }
}
