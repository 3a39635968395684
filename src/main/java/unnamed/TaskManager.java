package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The free plan's rest timer. Each completed training starts a rest before the next one may
 * begin; after the day's last free training the plan is done until tomorrow. A rewarded video may
 * shorten the rest (speed-up) or end it (skip). The state is kept in preferences, so it survives
 * a restart.
 */
public final class TaskManager {

    /** Rest between two trainings of the plan. */
    static final long REST_MILLIS = 2 * 60 * 60 * 1000L;
    /** What one speed-up takes off the rest. */
    static final long SPEED_UP_MILLIS = 15 * 60 * 1000L;
    /** Free trainings a day. */
    static final int DAILY_TRAININGS = 3;

    private static final String PREFS = "plan_task_state";
    private static final String KEY_REST_END = "rest_end";
    private static final String KEY_DAY = "day";
    private static final String KEY_DONE_COUNT = "done_count";

    private static final TaskManager INSTANCE = new TaskManager();

    private final List<PlanStateListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable restEnded = this::refresh;
    private SharedPreferences prefs;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A training of the plan was completed: count it and start the rest before the next. */
    public void checkCompletion() {
        int done = getDoneToday() + 1;
        prefs.edit().putInt(KEY_DAY, today()).putInt(KEY_DONE_COUNT, done)
                .putLong(KEY_REST_END, System.currentTimeMillis() + REST_MILLIS).apply();
        refresh();
    }

    /** Re-reads the state, tells the listeners, and wakes them again when the rest ends. */
    public void refresh() {
        handler.removeCallbacks(restEnded);
        long left = getRestTimeLeft();
        if (left > 0) {
            handler.postDelayed(restEnded, left);
        }
        for (PlanStateListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged();
        }
    }

    /** The day's free trainings are all done. */
    public boolean isExerciseDone() {
        return getDoneToday() >= DAILY_TRAININGS;
    }

    public boolean isResting() {
        return !isExerciseDone() && getRestTimeLeft() > 0;
    }

    /** A rest may be cut short (by a rewarded video) while it runs. */
    public boolean canSkipRest() {
        return isResting();
    }

    /** Milliseconds left of the current rest, 0 when not resting. */
    public long getRestTimeLeft() {
        if (prefs == null) {
            return 0;
        }
        return Math.max(0, prefs.getLong(KEY_REST_END, 0) - System.currentTimeMillis());
    }

    public void skipRest() {
        prefs.edit().putLong(KEY_REST_END, 0).apply();
        refresh();
    }

    /** Takes a quarter of an hour off the rest. */
    public void speedUp() {
        prefs.edit().putLong(KEY_REST_END, prefs.getLong(KEY_REST_END, 0) - SPEED_UP_MILLIS).apply();
        refresh();
    }

    public void addListener(PlanStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlanStateListener listener) {
        listeners.remove(listener);
    }

    private int getDoneToday() {
        if (prefs == null || prefs.getInt(KEY_DAY, 0) != today()) {
            return 0;
        }
        return prefs.getInt(KEY_DONE_COUNT, 0);
    }

    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }
}
