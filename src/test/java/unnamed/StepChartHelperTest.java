/*
 * Checks the seven-bar weekly chart that StepChartHelper builds from StepTable. A row inserted
 * directly for two days ago and steps added for today show at indexes 4 and 6, with zero for
 * yesterday. After more steps, refreshChart updates today's bar. The day_steps table is emptied
 * before each test because StepTable is a process-wide singleton.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.cytarel.reminder.db.StepTable;
import com.galdedor.utils.AppUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StepChartHelperTest {

    /** StepTable is a process-wide singleton: it outlives each test's Application, so start from an empty store. */
    @Before
    public void clearStoredSteps() {
        StepTable.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("day_steps", null, null);
    }

    @Test
    public void oneBarADayOfTheLastWeekWithThatDaysStoredSteps() {
        Context context = RuntimeEnvironment.getApplication();
        StepTable table = StepTable.getInstance(context);
        LocalDate today = LocalDate.now();
        // two days ago walked 1200 steps; today counts 300 through the store's own add
        ContentValues row = new ContentValues();
        // Dates are stored as integers in yyyyMMdd form.
        row.put("date", Integer.parseInt(today.minusDays(2).toString("yyyyMMdd")));
        row.put("steps", 1200);
        row.put("congrats", 0);
        table.getWritableDatabase().insert("day_steps", null, row);
        // The two adds build up today's row: 100 + 200 = 300.
        table.addSteps(100);
        table.addSteps(200);

        StepChartHelper helper = new StepChartHelper(context);
        helper.loadData(AppUtils.STEP_CHART_RANGE, DateTime.now());
        BarChart chart = new BarChart(context);
        helper.showChart(chart);

        BarDataSet bars = chart.getData().getDataSetByIndex(0);
        assertEquals(7, bars.getEntryCount());
        // Two days ago lands at index 4 and today at index 6, so the bars run from oldest to
        // newest.
        assertEquals(1200f, bars.getEntryForIndex(4).getY(), 0f);
        assertEquals(0f, bars.getEntryForIndex(5).getY(), 0f);
        assertEquals(300f, bars.getEntryForIndex(6).getY(), 0f);

        table.addSteps(50);
        helper.refreshChart(chart);
        // bars was fetched before the refresh and now reads 350, so refreshChart updates the
        // existing data set's entries in place.
        assertEquals(350f, bars.getEntryForIndex(6).getY(), 0f);
    }
}
