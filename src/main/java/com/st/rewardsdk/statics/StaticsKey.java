package com.st.rewardsdk.statics;

import java.io.Serializable;

/**
 * The statistics keys of a page visit, carried in the page's intent: ebk1 is the page's entrance
 * group, ebk2 the place the user came from.
 */
public class StaticsKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String ebk1;
    private final String ebk2;

    public StaticsKey(String ebk1, String ebk2) {
        this.ebk1 = ebk1;
        this.ebk2 = ebk2;
    }

    public String getEbk1() {
        return ebk1;
    }

    public String getEbk2() {
        return ebk2;
    }
}
