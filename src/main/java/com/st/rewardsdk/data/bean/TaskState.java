package com.st.rewardsdk.data.bean;

/**
 * A task's or achievement's state: not done yet, done with its reward waiting, reward taken.
 */
public enum TaskState {
    UNDO,
    TO_BE_COLLECTED,
    DONE
}
