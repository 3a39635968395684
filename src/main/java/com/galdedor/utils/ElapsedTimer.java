package com.galdedor.utils;

import java.util.concurrent.TimeUnit;

/**
 * Wall-clock timer counting from construction or setStartTime, plus offsets added in milliseconds.
 */
public class ElapsedTimer {

	/*计时器开始时的初始时间*/
    private long startTime = System.currentTimeMillis();
	/**
	 * 当调用
	 * {@link TimeUnit#MILLISECONDS},
	 * {@link TimeUnit#SECONDS}, or
	 * {@link TimeUnit#MINUTES},
	 * {@link TimeUnit#HOURS}时的计时单元
	 */
    private final TimeUnit unit;

	/**
	 * 累加的偏移时间（毫秒）
	 */
    private long accumulated;
	/**
	 * Construct an ElapsedTimer precise to the specified TimeUnit.
     * @param unit to match the precision of this ElapsedTimer.
     */
    public ElapsedTimer(final TimeUnit unit){
        this.unit = unit;
        this.accumulated = 0L;
    }

	/**
	 * Returns the elapsed time with precision as specified during timer
	 * construction.
	 *
	 * @return the elapsed units 已经经过的时间
	 */
    public float elapsed() {
        // Changes to the system clock shift this value, and a negative total returns 0.
        long elapsed = (System.currentTimeMillis() - startTime) + accumulated;
        float asFloat;

		try { // convert to a float
			if (unit == TimeUnit.MILLISECONDS) {
				asFloat = elapsed;
			} else if (unit == TimeUnit.SECONDS) {
				asFloat = (elapsed / 1000F);
			} else if (unit == TimeUnit.MINUTES) {
				// For example, 90000 ms gives 1.5 minutes.
				asFloat = (elapsed / 1000F) / 60F;
			} else if (unit == TimeUnit.HOURS) {
				asFloat = ((elapsed / 1000F) / 60F) / 60F;
			} else {
				// Units other than the four above are reported in milliseconds.
				asFloat = elapsed;
			}

			if (asFloat < 0)
				return 0F;

            // Rounds to hundredths, so 1.234 becomes 1.23.
            return ((float) Math.round(asFloat * 100D)) / 100; // round result to 2 digit
        } catch (Exception e) {
            e.printStackTrace();
            return 0F;
        }

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The offset is in milliseconds and may be negative.
     */
    public void addOffset(long offset) {
        this.accumulated+=offset;
    }
}
