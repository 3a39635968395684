package unnamed;

import android.content.Context;

import com.cytarel.reminder.db.StepTable;
import com.quadavel.base.MainApp;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.controller.JiController;
import com.zenrevo.feetstep.StepUtilsKt;

/**
 * What the home guide, the rest dialog and the coin page may steer the user to: the turntable or
 * the scratch card once their data is ready on a trusted clock, the step-goal guide once today's
 * steps reach the goal, and the step match while the network (its server) can be reached.
 * Silent checks: unlike the activities' own jump checks, they show no toast.
 */
public final class StepMatchChecker {

    private StepMatchChecker() {
    }

    public static boolean isWheelMatched() {
        JiController controller = JiController.getsInstance();
        return controller.isTimeCorrect() && controller.getTurntableManager() != null
                && controller.getTurntableManager().isInitSuccess();
    }

    public static boolean isScratchMatched() {
        JiController controller = JiController.getsInstance();
        return controller.isTimeCorrect() && controller.getScratchCardManager() != null
                && controller.getScratchCardManager().isInitSuccess();
    }

    public static boolean isStepReached() {
        Context context = MainApp.getAppContext();
        return StepTable.getInstance(context).getTodayRecord().steps
                >= StepUtilsKt.getStepObjective(context);
    }

    public static boolean canJoin() {
        return NetworkUtils.isNetworkAvailable(MainApp.getAppContext());
    }

    public static boolean canJump() {
        return canJoin();
    }

    public static boolean canEnterMatch() {
        return canJoin();
    }
}
