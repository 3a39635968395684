package com.zenrevo.feetstep;

/**
 * 状态单例类
 */
public final class StepStatus {
    /**
     * The state is private and never assigned in this class, so getState always returns -1.
     */
    private static int state = -1;
    public final static StepStatus instance = new StepStatus();

    private StepStatus () {
    }

    public final int getState() {
        return state;
    }

    /** The step sensor type in use; -1 while none is known. */
    public static int getSensorType() {
        return state;
    }
}
