package com.zenrevo.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.cytarel.earn.EarnFragment;
import com.cytarel.zhuan.StepCounterFragment;
import com.dorvinia.setting.SettingFragment;
import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's bottom tabs show their fragment and hide the others. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    @Test
    public void bottomTabsSwitchFragments() {
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.navigation);

        Fragment zhuan = find(activity, StepCounterFragment.class.getName());
        assertTrue(zhuan != null && zhuan.isVisible());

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

    private static Fragment find(MainActivity1 activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
