package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.raltania.db.ReportManager;
import com.walk.steps.mm.R;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The report screen's kcal chart: one bar a day for the days ending at a date, each the kcal of the
 * day's trainings from ReportManager, under its short weekday name.
 */
public class KcalBarChartDataMgr {

    private final Context context;
    /** Filled by loadKcalData on a worker, read on the UI thread. */
    private volatile Week week;
    /** The chart whose axis floor is kept below, and that floor. Used on the UI thread. */
    private WeakReference<BarChart> floorChart;
    private float floor;

    private static final class Week {
        final LocalDate[] days;
        final BarData data;
        final float max;

        Week(LocalDate[] days, BarData data, float max) {
            this.days = days;
            this.data = data;
            this.max = max;
        }
    }

    public KcalBarChartDataMgr(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Reads the kcal totals of the {@code range} days ending at {@code date}. Runs on a worker. */
    public void loadKcalData(int range, DateTime date) {
        LocalDate end = date.toLocalDate();
        LocalDate[] loadedDays = new LocalDate[range];
        List<BarEntry> entries = new ArrayList<>();
        float loadedMax = 0f;
        for (int i = 0; i < range; i++) {
            loadedDays[i] = end.minusDays(range - 1 - i);
            // sumTrainingForDay returns (calories, rounds, duration)
            int kcal = ReportManager.INSTANCE.sumTrainingForDay(
                    loadedDays[i].toDateTimeAtStartOfDay().toGregorianCalendar()).getFirst();
            entries.add(new BarEntry(i, kcal));
            loadedMax = Math.max(loadedMax, kcal);
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColor(ContextCompat.getColor(context, R.color.chart_kcal_bar));
        week = new Week(loadedDays, new BarData(set), loadedMax);
    }

    /** Puts the loaded days on the chart and redraws it. */
    public void attachChart(BarChart chart) {
        Week loaded = week;
        if (loaded == null) {
            return;
        }
        final LocalDate[] labels = loaded.days;
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = Math.round(value);
                return index >= 0 && index < labels.length
                        ? labels[index].dayOfWeek().getAsShortText(Locale.getDefault()) : "";
            }
        });
        // the axis keeps its set maximum as a floor, and grows to fit the highest bar with its space on top
        YAxis axis = chart.getAxisLeft();
        if (floorChart == null || floorChart.get() != chart) {
            floorChart = new WeakReference<>(chart);
            floor = axis.getAxisMaximum();
        }
        float top = loaded.max * (1f + axis.getSpaceTop() / 100f);
        axis.setAxisMaximum(Math.max(floor, top));
        chart.setData(loaded.data);
        chart.invalidate();
    }
}
