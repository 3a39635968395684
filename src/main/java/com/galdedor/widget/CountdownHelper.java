/*
 * Wraps an Android CountDownTimer that shows a countdown in a TextView. start cancels any running
 * timer and builds a new one for the set total and tick interval. Each tick writes the number of
 * intervals still left into the view, and the finish clears the timer reference before calling the
 * listener. cancel stops and drops the current timer, so a cancelled countdown never reaches the
 * listener.
 */
package com.galdedor.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down in the TextView (3, 2, 1 for 3000/1000 ms) and then tells the listener. */
public class CountdownHelper {

    public interface OnCountdownListener {
        void onCountdownFinish();
    }

    private final TextView textView;
    private final long totalMs;
    private final long intervalMs;
    private OnCountdownListener listener;
    /**
     * Non-null only while a countdown is running.
     */
    private CountDownTimer timer;

    public CountdownHelper(TextView textView, long totalMs, long intervalMs) {
        this.textView = textView;
        this.totalMs = totalMs;
        this.intervalMs = intervalMs;
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    /** Starts again from the full time. */
    public void start() {
        // Cancelling first means two timers never write to the same view at once.
        cancel();
        timer = new CountDownTimer(totalMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so 2999 ms left shows 3.
                textView.setText(String.valueOf((millisUntilFinished + intervalMs - 1) / intervalMs));
            }

            @Override
            public void onFinish() {
                // The reference is cleared before the listener runs, so a start() called from
                // inside the callback keeps its new timer.
                timer = null;
                if (listener != null) {
                    listener.onCountdownFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
