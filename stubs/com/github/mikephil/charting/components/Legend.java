// Replacement for MPAndroidChart's Legend (com.github.PhilJay:MPAndroidChart, not served by any reachable
// registry): when enabled, BarChart draws one colour box and label per data set under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
