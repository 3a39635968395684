package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.iwgang.countdownview.CountdownView;

import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The plan's cool-down dialog over TaskManager's rest, with ads that never fill. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {

    private static final long MINUTE = 60_000L;

    @Test
    public void showsTheRestLeftAndASpeedUpTapGrantsNothingWithoutAnAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskManager tasks = TaskManager.getInstance();
        tasks.init(activity);
        tasks.checkCompletion(); // a training done: the rest starts
        long rest = tasks.getRestTimeLeft();
        assertTrue(rest > 100 * MINUTE);

        AdDialog dialog = new AdDialog(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();

        CountdownView countdown = dialog.findViewById(R.id.count_down_text);
        assertTrue(Math.abs(countdown.getRemainTime() - rest) < MINUTE);
        View speed = dialog.findViewById(R.id.btn_speed);
        assertEquals(View.VISIBLE, speed.getVisibility());

        dialog.findViewById(R.id.sel_container).performClick();
        ShadowLooper.idleMainLooper();

        // no rewarded video filled: the rest keeps its length and the user is told to retry
        assertTrue(tasks.getRestTimeLeft() > rest - MINUTE);
        assertEquals(activity.getString(R.string.ad_retry), ShadowToast.getTextOfLatestToast());
        dialog.dismiss();
    }
}
