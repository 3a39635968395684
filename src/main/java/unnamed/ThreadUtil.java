package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on a shared worker pool, and posting back to the main thread.
 */
public final class ThreadUtil {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private ThreadUtil() {
    }

    public static void execute(Runnable task) {
        WORKERS.execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        synchronized (ThreadUtil.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }
}
