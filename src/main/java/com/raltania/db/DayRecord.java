package com.raltania.db;

/** What every dated record shares: its row id and its day (year, month 0-based, day of month). */
public abstract class DayRecord {

    private Long id;
    private int year;
    private int month;
    private int day;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
