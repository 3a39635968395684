/*
 * Drives the step-match flow end to end. The main screen's Walk tab loads periods from a local
 * server, and the step-match screen is opened from its button. Joining the next period through the
 * confirm screen then deducts the entry coins and records the join. pointedAt supplies a Context
 * whose resources answer the server address setting with a given URL, and the module test reuses
 * it. The SDK's process-wide reply cache is reset by reflection, and the SDK context is swapped,
 * then restored in finally with the server stopped.
 */
package com.zentafen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.st.rewardsdk.controller.JiController;
import com.walk.steps.mm.R;
import com.zenrevo.main.MainActivity1;
import com.zentafen.dialog.JoinMachActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import unnamed.CacheStore;
import unnamed.SdkManager;
import unnamed.StepMatchServer;

@RunWith(RobolectricTestRunner.class)
public class StepMatchActivityTest {

    /** The application, with the setting step_match_server_url pointing at the given address. */
    static Context pointedAt(final String url) {
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // The Resources is built over the application's own assets, metrics and configuration, so
        // every other string still resolves as usual; only getString for step_match_server_url
        // answers with url.
        final Resources pointed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.step_match_server_url ? url : super.getString(id);
            }
        };
        // Only getResources is overridden and everything else delegates to the application, so
        // code reading strings through this context sees the redirected address.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return pointed;
            }
        };
    }

    @Test
    public void theWalkTabLoadsTheStandInsPeriodsAndJoiningThe8000MatchTakesTheEntryCoins() throws Exception {
        StepMatchServer server = StepMatchServer.start(0);
        Context setting = SdkManager.getInstance().context;
        // the reply cache is process-wide: start from an empty one, so the Walk tab asks this server
        Field cache = SdkManager.class.getDeclaredField("cacheStore");
        // setAccessible is required because cacheStore is not public.
        cache.setAccessible(true);
        cache.set(SdkManager.getInstance(), new CacheStore());
        try {
            SdkManager.getInstance().context = pointedAt("http://127.0.0.1:" + server.getPort() + "/step_match");
            MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
            // the Walk tab's module loads the periods; its card shows them 300 ms after the reply
            for (int i = 0; i < 100 && !JiStepMatchModule.isLayoutInflated(); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            StepMatchManager manager = StepMatchManager.getInstance();
            int next = manager.getNextPeriod();
            // The next period must follow the current one by exactly 1, and the current period's
            // match at index 2 must carry today's date, compared in yyyy-MM-dd form in the default
            // time zone.
            assertEquals(manager.getCurrentPeriod() + 1, next);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                    StepMatchBean.formatDate(manager.getMatchByPeriod(manager.getCurrentPeriod(), 2).getPeriodDate()));

            main.findViewById(R.id.btn).performClick();
            // Under Robolectric the click only records the intent, so the intent is taken from the
            // main activity's shadow and used to build StepMatchActivity.
            StepMatchActivity screen = Robolectric.buildActivity(StepMatchActivity.class,
                    Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            // nothing joined yet: the header offers the next period
            assertEquals(main.getString(R.string.match_period_number, next),
                    ((TextView) screen.findViewById(R.id.head_period)).getText().toString());

            // Adding the difference from the current gain sets the balance to exactly 1500; the
            // later check for 500 means the join costs 1000 coins.
            JiController.getsInstance().addCoin(1500 - JiController.getsInstance().getGainCoin());
            // Switching to tab_2 and tapping next_unjoin_ly records an intent for the confirm
            // screen, which is then built from that intent and confirmed.
            screen.findViewById(R.id.tab_2).performClick();
            screen.findViewById(R.id.next_unjoin_ly).performClick();
            Intent confirm = Shadows.shadowOf(screen).getNextStartedActivity();
            Robolectric.buildActivity(JoinMachActivity.class, confirm).setup().get()
                    .findViewById(R.id.join_match_confirm).performClick();

            assertEquals(500, JiController.getsInstance().getGainCoin());
            // hasRecord(next, 2) ties the join to the next period at index 2.
            assertTrue(manager.hasRecord(next, 2));
            // the joined period no longer offers the paid join card
            assertEquals(View.GONE, screen.findViewById(R.id.next_unjoin_ly).getVisibility());
        } finally {
            SdkManager.getInstance().context = setting;
            server.stop();
        }
    }
}
