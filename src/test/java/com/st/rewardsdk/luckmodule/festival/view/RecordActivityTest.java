package com.st.rewardsdk.luckmodule.festival.view;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.festival.view.net.callback.InviteListCallback;
import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The invite record screen fills its totals and list from the invite server's answer. The server's
 * stand-in only ever refuses (it queues onError on the main looper), so the answer is handed to the
 * screen's own request callback, taken from that queued message before it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void answerWithoutUserListShowsTheFirstRewardOnly() throws Exception {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The tap on refresh asks again; the answer is still pending on the main looper.
        activity.findViewById(R.id.refresh).performClick();
        // Nobody has joined yet: a count and no user list.
        pendingInviteListCallback().onSuccess(new Gson().fromJson("{\"userNum\":0}", InviteData.class));

        assertEquals("56.00元", text(activity, R.id.record_redpaper_current_money));
        assertEquals("0 people", text(activity, R.id.record_redpaper_invite_count));
        assertEquals("0.00元", text(activity, R.id.record_redpaper_reward));
        // Only the fixed first-reward row.
        RecyclerView list = activity.findViewById(R.id.record_redpaper_rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** The callback of the request ShareActivityApiMgr.getInviteList has queued its answer for. */
    private static InviteListCallback pendingInviteListCallback() throws IllegalAccessException {
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            Runnable posted = m.getCallback();
            for (Field field : posted == null ? new Field[0] : posted.getClass().getDeclaredFields()) {
                if (InviteListCallback.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return (InviteListCallback) field.get(posted);
                }
            }
        }
        throw new AssertionError("no invite-list request pending");
    }

    private static String text(RecordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
