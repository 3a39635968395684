/*
 * Applies the wheel table to the counts in TurntableSp: the eligibility methods compare the day's
 * passed turns with the free and reward limits, getTurntableResultPosition draws, and
 * finishTurntableOneTime records the result. Draws and finishes check no limit, so callers ask the
 * can-turn methods first, and checkDataNeedToUpdate should run first so a new day starts from
 * zero.
 */
package com.st.rewardsdk.luckmodule.turntable.data;

import com.st.rewardsdk.luckmodule.turntable.bean.DailyReward;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResult;
import com.st.rewardsdk.luckmodule.turntable.bean.TurnResultType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Turntable rules: a day has freeTurns free turns and then rewardTurns turns unlocked by a video.
 * The wheel stops on a position drawn by weight; a chip position whose chips reached
 * MAX_CHIP - 1 is left out, so the last chip of a phone is never won on the wheel.
 */
public class TurntableData {
    public static final int MAX_CHIP = 10;
    private final TurntableSp mSp;
    private final List<TurnResult> mPositions;
    private final int mFreeTurns;
    private final int mRewardTurns;
    private final Random mRandom;

    public TurntableData(TurntableSp sp, List<TurnResult> positions, int freeTurns, int rewardTurns, Random random) {
        mSp = sp;
        // Copied, so later changes to the caller's list do not alter the wheel; getPositions hands
        // out a read-only view.
        mPositions = new ArrayList<>(positions);
        mFreeTurns = freeTurns;
        mRewardTurns = rewardTurns;
        mRandom = random;
    }

    public List<TurnResult> getPositions() {
        return Collections.unmodifiableList(mPositions);
    }

    public void checkDataNeedToUpdate() {
        mSp.checkDataNeedToUpdate();
    }

    public DailyReward getDailyRewardData() {
        int max = 0;
        for (TurnResult result : mPositions) {
            if (result.getTurnResultType() == TurnResultType.RANDOM_COINS) {
                max = Math.max(max, result.getMaxCoin());
            }
        }
        int count = mFreeTurns + mRewardTurns;
        // Largest coin slot times all turns: with the manager's table, 300 × (20 + 10) = 9000.
        return new DailyReward(count, max * count);
    }

    public int getALLPassTurnNum() {
        return mSp.getPassTurn();
    }

    public int getShowFreeTurnNum() {
        // Clamped so it stays 0 during reward turns: 23 passed of 20 free gives 0, not -3.
        return Math.max(0, mFreeTurns - mSp.getPassTurn());
    }

    public boolean isCanFreeTurntableTurn() {
        return mSp.getPassTurn() < mFreeTurns;
    }

    public boolean isCanRewardTurntableTurn() {
        // Also true while free turns remain, since the bound covers both kinds.
        return mSp.getPassTurn() < mFreeTurns + mRewardTurns;
    }

    public int getRewardNumByPosition(int position) {
        return mSp.getChip(position);
    }

    private boolean isChip(TurnResult result) {
        return result.getTurnResultType() == TurnResultType.HUAWEI_PIECE
                || result.getTurnResultType() == TurnResultType.IPHONE_PIECE;
    }

    public int getTurntableResultPosition() {
        int total = 0;
        List<TurnResult> open = new ArrayList<>();
        for (TurnResult result : mPositions) {
            if (isChip(result) && mSp.getChip(result.getPosition()) >= MAX_CHIP - 1) {
                continue;
            }
            open.add(result);
            total += Math.max(0, result.getWeight());
        }
        // Weighted draw: with weights 5, 30, 10, 15, 5, 20, 5, 10 and a pick of 37, subtracting
        // gives 32, 2, then -8, so position 2 wins.
        int pick = total > 0 ? mRandom.nextInt(total) : 0;
        for (TurnResult result : open) {
            pick -= Math.max(0, result.getWeight());
            if (pick < 0) {
                return result.getPosition();
            }
        }
        // Reached only when no weight is positive: total is 0, pick stays 0 and never goes
        // negative, so the last open entry is returned, or 0 when none is open.
        return open.isEmpty() ? 0 : open.get(open.size() - 1).getPosition();
    }

    /**
     * Counts one turn; a chip position also adds one chip.
     */
    public void finishTurntableOneTime(int position) {
        mSp.setPassTurn(mSp.getPassTurn() + 1);
        for (TurnResult result : mPositions) {
            if (result.getPosition() == position && isChip(result)) {
                mSp.setChip(position, mSp.getChip(position) + 1);
            }
        }
    }

    public boolean isTurntableAutoOpen() {
        return mSp.isAutoOpen();
    }

    public void setTurntableAutoOpen(boolean autoOpen) {
        mSp.setAutoOpen(autoOpen);
    }
}
