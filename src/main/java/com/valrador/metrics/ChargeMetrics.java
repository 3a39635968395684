package com.valrador.metrics;

/**
 * Where the charging screen's content sits: the anchor line (set by the screen that hosts it) and
 * the smallest and largest content tops measured so far.
 */
public class ChargeMetrics {
    public static float anchorY;
    private static boolean measured;
    private static int minOffset;
    private static int maxOffset;

    public static int getMinOffset() {
        return minOffset;
    }

    public static int getMaxOffset() {
        return maxOffset;
    }

    /** Widens the measured range to take in this content top. */
    public static void record(int top) {
        if (!measured) {
            minOffset = top;
            maxOffset = top;
            measured = true;
        } else {
            minOffset = Math.min(minOffset, top);
            maxOffset = Math.max(maxOffset, top);
        }
    }
}
