package unnamed;

/**
 * One row of the step-match history list: a joined period ({@code StepMatchBean}) or, at the top,
 * the match type's summary ({@link StepMatchSummary}).
 */
public class StepMatchRecord {

    public StepMatchRecord() {
    }
}
