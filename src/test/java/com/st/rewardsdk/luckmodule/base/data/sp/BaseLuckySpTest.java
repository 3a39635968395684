/*
 * Checks BaseLuckySp's storage through a small subclass, Sp, whose no-clear preferences file is
 * lucky_test. Sp writes an int under getKey(key) as encodeInt(value). A new instance must read the
 * value back, an unknown key must give the encoded default 0, and the raw file must hold neither
 * the plain key nor the plain number.
 */
package com.st.rewardsdk.luckmodule.base.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BaseLuckySpTest {

    static class Sp extends BaseLuckySp {
        Sp(Context context) {
            super(context);
        }

        @Override
        protected String getModleNoClearSpFileName() {
            return "lucky_test";
        }

        void putCount(String key, int value) {
            getModleNoClearSp().putString(getKey(key), encodeInt(value));
        }

        int count(String key) {
            // The default is encoded as well, so decodeToInt always gets a value in the stored
            // form, even when the key is absent.
            return decodeToInt(getModleNoClearSp().getString(getKey(key), encodeInt(0)));
        }
    }

    /** The lucky stores keep values under encrypted keys, readable again by a new store. */
    @Test
    public void keepsEncryptedValuesUnderEncryptedKeys() {
        Context app = RuntimeEnvironment.getApplication();
        new Sp(app).putCount("card_count", 7);

        assertEquals(7, new Sp(app).count("card_count"));
        assertEquals(0, new Sp(app).count("other"));
        SharedPreferences raw = app.getSharedPreferences("lucky_test", Context.MODE_PRIVATE);
        assertFalse(raw.contains("card_count"));
        assertFalse(raw.getAll().containsValue("7"));
    }
}
