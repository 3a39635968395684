/*
 * The constructor parses the rounds, amounts and rewards from the config strings; isValid reports
 * whether rounds and amounts came through. Daily progress lives in ScratchCardSp: current round,
 * cards passed per round and in total, the round's finish time and the daily-reward status.
 * checkDataNeedToUpdate hands the daily check to it. getResult draws a card without counting it,
 * and finishScratch counts it afterwards; both refuse when no free scratch is left.
 * getFreeScratchCount first moves to the next round once the current one is used up and its wait
 * is over.
 */
package com.st.rewardsdk.luckmodule.scratchcard.data;

import android.content.Context;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.luckmodule.scratchcard.ab.ScratchCardAB;
import com.st.rewardsdk.luckmodule.scratchcard.bean.SDailyReward;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchCardResult;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchMoney;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchReward;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Scratch-card rules over the config, the A/B values and the storage. A day holds rounds of free
 * cards ("rounds": num cards, then wait seconds before the next round), at most maxScratchFreeNum
 * in all. A card shows one of the "moneys" drawn by weight; a limited amount is shown but pays
 * the unit reward (the smallest amount). Every gift-position-th card also carries a gift box.
 */
public class ScratchCardData implements IScratchCardData {
    private static final String TAG = "LuckyController_ScratchCardManager";
    private final Context mContext;
    private final ScratchCardConfig mConfig;
    private final ScratchCardAB mAB;
    private final ScratchCardSp mSp;
    private final int mAbBeanId;
    /**
     * Each entry is {num, wait seconds}; the list index is the round number kept in storage.
     */
    private final List<int[]> mRounds = new ArrayList<>();
    private final List<ScratchMoney> mMoneys = new ArrayList<>();
    private final List<ScratchReward> mRewards = new ArrayList<>();
    private final Random mRandom = new Random();

