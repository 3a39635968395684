/*
 * Drives SplashActivity1's privacy consent and its exit after the splash ad. The helper builds the
 * activity, expects the consent line shown and clicks the checkbox, which opens a PrivacyDialog.
 * Declining keeps the activity and a dialog up without storing HAS_SHOW_PRIVACY. Agreeing stores
 * it, finishes and starts MainActivity1, after which a new splash hides the consent line. The last
 * test presets consent and IS_FIRST_SPLASH false, calls the private adListener's onAdFinish, and
 * expects the splash still to move on to MainActivity1.
 */
package com.dorvinia.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import java.lang.reflect.Field;

import com.walk.steps.mm.R;
import com.zenrevo.main.MainActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Ad;
import unnamed.AdCloseReason;
import unnamed.AdListenerAdapter;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivity1PrivacyTest {

    private SplashActivity1 uncheckConsent(ActivityController<SplashActivity1> controller) {
        SplashActivity1 activity = controller.setup().get();
        // On a start with empty preferences the consent line must be visible before the checkbox
        // is clicked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privacy_layout).getVisibility());
        activity.findViewById(R.id.splash_btn_checkbox).performClick();
        return activity;
    }

    @Test
    public void decliningKeepsTheUserOnTheConsent() {
        SplashActivity1 activity = uncheckConsent(Robolectric.buildActivity(SplashActivity1.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        dialog.findViewById(R.id.privacy_dialog_decline).performClick();
        // Three seconds of main-looper time run any timeout the decline posted, so the checks
        // below see its outcome rather than the state right after the click.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        // The timeout asks again instead of leaving, and consent is not recorded.
        assertFalse(activity.isFinishing());
        // Whichever dialog was shown last must be showing, so after the timeout a consent dialog
        // is up again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // false is the default, so a missing key counts as no consent just as a stored false does.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("HAS_SHOW_PRIVACY", false));
    }

    @Test
    public void acceptingRecordsConsentAndGoesToMain() {
        SplashActivity1 activity = uncheckConsent(Robolectric.buildActivity(SplashActivity1.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_agree).performClick();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
        // Consent lands in the default shared preferences, which the next splash reads to hide the
        // consent line.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("HAS_SHOW_PRIVACY", false));

        // A later start shows no consent line.
        SplashActivity1 again = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.privacy_layout).getVisibility());
    }

    @Test
    public void failedAttachOfTheSplashAdStillGoesToMain() throws Exception {
        // Consent given earlier and not the first splash: the cold-start ad listener is added.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("HAS_SHOW_PRIVACY", true).putBoolean("IS_FIRST_SPLASH", false).commit();
        SplashActivity1 activity = Robolectric.buildActivity(SplashActivity1.class).setup().get();

        // The SDK reports the ad ready (the stand-in never does, so its callback is called here):
        // attachAd cancels the timeout and attaches, and the stand-in's attach fails with onAdFail.
        Field field = SplashActivity1.class.getDeclaredField("adListener");
        // adListener is private and reached by reflection; it must have been set during setup for
        // the call below to reach the listener.
        field.setAccessible(true);
        ((AdListenerAdapter) field.get(activity)).onAdFinish(1003, new AdCloseReason(), true, new Ad(1003));
        // Three seconds of main-looper time let the work after the ad event, including any posted
        // fallback, run before the checks.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The message names the expectation when no activity was started.
        assertTrue("the splash must leave for main after the ad fails", next != null);
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
