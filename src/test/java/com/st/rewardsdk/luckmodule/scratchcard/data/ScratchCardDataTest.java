/*
 * Robolectric tests of ScratchCardData built from a JSON config read by ScratchCardConfig.parser.
 * The rounds give each round's card count and its wait, and maxScratchFreeNum caps the free cards
 * a day. Of the two money entries, one is flagged limit. Cards are drawn with getResult and spent
 * with finishScratch, then the daily cap, the coins paid and the wait between rounds are checked.
 */
package com.st.rewardsdk.luckmodule.scratchcard.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.st.rewardsdk.luckmodule.scratchcard.ab.ScratchCardAB;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchCardDataTest {

    private ScratchCardData data(String rounds, int max) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The arrays go in as strings holding JSON with unquoted keys, not as nested JSON arrays.
        JSONObject json = new JSONObject()
                .put("maxScratchFreeNum", max)
                .put("rounds", rounds)
                .put("moneys", "[{id:1,money:50,weight:1},{id:2,money:900,weight:1,limit:true}]")
                .put("rewards", "[]");
        ScratchCardData data = new ScratchCardData(context, ScratchCardConfig.parser(json),
                new ScratchCardAB(), new ScratchCardSp(context), 1);
        // Each new data object is checked for a new day once, with no callback, before the first
        // card is drawn.
        data.checkDataNeedToUpdate(null);
        return data;
    }

    @Test
    public void dailyLimitStopsCardsAndLimitedAmountPaysUnit() throws Exception {
        // Rounds of 2 and 5 cards hold 7 in all, but the daily cap of 3 ends scratching after the
        // third card.
        ScratchCardData data = data("[{num:2,wait:0},{num:5,wait:0}]", 3);
        for (int i = 0; i < 3; i++) {
            ScratchCardResult card = data.getResult();
            // A card that drew the limited 900 entry must pay 50 coins; any other card pays its
            // own money.
            int expected = card.getRewardMoney().isRewardLimited() ? 50 : card.getRewardMoney().getMoney();
            assertEquals(expected, card.getReward().getRewardCoin());
            data.finishScratch(card);
        }
        assertTrue(data.isTodayFinishScratch());
        assertFalse(data.isCanFreeScratch());
        assertNull(data.getResult());
        assertEquals(3, data.getPassScratchCount());
    }

    @Test
    public void nextRoundWaitsAfterRoundIsUsed() throws Exception {
        // The first round has one card and a wait of 1800; once it is used the next round is not
        // open yet, though the daily cap of 10 is far from reached.
        ScratchCardData data = data("[{num:1,wait:1800},{num:1,wait:0}]", 10);
        data.finishScratch(data.getResult());
        assertFalse(data.isCanFreeScratch());
        assertTrue(data.getNextRoundRemainTime() > 0);
        assertFalse(data.isTodayFinishScratch());
    }
}
