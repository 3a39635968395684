package com.st.rewardsdk.luckmodule.scratchcard.bean;

/**
 * One card: the amount it shows and the reward it gives when scratched.
 */
public class ScratchCardResult {
    private final ScratchMoney rewardMoney;
    private final ScratchReward reward;
    private final boolean gift;

    public ScratchCardResult(ScratchMoney rewardMoney, ScratchReward reward, boolean gift) {
        this.rewardMoney = rewardMoney;
        this.reward = reward;
        this.gift = gift;
    }

    public ScratchMoney getRewardMoney() {
        return rewardMoney;
    }

    public ScratchReward getReward() {
        return reward;
    }

    /**
     * Whether a gift box comes with this card.
     */
    public boolean isGift() {
        return gift;
    }
}
