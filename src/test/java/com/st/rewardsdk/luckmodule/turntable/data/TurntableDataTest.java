/*
 * Robolectric tests of TurntableData over a TurntableSp store and three wheel positions, with a
 * seeded Random. Free turns run out first, then reward turns. The wheel only ever stops on a
 * configured position, and never where it would complete the last chip.
 */
package com.st.rewardsdk.luckmodule.turntable.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TurntableDataTest {
    /**
     * The second argument of each result is its wheel position: 0, 3 and 6.
     */
    private static final List<TurnResult> POSITIONS = Arrays.asList(
            new TurnResult(TurnResultType.HUAWEI_PIECE, 0, 0, 0, 50),
            new TurnResult(TurnResultType.RANDOM_COINS, 3, 10, 20, 10),
            new TurnResult(TurnResultType.GIFT_BOX, 6, 0, 0, 10));

    @Test
    public void freeTurnsRunOutThenVideoTurnsThenNone() {
        // The 2 and 1 here come out as two free turns and then one reward turn, as the loop and
        // the checks below show.
        TurntableData data = new TurntableData(new TurntableSp(RuntimeEnvironment.getApplication()),
                POSITIONS, 2, 1, new Random(1));
        data.checkDataNeedToUpdate();
        for (int i = 0; i < 2; i++) {
            assertTrue(data.isCanFreeTurntableTurn());
            data.finishTurntableOneTime(3);
        }
        assertFalse(data.isCanFreeTurntableTurn());
        assertEquals(0, data.getShowFreeTurnNum());
        assertTrue(data.isCanRewardTurntableTurn());
        data.finishTurntableOneTime(3);
        assertFalse(data.isCanRewardTurntableTurn());
    }

    @Test
    public void wheelStopsOnlyOnConfiguredPositionsAndNeverOnTheLastChip() {
        TurntableSp sp = new TurntableSp(RuntimeEnvironment.getApplication());
        TurntableData data = new TurntableData(sp, POSITIONS, 2, 1, new Random(7));
        data.checkDataNeedToUpdate();
        // Chip 0 is set one short of MAX_CHIP, so stopping on position 0 would complete it; none
        // of 200 draws may stop there.
        sp.setChip(0, TurntableData.MAX_CHIP - 1);
        for (int i = 0; i < 200; i++) {
            int position = data.getTurntableResultPosition();
            assertTrue(position == 3 || position == 6);
        }
    }
}
