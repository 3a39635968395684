package com.st.rewardsdk.luckmodule.base.view.activity;

/**
 * Result of a lucky page's jump check: whether the page may open and, if not, why
 * ("NetFailed", "ServerTimeFailed", "DataFailed", "TimeOver").
 */
public class ActivityJumpResult {
    public boolean canjump;
    public String reason;

    public ActivityJumpResult(boolean canjump) {
        this(canjump, "");
    }

    public ActivityJumpResult(boolean canjump, String reason) {
        this.canjump = canjump;
        this.reason = reason;
    }
}
