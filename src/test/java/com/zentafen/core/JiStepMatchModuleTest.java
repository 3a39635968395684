/*
 * Checks that the step-match card registers its network broadcast receiver only while it is
 * attached, across two attach and detach cycles. The SDK's context is pointed at a local
 * step-match server, and the card is added to an activity's content view. The main looper is then
 * pumped until the card reports its layout inflated. NetworkBroadcast receivers registered with
 * the application are counted after each add and remove. The SDK context is restored and the
 * server stopped in finally, since both outlive the test.
 */
package com.zentafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import unnamed.SdkManager;
import unnamed.StepMatchServer;

@RunWith(RobolectricTestRunner.class)
public class JiStepMatchModuleTest {

    /**
     * Counts only receivers of the module's NetworkBroadcast type among all those registered with
     * the Robolectric application, so receivers the activity itself registers cannot upset the 0
     * and 1 expectations.
     */
    private static int networkReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof JiStepMatchModule.NetworkBroadcast) count++;
        }
        return count;
    }

    @Test
    public void theCardCanBeAddedAndRemovedTwiceListeningToTheNetworkOnlyWhileAttached() throws Exception {
        StepMatchServer server = StepMatchServer.start(0);
        Context setting = SdkManager.getInstance().context;
        try {
            // The address comes from pointedAt, so the module's request goes to the server's
            // reported port instead of the configured address.
            SdkManager.getInstance().context = StepMatchActivityTest.pointedAt("http://127.0.0.1:" + server.getPort() + "/step_match");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            JiStepMatchModule module = new JiStepMatchModule(activity);
            content.addView(module);
            // the card shows the loaded periods 300 ms after the reply
            for (int i = 0; i < 100 && !JiStepMatchModule.isLayoutInflated(); i++) {
                // Sleeping gives the server thread real time to answer, while idleFor advances the
                // paused main looper's clock so delayed posts run; the loop stops after 100
                // rounds, about 5 s of each.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(JiStepMatchModule.isLayoutInflated());
            assertEquals(1, networkReceivers());
            content.removeView(module);
            assertEquals(0, networkReceivers());
            // shown again (as when its tab is rebuilt): the second removal must not unregister twice
            content.addView(module);
            // The count while attached again is captured first and checked only after the removal,
            // so one run verifies both the second registration and a single unregistration.
            int listeningAgain = networkReceivers();
            content.removeView(module);
            assertEquals(1, listeningAgain);
            assertEquals(0, networkReceivers());
        } finally {
            SdkManager.getInstance().context = setting;
            server.stop();
        }
    }
}
