/*
 * Checks progress on course 1006 as loaded by CourseDataManager. The current lesson advances as
 * each day's trainings are saved as recorded reports. Progress is the percentage of the four days
 * counted as done. A second test checks the links between one day's trainings. Reports are
 * inserted through the shared DBCore session, and the course's next query sees them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quadavel.course.CourseDataManager;
import com.raltania.db.DBCore;
import com.raltania.db.Report;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The shipped course 1006 (assets t and c/1006): Day 1, Day 2, a rest day, Day 4. */
@RunWith(RobolectricTestRunner.class)
public class CourseProgressTest {
    private CourseProgress course;

    @Before
    public void setUp() {
        AppDataManager.init(RuntimeEnvironment.getApplication());
        CourseDataManager.getInstance().init();
        course = CourseDataManager.getInstance().findCourseItem(1006);
    }

    /**
     * Copies the training's id, category index and schedule id into a report marked recorded,
     * which the course then reads as that training completed.
     */
    private static void save(TrainingAction training) {
        Report report = new Report();
        report.setTrainingId(training.getId());
        report.setCategoryIndex(training.getCategoryIndex());
        report.setScheduleId(training.getScheduleId());
        report.setRecorded(true);
        DBCore.getInstance().getSession().insert(report);
    }

    @Test
    public void currentLessonAndProgressFollowSavedTrainings() {
        List<ScheduleDay> lessons = course.getLessons();
        assertEquals(4, lessons.size());
        // findCurrentLesson returns a pair of index and day, and getSecond is the day.
        assertSame(lessons.get(0), course.findCurrentLesson().getSecond());
        assertEquals(0, course.computeProgress());

        for (TrainingAction training : lessons.get(0).getTrainings()) save(training);
        assertSame(lessons.get(1), course.findCurrentLesson().getSecond());
        // One of four days done gives 25.
        assertEquals(25, course.computeProgress());

        // Day 2 done: the rest day (no actions) is passed over and counts as done.
        for (TrainingAction training : lessons.get(1).getTrainings()) save(training);
        // Index 3 is the fourth day; Day 1, Day 2 and the rest day make 3 of 4 done, so 75.
        assertEquals(3, (int) course.findCurrentLesson().getFirst());
        assertEquals(75, course.computeProgress());
    }

    @Test
    public void nextActionFollowsTheDayAndTheLastEndsIt() {
        List<TrainingAction> day = course.getLessons().get(0).getTrainings();
        assertEquals(4, day.size());
        // getNext and getPrevious link neighbours within the day; only the fourth action is last
        // and has no next.
        assertSame(day.get(1), day.get(0).getNext());
        assertSame(day.get(0), day.get(1).getPrevious());
        assertFalse(day.get(2).isLast());
        TrainingAction last = day.get(3);
        assertTrue(last.isLast());
        assertNull(last.getNext());
        assertFalse(last.hasNext());
    }
}
