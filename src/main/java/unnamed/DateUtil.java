package unnamed;

import java.util.Calendar;
import java.util.Date;

/** Date helpers of the diet week strip. */
public final class DateUtil {

    private DateUtil() {
    }

    /** The Monday of the week (Monday to Sunday) that holds the given date, at the same time of day. */
    public static Date getMonday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Monday gives 0, Sunday 6.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return calendar.getTime();
    }
}
