/*
 * Checks that the consent written by markPrivacyAgreed is still read as true after init is called
 * again on the same application context.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDataManagerTest {

    @Test
    public void privacyConsentSurvivesARestartOfTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        AppDataManager.init(context);
        // A fresh Robolectric application has no consent stored, so the first read is false.
        assertFalse(AppDataManager.getInstance().hasAgreedPrivacy());
        AppDataManager.getInstance().markPrivacyAgreed();

        AppDataManager.init(context);
        assertTrue(AppDataManager.getInstance().hasAgreedPrivacy());
    }
}
