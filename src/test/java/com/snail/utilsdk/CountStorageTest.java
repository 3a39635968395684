/*
 * Robolectric checks of CountStorage, a named key-value store on the application context. Values
 * written through one instance are read back through new instances of the same name and stay apart
 * between names. A string set handed back to the caller is detached from the stored one.
 */
package com.snail.utilsdk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CountStorageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Each store name keeps its own values; a store opened again by name sees them. */
    @Test
    public void keepsValuesPerStoreName() {
        // Each write goes through a throwaway instance, so the reads below can only find the
        // values if they are kept by store name and not in the instance; getPreferences gives one
        // more store, which the reads keep apart from local_push.
        new CountStorage(app, "local_push").putString("key_msg_1", "a");
        CountStorage.getPreferences(app).putInt("key_back_main_count", 3);
        new CountStorage(app, "sp_step_match_key").putLong("t", 5L);

        assertEquals("a", new CountStorage(app, "local_push").getString("key_msg_1", ""));
        assertEquals("", new CountStorage(app, "sp_step_match_key").getString("key_msg_1", ""));
        assertEquals(3, CountStorage.getPreferences(app).getInt("key_back_main_count", 0));
        assertEquals(0, new CountStorage(app, "local_push").getInt("key_back_main_count", 0));
        assertEquals(5L, new CountStorage(app, "sp_step_match_key").getLong("t", 0L));

        // After remove the key is absent, so the null default comes back, not the empty string
        // used above.
        new CountStorage(app, "local_push").remove("key_msg_1");
        assertNull(new CountStorage(app, "local_push").getString("key_msg_1", null));
    }

    /** A set read back may be changed by the caller without changing what is stored. */
    @Test
    public void stringSetIsACopy() {
        CountStorage store = new CountStorage(app, "festival");
        store.putStringSet("names", new HashSet<>(Collections.singleton("a")), true);

        Set<String> names = store.getStringSet("names", null);
        // Changing the returned set must leave the stored set as {a}, which the second read
        // confirms.
        names.add("b");

        assertEquals(Collections.singleton("a"), store.getStringSet("names", null));
    }
}
