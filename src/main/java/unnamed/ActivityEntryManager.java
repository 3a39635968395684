package unnamed;

/**
 * Picks the activity the coin header advertises, in the same order as the home guide: the
 * turntable when it can be played, else the scratch card, else the step match.
 */
public final class ActivityEntryManager {

    public static final int ENTRY_NONE = 0;
    public static final int ENTRY_TURNTABLE = 1;
    public static final int ENTRY_SCRATCH = 2;
    public static final int ENTRY_STEP_MATCH = 3;

    private static final ActivityEntryManager INSTANCE = new ActivityEntryManager();

    private ActivityEntryManager() {
    }

    public static ActivityEntryManager getInstance() {
        return INSTANCE;
    }

    public int getEntryType() {
        if (StepMatchChecker.isWheelMatched()) return ENTRY_TURNTABLE;
        if (StepMatchChecker.isScratchMatched()) return ENTRY_SCRATCH;
        if (StepMatchChecker.canEnterMatch()) return ENTRY_STEP_MATCH;
        return ENTRY_NONE;
    }
}
