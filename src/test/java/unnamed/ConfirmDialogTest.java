/*
 * Checks ConfirmDialog's two buttons. A fresh dialog is built and shown for each button in turn,
 * with its description set from a string resource. Its yes and cancel callbacks record whether the
 * dialog is still showing when they run. After each click the dialog must be closed, and each
 * callback must already have seen it dismissed.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.walk.steps.mm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /** Each button closes the dialog first, then hands its answer to its own callback. */
    @Test
    public void yesAndCancelAnswerAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        for (int button : new int[]{R.id.btn_yes, R.id.btn_cancel}) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setDescText(R.string.ad_retry);
            // The actions are Kotlin function types, so the Java lambdas return Unit.INSTANCE.
            dialog.setYesAction(android.R.string.ok, v -> {
                answers.add("yes, showing " + dialog.isShowing());
                return Unit.INSTANCE;
            });
            dialog.setCancelAction(android.R.string.cancel, v -> {
                answers.add("cancel, showing " + dialog.isShowing());
                return Unit.INSTANCE;
            });
            dialog.show();
            assertEquals(activity.getString(R.string.ad_retry),
                    ((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString());

            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        // The order shows that the yes button ran only the yes callback and the cancel button only
        // the cancel callback.
        assertEquals(List.of("yes, showing false", "cancel, showing false"), answers);
    }
}
