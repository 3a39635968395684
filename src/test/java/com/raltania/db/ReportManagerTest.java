/*
 * Inserts Report rows directly through DBCore's session, then checks ReportManager's sum and list
 * for one day, making sure rows from the next day stay out.
 */
package com.raltania.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import kotlin.Triple;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    /**
     * Year, month and day are copied from the Calendar, with month kept zero-based as Calendar
     * gives it. The full date is stored as well.
     */
    private static void save(Calendar day, int calories, int rounds, int seconds) {
        Report report = new Report();
        report.setYear(day.get(Calendar.YEAR));
        report.setMonth(day.get(Calendar.MONTH));
        report.setDay(day.get(Calendar.DAY_OF_MONTH));
        report.setDate(new Date(day.getTimeInMillis()));
        report.setCalories(calories);
        report.setRoundCount(rounds);
        report.setDurationSeconds(seconds);
        report.setRecorded(true);
        DBCore.getInstance().getSession().insert(report);
    }

    @Test
    public void daySumAddsOnlyThatDaysTrainings() {
        Calendar day = Calendar.getInstance();
        // 31 March at 10:00, so adding one day crosses into April and the month changes along with
        // the day.
        day.set(2024, Calendar.MARCH, 31, 10, 0);
        Calendar nextDay = (Calendar) day.clone();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        save(day, 60, 2, 90);
        save(day, 40, 1, 30);
        save(nextDay, 500, 9, 900);

        // (calories, rounds, duration)
        assertEquals(new Triple<>(100, 3, 120), ReportManager.INSTANCE.sumTrainingForDay(day));
        assertEquals(2, ReportManager.INSTANCE.getTrainingsByDay(day).size());
        // A day with no rows sums to (0, 0, 0).
        assertEquals(new Triple<>(0, 0, 0), ReportManager.INSTANCE.sumTrainingForDay(Calendar.getInstance()));
    }
}
