/*
 * Plain holder for one heart-rate row. Beside the inherited id and day, it keeps the measured
 * rate, a min and a max, an optional note and the time it was logged; HeartRateDao copies each
 * field to and from its own column.
 */
package com.raltania.db;

import java.util.Date;

/** A heart-rate measurement (month 0-based); a row of "heart_rates" through {@link HeartRateDao}. */
public class HeartRate extends DayRecord {

    private int heartRate;
    private int minRate;
    private int maxRate;
    private String note;
    /**
     * Stored as epoch milliseconds in logDate; may be null.
     */
    private Date logDate;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getMinRate() {
        return minRate;
    }

    public void setMinRate(int minRate) {
        this.minRate = minRate;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }
}
