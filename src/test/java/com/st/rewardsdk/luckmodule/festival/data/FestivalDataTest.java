/*
 * Robolectric tests of FestivalData's daily card draw over a FestivalSp store, with the festival
 * window set relative to now. A seeded Random makes every draw repeat from run to run. The tests
 * cover one draw a day and never drawing the last missing card. They also cover clearing a day's
 * draw on a new day with one callback, and closing a festival whose end has passed.
 */
package com.st.rewardsdk.luckmodule.festival.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.st.rewardsdk.luckmodule.festival.bean.CollectCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FestivalDataTest {
    private static final long DAY = 24L * 3600 * 1000;

    private final FestivalSp sp = new FestivalSp(RuntimeEnvironment.getApplication());

    private FestivalData festival(long startOffset, long endOffset) {
        long now = System.currentTimeMillis();
        // The 1 and the Random seeded with 3 are passed as given; the fixed seed makes the cards
        // drawn the same on every run.
        return new FestivalData(sp, now + startOffset, now + endOffset, 1, new Random(3));
    }

    @Test
    public void oneWordADayAndTheLastMissingWordIsNeverDrawn() {
        FestivalData data = festival(-DAY, DAY);
        // Cards 1 to 3 held once each leave 4 as the only missing card, which no draw may give.
        sp.addCollectCardOf(1);
        sp.addCollectCardOf(2);
        sp.addCollectCardOf(3);
        CollectCard card = data.getTodayCollectionCard();
        assertNotNull(card);
        assertNotEquals(4, card.getKeyId());
        // The drawn card was already held once, so its count becomes 2; today is then drawn, and a
        // second draw the same day gives null.
        assertEquals(2, card.getCount());
        assertEquals(4, sp.getUnableCollectedId());
        assertNull(data.getTodayCollectionCard());
        for (int day = 0; day < 12; day++) {
            // resetData allows another draw, as on a new day; twelve such draws in a row never
            // give card 4.
            sp.resetData();
            assertNotEquals(4, data.getTodayCollectionCard().getKeyId());
        }
        assertEquals(0, sp.getCollectCardOf(4));
    }

    @Test
    public void aNewDayClearsTodaysDrawOnceAndTellsTheCallback() {
        FestivalData data = festival(-DAY, DAY);
        assertNotNull(data.getTodayCollectionCard());
        // A one-element array, so the anonymous callback can count into it.
        final int[] told = {0};
        FestivalDataChangeCallback callback = new FestivalDataChangeCallback() {
            @Override
            public void UpdateDayToNextDay() {
                told[0]++;
            }
        };
        // Nothing was opened before, so this first check is a new day.
        data.checkDataNeedToUpdate(callback);
        assertEquals(1, told[0]);
        assertFalse(sp.isTodayCollected());
        assertNotNull(data.getTodayCollectionCard());
        // A second check on the same day neither calls back nor clears today's draw, so the card
        // taken after the first check leaves none more.
        data.checkDataNeedToUpdate(callback);
        assertEquals(1, told[0]);
        assertNull(data.getTodayCollectionCard());
    }

    @Test
    public void anEndedFestivalIsClosedForGoodAndGivesNoCard() {
        FestivalData data = festival(-2 * DAY, -DAY);
        assertFalse(data.shouldShowFestival());
        assertNull(data.getTodayCollectionCard());
        // checkFestivalOver stores the over tag as 1, and that stored tag keeps even a festival
        // running now from being shown.
        data.checkFestivalOver();
        assertEquals(1, sp.getFestivalOverTag());
        assertFalse(festival(-DAY, DAY).shouldShowFestival());
    }
}
