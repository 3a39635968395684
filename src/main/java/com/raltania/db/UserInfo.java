/*
 * A plain bean for one day's body record. UserInfoDao copies every field to and from a row of
 * user_info, reading the id through getKey and writing it through setKey. Height, weight and bmi
 * are kept exactly as given, with no check that bmi agrees with the other two.
 */
package com.raltania.db;

import java.util.Date;

/** A user's body record of a day: height (cm), weight (kg) and BMI (createMonth 0-based); a row of "user_info" through {@link UserInfoDao}. */
public class UserInfo {

    /**
     * Boxed, so it can be null until a key is set; UserInfoDao's getKey returns it as it stands.
     */
    private Long id;
    /**
     * The calendar parts are kept apart from logDate so that queries can filter or order on them
     * through UserInfoDao.Properties.
     */
    private int createYear;
    private int createMonth;
    private int createDate;
    /**
     * May be null; the DAO then stores SQL NULL and reads it back as null.
     */
    private Date logDate;
    private float height;
    private float weight;
    private float bmi;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCreateYear() {
        return createYear;
    }

    public void setCreateYear(int createYear) {
        this.createYear = createYear;
    }

    public int getCreateMonth() {
        return createMonth;
    }

    public void setCreateMonth(int createMonth) {
        this.createMonth = createMonth;
    }

    public int getCreateDate() {
        return createDate;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }
}
