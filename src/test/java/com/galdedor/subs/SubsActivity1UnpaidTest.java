/*
 * Opens SubsActivity1 from the b_me_plan entrance and clicks the one-purchase button. With billing
 * answering unpaid, the paywall must stay open, no activity may start and BillingManager must
 * still report no VIP.
 */
package com.galdedor.subs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import unnamed.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class SubsActivity1UnpaidTest {

    @Test
    public void aPurchaseOfThePersonalPlanNeverUnlocksIt() {
        // key_from is set to b_me_plan, so the paywall is exercised as opened from the personal
        // plan entrance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubsActivity1.class)
                .putExtra("key_from", "b_me_plan");
        SubsActivity1 activity = Robolectric.buildActivity(SubsActivity1.class, intent).setup().get();

        activity.findViewById(R.id.subs_one_btn).performClick();

        // Billing answers unpaid: the paywall stays, no plan or course opens, the user is no VIP.
        assertFalse(activity.isFinishing());
        // Null means no activity start at all was recorded after the click, neither plan nor
        // course.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(BillingManager.getInstance().isVip());
    }
}
