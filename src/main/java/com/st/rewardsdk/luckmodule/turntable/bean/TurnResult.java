/*
 * Immutable entry of the wheel table held by TurntableData; position, not the list index, is what
 * a draw returns and what chip counts are stored under.
 */
package com.st.rewardsdk.luckmodule.turntable.bean;

/**
 * One wheel position: its kind, its coin range and its draw weight.
 */
public class TurnResult {
    private final TurnResultType turnResultType;
    private final int position;
    private final int minCoin;
    private final int maxCoin;
    /**
     * Share of the draw among the open positions, with negatives counted as 0; in the manager's
     * table 30 of 100 is a 30% chance.
     */
    private final int weight;

    public TurnResult(TurnResultType turnResultType, int position, int minCoin, int maxCoin, int weight) {
        this.turnResultType = turnResultType;
        this.position = position;
        this.minCoin = minCoin;
        this.maxCoin = maxCoin;
        this.weight = weight;
    }

    public TurnResultType getTurnResultType() {
        return turnResultType;
    }

    public int getPosition() {
        return position;
    }

    public int getMinCoin() {
        return minCoin;
    }

    public int getMaxCoin() {
        return maxCoin;
    }

    public int getWeight() {
        return weight;
    }
}
