package unnamed;

/**
 * Totals of one match type over the joined records, shown in the history header.
 */
public class StepMatchSummary extends StepMatchRecord {

    /** Periods joined. */
    public int joinedCount;

    /** Most steps walked on a checked period's day. */
    public long maxSteps;

    /** Coins collected from won periods. */
    public long totalCoins;

    /** Largest single period reward collected. */
    public long maxCoins;
}
