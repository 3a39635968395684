/*
 * Plain holder for one training report. Beside the inherited id and day, it keeps a date, the
 * category index, schedule and training it belongs to, a title, a duration in seconds, a round
 * count, calories, a recorded flag and a remark. ReportDao maps every field to a same-named column
 * of the reports table. A new field here therefore also needs a column, a toValues entry and a
 * read index there.
 */
package com.raltania.db;

import java.util.Date;

/** A training report: one finished training of a day (month 0-based); a row of "reports" through {@link ReportDao}. */
public class Report extends DayRecord {

    /**
     * Stored as epoch milliseconds in the date column; may be null.
     */
    private Date date;
    private int categoryIndex;
    private int scheduleId;
    private int trainingId;
    private String title;
    private int durationSeconds;
    private int roundCount;
    private int calories;
    /**
     * Kept as 1/0 in the recorded column and matched the same way by
     * ReportDao.Properties.Recorded.eq.
     */
    private boolean recorded;
    private String remark;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public int getRoundCount() {
        return roundCount;
    }

    public void setRoundCount(int roundCount) {
        this.roundCount = roundCount;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public boolean getRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
