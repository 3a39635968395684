/*
 * Builds the main activity under Robolectric and checks which tab fragment is visible after nav
 * selections, back presses and start intents. Fragments are looked up by their class name as tag,
 * and start builds the activity from createIntent with a tab index.
 */
package com.zenrevo.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.cytarel.earn.EarnFragment;
import com.cytarel.plan.PlanFragment;
import com.cytarel.report.ReportActivity;
import com.cytarel.zhuan.StepCounterFragment;
import com.dorvinia.setting.SettingFragment;
import com.dorvinia.setting.SettingSecondaryFragment;
import com.raltania.diet.DietFragment;
import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The main screen's bottom tabs show their fragment and hide the others. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    @Test
    public void bottomTabsSwitchFragments() {
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.navigation);

        // The walk fragment is visible straight after setup, before any tab is selected.
        Fragment zhuan = find(activity, StepCounterFragment.class.getName());
        assertTrue(zhuan != null && zhuan.isVisible());

        // Selecting a nav item shows that tab's fragment and hides the one shown before.
        nav.setSelectedItemId(R.id.navigation_earn);
        assertTrue(find(activity, EarnFragment.class.getName()).isVisible());
        assertFalse(zhuan.isVisible());

        nav.setSelectedItemId(R.id.navigation_me);
        assertTrue(find(activity, SettingFragment.class.getName()).isVisible());
        assertFalse(find(activity, EarnFragment.class.getName()).isVisible());

        // Back from another tab returns to the walk tab.
        activity.onBackPressed();
        assertTrue(zhuan.isVisible());
    }

    /** Tab 0 is the plan, tab 4 the diet page, tab 2 the report over the walk tab; Me's Settings row opens settings. */
    @Test
    public void tabExtrasAndSettingsRowShowTheirPages() {
        // Tab 0 opens on the plan fragment, whose list must hold at least one row of view type 0
        // or 5.
        Fragment plan = find(start(0), PlanFragment.class.getName());
        assertTrue(plan.isVisible());
        RecyclerView rows = plan.getView().findViewById(R.id.main_recycler);
        boolean hasCourse = false;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            int type = rows.getAdapter().getItemViewType(i);
            hasCourse |= type == 0 || type == 5;
        }
        assertTrue(hasCourse);

        MainActivity1 diet = start(4);
        assertTrue(find(diet, DietFragment.class.getName()).isVisible());
        // The diet page shows while the nav keeps the walk item selected.
        assertEquals(R.id.navigation_zhuan, ((BottomNavigationView) diet.findViewById(R.id.navigation)).getSelectedItemId());
        // Back from the diet page returns to the walk tab beneath it.
        diet.onBackPressed();
        assertTrue(find(diet, StepCounterFragment.class.getName()).isVisible());
        // Back removes the diet page rather than finishing the activity.
        assertFalse(diet.isFinishing());

        MainActivity1 me = start(3);
        // The Settings row replaces the Me fragment with the secondary settings page.
        me.findViewById(R.id.setting_btn_setting).performClick();
        assertTrue(find(me, SettingSecondaryFragment.class.getName()).isVisible());
        assertFalse(find(me, SettingFragment.class.getName()).isVisible());

        MainActivity1 report = start(2);
        // Tab 2 keeps the walk fragment visible and starts ReportActivity over it; Robolectric
        // records that start as the next started activity.
        assertTrue(find(report, StepCounterFragment.class.getName()).isVisible());
        assertEquals(ReportActivity.class.getName(),
                Shadows.shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    private static MainActivity1 start(int tab) {
        Intent intent = MainActivity1.createIntent(RuntimeEnvironment.getApplication(), tab);
        return Robolectric.buildActivity(MainActivity1.class, intent).setup().get();
    }

    private static Fragment find(MainActivity1 activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
