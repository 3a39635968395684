/*
 * Shows a live hh:mm:ss countdown to targetTime, which defaults to the next local midnight by NTP
 * time. While its window is visible, a TickHelper task fires every second and posts the view
 * itself as a Runnable, so run recomputes the remaining time and redraws on the UI thread.
 * setTargetTime changes the target and redraws at once.
 */
package com.zentafen.core;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.snail.utilsdk.TickHelper;
import com.st.rewardsdk.Utils;

import java.util.Calendar;

public class TimerTextView extends AppCompatTextView implements Runnable {

    /**
     * Until onFinishInflate or setTargetTime replaces it, this holds the construction time, so the
     * display reads 00:00:00 soon after.
     */
    long targetTime = System.currentTimeMillis();
    Countdown countdown;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countdown = new Countdown();
        long now = getServerTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        // Example: at 15:30:00, the target lands on 00:00:00 of the next day, 30,600 s later,
        // which displays as 08:30:00.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DATE, 1);
        targetTime = cal.getTimeInMillis();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Unregistering when hidden stops the ticks, so no redraws are posted while the view
            // is off screen.
            TickHelper.getInstance().register(ticker);
        } else {
            TickHelper.getInstance().unregister(ticker);
        }
    }

    private long getServerTime() {
        return Utils.getNtpCurrentTime();
    }

    TickHelper.TickTask ticker = new TickHelper.TickTask(1000) {

        @Override
        protected void onTick() {
            TimerTextView.this.post(TimerTextView.this);
        }
    };

    @Override
    public void run() {
        long now = getServerTime();
        long remain = targetTime - now;
        // Milliseconds are truncated to whole seconds, and a target already passed shows 00:00:00.
        setText(countdown.format(remain / 1000));
    }

    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;

        long now = getServerTime();
        long remain = targetTime - now;
        setText(countdown.format(remain / 1000));
    }

    public class Countdown {

        public long days = 0L;
        public long hours = 0L;
        public long minutes = 0L;
        public long seconds = 0L;

        private void reset() {
            days = 0L;
            hours = 0L;
            minutes = 0L;
            seconds = 0L;
        }

        /**
         * Splits whole seconds into h:m:s, and zero or negative input shows 00:00:00. Example:
         * 3725 gives 01:02:05. Days are split off only above 24 hours, and toString adds them back
         * into the hours.
         */
        String format(long time) {
            // Clearing first matters because format only sets the fields its branches reach. After
            // 3725, a call with 30 would otherwise keep hours 1 and minutes 2.
            reset();
            if (time > 0) {
                seconds = time;
                if (seconds >= 60) {
                    minutes = seconds / 60;
                    seconds %= 60;
                    if (minutes >= 60) {
                        hours = minutes / 60;
                        minutes %= 60;
                        if (hours > 24) {
                            days = hours / 24;
                            hours %= 24;
                        }
                    }
                }
            }
            return toString();
        }

        @Override
        public String toString() {
            long totalHours = hours + days * 24;
            // Each part is padded to two digits, but hours are not capped; for example, 100 hours
            // prints as 100.
            return (totalHours > 9 ? totalHours : ("0" + totalHours)) + ":"
                    + (minutes > 9 ? minutes : ("0" + minutes)) + ":"
                    + (seconds > 9 ? seconds : ("0" + seconds));
        }
    }
}
