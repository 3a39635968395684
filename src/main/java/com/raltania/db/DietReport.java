package com.raltania.db;

import java.util.Date;

/** A diet record: one meal of a day marked done (month 0-based); a row of "diet_reports" through {@link DietReportDao}. */
public class DietReport extends DayRecord {

    private Date date;
    private int type;
    private int amount;
    private boolean valid;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
