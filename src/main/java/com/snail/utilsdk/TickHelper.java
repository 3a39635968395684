package com.snail.utilsdk;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared background ticker. Each registered task runs its onTick every interval of its own,
 * on the ticker's thread (tasks post to the UI themselves), until it is unregistered.
 */
public class TickHelper {
    private static TickHelper sInstance;
    private final Handler handler;

    private TickHelper() {
        HandlerThread thread = new HandlerThread("TickHelper");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TickHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TickHelper();
        }
        return sInstance;
    }

    /** Starts ticking the task after one interval; registering it again restarts it. */
    public void register(TickTask task) {
        handler.removeCallbacks(task.runner);
        handler.postDelayed(task.runner, task.intervalMs);
    }

    public void unregister(TickTask task) {
        handler.removeCallbacks(task.runner);
    }

    public abstract static class TickTask {
        private final long intervalMs;
        private final Runnable runner = new Runnable() {
            @Override
            public void run() {
                // Scheduled before the tick, so a task that unregisters in onTick stays stopped.
                getInstance().handler.postDelayed(this, intervalMs);
                onTick();
            }
        };

        public TickTask(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        protected abstract void onTick();
    }
}
