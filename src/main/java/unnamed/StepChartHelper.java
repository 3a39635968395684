package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.cytarel.reminder.db.StepTable;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.walk.steps.mm.R;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The step report's chart: one bar a day for the days ending at a date, each the day's step total
 * from StepTable, under its short weekday name.
 */
public class StepChartHelper {

    private final Context context;
    /** Filled by loadData on a worker, read on the UI thread. */
    private volatile Week week;

    private static final class Week {
        final LocalDate[] days;
        final int[] steps;

        Week(LocalDate[] days, int[] steps) {
            this.days = days;
            this.steps = steps;
        }
    }

    public StepChartHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Reads the step totals of the {@code range} days ending at {@code date}. Runs on a worker. */
    public void loadData(int range, DateTime date) {
        LocalDate end = date.toLocalDate();
        LocalDate[] days = new LocalDate[range];
        int[] steps = new int[range];
        for (int i = 0; i < range; i++) {
            days[i] = end.minusDays(range - 1 - i);
            steps[i] = stepsOf(days[i]);
        }
        week = new Week(days, steps);
    }

    /** Puts the loaded days on the chart and redraws it. */
    public void showChart(BarChart chart) {
        final Week loaded = week;
        if (loaded == null) {
            return;
        }
        List<BarEntry> entries = new ArrayList<>();
        float max = 0f;
        for (int i = 0; i < loaded.days.length; i++) {
            entries.add(new BarEntry(i, loaded.steps[i]));
            max = Math.max(max, loaded.steps[i]);
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColor(ContextCompat.getColor(context, R.color.chart_step_bar));
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = Math.round(value);
                return index >= 0 && index < loaded.days.length
                        ? loaded.days[index].dayOfWeek().getAsShortText(Locale.getDefault()) : "";
            }
        });
        fitAxis(chart.getAxisLeft(), max);
        chart.setData(new BarData(set));
        chart.invalidate();
    }

    /** Re-reads today's total into today's bar and redraws; nothing when today is not on the chart. */
    public void refreshChart(BarChart chart) {
        Week loaded = week;
        BarData data = chart.getData();
        if (loaded == null || data == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        for (int i = 0; i < loaded.days.length; i++) {
            if (loaded.days[i].equals(today)) {
                loaded.steps[i] = stepsOf(today);
                data.getDataSetByIndex(0).getEntryForIndex(i).setY(loaded.steps[i]);
                fitAxis(chart.getAxisLeft(), loaded.steps[i]);
                chart.invalidate();
                return;
            }
        }
    }

    /** The axis keeps its set maximum as a floor, and grows to fit the highest bar with its space on top. */
    private static void fitAxis(YAxis axis, float max) {
        float top = max * (1f + axis.getSpaceTop() / 100f);
        if (top > axis.getAxisMaximum()) {
            axis.setAxisMaximum(top);
        }
    }

    private int stepsOf(LocalDate day) {
        StepBean record = StepTable.getInstance(context).queryDayStep(day.toDateTimeAtStartOfDay().toGregorianCalendar());
        return record == null ? 0 : record.steps;
    }
}
