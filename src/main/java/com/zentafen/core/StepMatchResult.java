/*
 * Parses one server period entry from JSON for StepMatchController, which reads its
 * package-private fields directly. Missing keys fall back to the org.json opt defaults: 0 for the
 * numbers, an empty string for add_date and NaN for sign_up_first_rate.
 */
package com.zentafen.core;

import org.json.JSONObject;

/**
 * 某一期达标赛的服务器数据
 */
public class StepMatchResult {

    int id;
    String addDate; // 添加日期
    int period; // 期数
    int stepMatchType; // 报名类型
    long totalJoinedUser; // 总报名人数
    long coins; // 瓜分的金币数
    long firstHourJoinedUser; // 1小时内报名人数
    double firstHourIncreaseRate; // 前1小时增长率

    public static StepMatchResult fromJson(JSONObject json) {
        StepMatchResult param = new StepMatchResult();

        if (json == null) {
            return null;
        }

        param.id = json.optInt("id");
        param.addDate = json.optString("add_date");
        param.period = json.optInt("period");
        param.totalJoinedUser = json.optLong("sign_up_num");
        param.coins = json.optLong("coins");
        param.firstHourJoinedUser = json.optLong("sign_up_first_num");
        param.firstHourIncreaseRate = json.optDouble("sign_up_first_rate");

        // 报名的分段步数
        param.stepMatchType = 1;
        // A level of 3000 gives type 1 and 8000 gives type 2. Any other value, including a missing
        // level read as 0, stays type 1.
        int level = json.optInt("level");
        if (level == 3000) {
            param.stepMatchType = 1;
        } else if (level == 8000) {
            param.stepMatchType = 2;
        }

        return param;
    }

    @Override
    public String toString() {
        return "StepMatchResultParams{" +
                "id=" + id +
                ", addDate=\'" + addDate + '\'' +
                ", period=" + period +
                ", stepMatchType=" + stepMatchType +
                ", totalJoinedUser=" + totalJoinedUser +
                ", gainedCoin=" + coins +
                ", firstHrJoinedUser=" + firstHourJoinedUser +
                ", firstHrIncreaseRate=" + firstHourIncreaseRate +
                '}';
    }
}