    public ScratchCardData(Context context, ScratchCardConfig config, ScratchCardAB ab, ScratchCardSp sp, int abBeanId) {
        mContext = context;
        mConfig = config;
        mAB = ab;
        mSp = sp;
        mAbBeanId = abBeanId;
        // A single try covers all three arrays, so an error keeps what was parsed before it and
        // leaves the rest empty.
        try {
            JSONArray rounds = new JSONArray(config.getRoundsStr());
            for (int i = 0; i < rounds.length(); i++) {
                JSONObject round = rounds.getJSONObject(i);
                mRounds.add(new int[]{round.optInt("num"), round.optInt("wait")});
            }
            JSONArray moneys = new JSONArray(config.getMoneysStr());
            for (int i = 0; i < moneys.length(); i++) {
                mMoneys.add(new ScratchMoney(moneys.getJSONObject(i)));
            }
            JSONArray rewards = new JSONArray(config.getRewardsStr());
            for (int i = 0; i < rewards.length(); i++) {
                mRewards.add(new ScratchReward(context, rewards.getJSONObject(i)));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad scratch card config: " + e);
        }
    }

    /**
     * Whether the config gave rounds and amounts to play with.
     */
    public boolean isValid() {
        return !mRounds.isEmpty() && !mMoneys.isEmpty();
    }

    @Override
    public void checkDataNeedToUpdate(ScratchCardDataChangeCallback dataChangeCallback) {
        mSp.checkDataNeedToUpdate(dataChangeCallback);
    }

    @Override
    public int getPositionRewardGiftBox() {
        // Integer division turns a percentage into "every N-th card": 30 gives 3, 100 or more
        // gives 1, and 0 or below gives 0, meaning no gift boxes.
        int percent = mAB.getGoldProbabilityGift();
        return percent <= 0 ? 0 : Math.max(1, 100 / percent);
    }

    @Override
    public int getPositionRewardVideo() {
        int percent = mAB.getGoldProbabilityForceAd();
        // The same rule as for gifts, but 0 also when the force-ad switch is off.
        return !mAB.getGoldForceAdSwitch() || percent <= 0 ? 0 : Math.max(1, 100 / percent);
    }

    @Override
    public int getPositionRewardDialog() {
        return getDailyRewardData().getDailyCount();
    }

    /**
     * Sums num over all rounds and caps it by the config: rounds of 5, 5 and 10 with a maximum of
     * 15 give 15.
     */
    private int getDailyCount() {
        int sum = 0;
        for (int[] round : mRounds) {
            sum += round[0];
        }
        return Math.min(sum, mConfig.getMaxScratchFreeNum());
    }

    /**
     * Advances only when a later round exists, the current round's cards are all passed and the
     * wait has run out; the last round never advances.
     */
    private void advanceRoundIfDue() {
        int round = mSp.getCurrentRound();
        if (round < mRounds.size() - 1 && mSp.getRoundPassScratch(round) >= mRounds.get(round)[0]
                && getNextRoundRemainTime() == 0) {
            updateRound();
        }
    }

    @Override
    public int getFreeScratchCount() {
        advanceRoundIfDue();
        int round = getCurrentRound();
        // This guard applies when stored progress points past the configured rounds.
        if (round >= mRounds.size()) {
            return 0;
        }
        // Round num 5 with 3 passed leaves 2; a day of 15 with 14 passed leaves 1; the result is
        // 1.
        int leftInRound = mRounds.get(round)[0] - mSp.getRoundPassScratch(round);
        int leftToday = getDailyCount() - getPassScratchCount();
        return Math.max(0, Math.min(leftInRound, leftToday));
    }

    @Override
    public SDailyReward getDailyRewardData() {
        // unit is the smallest amount, limited ones included; max counts only amounts that are not
        // limited. Amounts 10, 50 (limited) and 30 give unit 10 and max 30, so 15 cards promise
        // 450. No amounts give 0 for both.
        int unit = Integer.MAX_VALUE;
        int max = 0;
        for (ScratchMoney money : mMoneys) {
            unit = Math.min(unit, money.getMoney());
            if (!money.isRewardLimited()) {
                max = Math.max(max, money.getMoney());
            }
        }
        if (unit == Integer.MAX_VALUE) {
            unit = 0;
        }
        return new SDailyReward(getDailyCount(), unit, max * getDailyCount());
    }

    @Override
    public List<ScratchReward> getRewardsToShow() {
        // mRewards is filled only in the constructor, and callers get a read-only view.
        return Collections.unmodifiableList(mRewards);
    }

    @Override
    public int getCurrentRound() {
        return mSp.getCurrentRound();
    }

    @Override
    public void updateRound() {
        mSp.setCurrentRound(mSp.getCurrentRound() + 1);
        // Clearing the finish time keeps the new round from being treated as waiting.
        mSp.setRoundFinishTime(0);
    }

    @Override
    public int getAbBeanId() {
        return mAbBeanId;
    }

    @Override
    public boolean isCanFreeScratch() {
        return getFreeScratchCount() > 0;
    }

    @Override
    public long getNextRoundRemainTime() {
        long finish = mSp.getRoundFinishTime();
        int round = mSp.getCurrentRound();
        // A finish time of 0 means the current round is not finished, so there is no wait.
        if (finish == 0 || round >= mRounds.size()) {
            return 0;
        }
        // A 600-second wait for a round finished at time t ends at t plus 600000 ms; before then
        // the rest is returned, and 0 after.
        long remain = finish + mRounds.get(round)[1] * 1000L - System.currentTimeMillis();
        return Math.max(0, remain);
    }

    @Override
    public int getPassScratchCount() {
        return mSp.getPassFreeScratch();
    }

    @Override
    public long checkDailyRewarded() {
        SDailyReward daily = getDailyRewardData();
        // Pays 0 when the reward was already marked in storage or the day's cards are not all
        // scratched; otherwise it stores and returns the unit coin.
        if (mSp.getDailyRewardedStatus() > 0 || getPassScratchCount() < daily.getDailyCount()) {
            return 0;
        }
        mSp.setDailyRewardedStatus(daily.getUnitRewardCoin());
        return daily.getUnitRewardCoin();
    }

    @Override
    public boolean isTodayFinishScratch() {
        return getPassScratchCount() >= getDailyCount();
    }

    @Override
    public ScratchCardResult finishScratch(ScratchCardResult result) {
        // When no free scratch is left, nothing is recorded and null is returned.
        if (result == null || !isCanFreeScratch()) {
            return null;
        }
        // The round is read before counting, so this card counts toward the round it was drawn in.
        int round = getCurrentRound();
        mSp.addPassFreeScratch();
        int passed = mSp.addRoundPassScratch(round);
        mSp.recordLastGetMoney(result.getRewardMoney());
        // Reaching the round's num starts its wait, which getNextRoundRemainTime measures from
        // here.
        if (passed >= mRounds.get(round)[0]) {
            mSp.setRoundFinishTime(System.currentTimeMillis());
        }
        return result;
    }

    @Override
    public int getPositionList() {
        // Index of the first reward that pays coins, or 0 when none pays.
        for (int i = 0; i < mRewards.size(); i++) {
            if (mRewards.get(i).getRewardCoin() > 0) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public ScratchCardResult getResult() {
        if (!isCanFreeScratch()) {
            return null;
        }
        // Negative weights count as 0; when all are 0 no card can be drawn.
        int total = 0;
        for (ScratchMoney money : mMoneys) {
            total += Math.max(0, money.getWeight());
        }
        if (total <= 0) {
            return null;
        }
        // Weights 5, 3 and 2 give a total of 10; a pick of 6 leaves 1 after the first amount and
        // -2 after the second, so the second amount is chosen.
        int pick = mRandom.nextInt(total);
        ScratchMoney chosen = mMoneys.get(mMoneys.size() - 1);
        for (ScratchMoney money : mMoneys) {
            pick -= Math.max(0, money.getWeight());
            if (pick < 0) {
                chosen = money;
                break;
            }
        }
        // The show count is kept at draw time, whether or not the card is later finished.
        mSp.addMoneyShowCount(chosen);
        ScratchReward reward = new ScratchReward();
        reward.setRewardCoin(chosen.isRewardLimited() ? getDailyRewardData().getUnitRewardCoin() : chosen.getMoney());
        int giftEvery = getPositionRewardGiftBox();
        // The card about to be scratched is number passed+1: with a gift every 3 and 2 already
        // passed, this third card carries the gift.
        boolean gift = giftEvery > 0 && (getPassScratchCount() + 1) % giftEvery == 0;
        return new ScratchCardResult(chosen, reward, gift);
    }
}
