package com.valrador.anim.view;

import com.valrador.metrics.ChargeMetrics;

/** The charging animation's measurements: each measured content top goes into ChargeMetrics. */
public class ChargeAnimationHelper {
    public static void onAnchorMeasured(int top) {
        ChargeMetrics.record(top);
    }
}
