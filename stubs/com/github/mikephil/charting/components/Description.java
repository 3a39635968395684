// Replacement for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart, not served by any
// reachable registry): the chart's description label; the callers only set none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
