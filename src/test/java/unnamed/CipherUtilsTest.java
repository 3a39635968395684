package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    /** Stored keys, values and store names come back as they went in, whatever their text. */
    @Test
    public void roundTrips() throws Exception {
        for (String plain : new String[]{"", "coooon", "12345", "[{\"money\":3.5}]", "刮刮卡 ✓"}) {
            String encrypted = CipherUtils.encrypt(plain, "UTF-8");
            assertEquals(plain, CipherUtils.decrypt(encrypted, "UTF-8"));
        }
    }

    /** A key is looked up by encrypting it again, and store names become file names. */
    @Test
    public void isDeterministicAndSafeInFileNames() throws Exception {
        String name = "lucky_festival_sp_" + "x".repeat(40);
        String encrypted = CipherUtils.encrypt(name, "UTF-8");
        assertEquals(encrypted, CipherUtils.encrypt(name, "UTF-8"));
        assertNotEquals(name, encrypted);
        assertTrue(encrypted, encrypted.matches("[A-Za-z0-9_-]+"));
    }
}
