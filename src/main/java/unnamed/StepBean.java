package unnamed;

/**
 * One day's steps as StepTable keeps them: the day (yyyyMMdd), its step total, and whether that
 * day's goal congratulation was shown (congratsState 1).
 */
public class StepBean {

    public int date;
    public int steps;
    public int congratsState;

    public StepBean(int date, int steps, int congratsState) {
        this.date = date;
        this.steps = steps;
        this.congratsState = congratsState;
    }
}
