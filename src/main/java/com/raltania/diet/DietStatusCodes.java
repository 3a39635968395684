/*
 * Serves the status codes 0 and 1 from one static array; every caller receives that same array,
 * not a copy.
 */
package com.raltania.diet;

public final class DietStatusCodes {
    private static final int[] statusCodes = new int[] {0, 1};

    public static final int[] getStatusCodes() {
        return statusCodes;
    }
}
