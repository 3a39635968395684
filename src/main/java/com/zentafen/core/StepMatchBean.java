/*
 * Models one match record for a given period and type. Its counts and coins are copied from that
 * period's server config when createJoinable or createJoined builds it, or restored from the JSON
 * that toJson writes. Every record looks up its config through StepMatchManager, so the manager
 * must already hold results for that period and type. The nested RewardEstimate derives live,
 * time-dependent figures through StepMatchCalculator and recomputes them on every getter call.
 * Static helpers convert between "yy-MM-dd" strings and epoch milliseconds.
 */
package com.zentafen.core;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StepMatchRecord;

/**
 * 单条赛事记录
 * <p>
 * 序列化后的数据为 {@link JSONObject}
 */
public class StepMatchBean extends StepMatchRecord {

    /**
     * Counters start at -1 so that a record never filled from config or JSON can be told apart.
     * Loading JSON with missing keys gives 0 instead, since optInt and optLong default to 0.
     */
    int period = -1;                //赛事期数
    long periodDate = -1;           //赛事所属期数的日期
    long totalJoinedUsers = -1;     //总参赛人数
    long totalRewardCoins = -1;     //总奖励金币数
    long totalRewardedUsers = -1;   //总达标人数
    long rewardCoinsPerUser = -1;   //每人奖励金币数

    /**
     * toJson serializes neither config nor estimate, so both are looked up again from the manager
     * when a record is rebuilt.
     */
    StepMatchResult config;         //期数的配置
    RewardEstimate estimate;
    boolean rewardCollected = false;//是否已领取过该期奖励

    int state = 1;                  //赛事状态
    int type = 1;                   //赛事类型

    /**
     * 该赛事记录的预估奖励
     */
    public static class RewardEstimate {
        int type;   //赛事类型
        int period; //赛事期数
        /**
         * The pool is totalJoinedUser × rewardFactor. For example, 1000 joined users of type 2
         * give 1,000,000 coins.
         */
        int rewardFactor = 100;     //奖励系数  type=1时为100，否则为1000

        StepMatchResult config;

        long targetCount = 1;    //（实时）理论达标人数  m
        long targetCoins = 1;    //（实时）理论达标奖励总额  m*rewardFactor
        long realtimeCount = 1;  //实时达标人数
        long rewardPerUser = 1;  //每人（实时）可得到金币

        public RewardEstimate(int period, int type) {
            this.period = period;
            this.type = type;
            rewardFactor = (type == 1 ? 100 : 1000);
            this.config = StepMatchManager.getInstance().getConfig(period, type);
            // All four values are computed at once so the estimate is usable right after
            // construction.
            refresh();
        }

        /**
         * Order matters: targetCoins needs the fresh targetCount, and rewardPerUser needs the
         * fresh realtimeCount.
         */
        private void refresh() {
            computeTargetCount();
            computeTargetCoins();
            computeRealtimeCount();
            computeRewardPerUser();
        }

        private void computeTargetCount() {
            if (config == null) {
                // The lookup is retried here because the config may reach the manager after this
                // estimate was built.
                this.config = StepMatchManager.getInstance().getConfig(period, type);
            }
            targetCount = StepMatchCalculator.calcTargetByTime(config);
        }

        private void computeTargetCoins() {
            // Example: 4000 theoretical users of type 1 give 400,000 coins.
            targetCoins = targetCount * rewardFactor;
        }

        private void computeRealtimeCount() {
            if (config == null) {
                this.config = StepMatchManager.getInstance().getConfig(period, type);
            }
            realtimeCount = StepMatchCalculator.calcRealtimeCount(config, type);
        }

        private void computeRewardPerUser() {
            // When nobody counts as an achiever yet, such as before the start hour, the whole pool
            // is reported instead of dividing by zero.
            if (realtimeCount == 0) {
                rewardPerUser = config.totalJoinedUser * rewardFactor;
                return;
            }
            if (config == null) {
                config = StepMatchManager.getInstance().getConfig(period, type);
            }
            if (config == null) {
                return;
            }
            // Splits the pool over the current achievers. For example, 1000 joined × 100 / 500
            // achievers gives 200 coins each.
            rewardPerUser = config.totalJoinedUser * rewardFactor / realtimeCount;
        }

        /**
         * Every getter recomputes from the current NTP time, so consecutive reads can differ.
         */
        public long getTargetCount() {
            refresh();
            return targetCount;
        }

        public long getTargetCoins() {
            refresh();
            return targetCoins;
        }

        public long getRealtimeCount() {
            refresh();
            return realtimeCount;
        }

        public long getRewardPerUser() {
            refresh();
            return rewardPerUser;
        }

    }


    /*-------------------------------------- StepMatchBean 构造方法 --------------------------------*/

    private StepMatchBean() {
    }

    /**
     * 根据json数据新建一个赛事对象
     *
     * @param json json数据
     */
    public StepMatchBean(String json) {
        try {
            // Reads the same keys that toJson writes, so toJson output round-trips these nine
            // fields. A malformed string leaves the field defaults in place, with config and
            // estimate null.
            JSONObject jo = new JSONObject(json);
            period = jo.optInt("period");
            periodDate = jo.optLong("periodDate");
            totalJoinedUsers = jo.optLong("totalJoinedUsers");
            totalRewardCoins = jo.optLong("totalRewardCoins");
            totalRewardedUsers = jo.optLong("totalRewardedUsers");
            rewardCoinsPerUser = jo.optLong("rewardCoinsPerUser");
            rewardCollected = jo.optBoolean("rewardCollected");
            state = jo.optInt("mStepMatchState");
            type = jo.optInt("mStepMatchType");
            this.config = StepMatchManager.getInstance().getConfig(period, type);
            this.estimate = new RewardEstimate(period, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新建一条赛事(可参赛状态)记录
     * <p>
     * 设置赛事记录的:
     * <ul>
     * <li> 赛事期数 </li>
     * <li> 报名状态 </li>
     * <li> 赛事类型 </li>
     * <li> 赛事日期 </li>
     * <li> 赛事配置 </li>
     * <li> 赛事估算 </li>
     * <li> 每人可得金币 </li>
     * <li> 总参赛人数 </li>
     * <li> 总奖励金额 </li>
     * <li> 总达标人数 </li>
     * </ul>
     *
     * @param periodNumber 赛事期数
     * @param type         赛事类型
     * @return 一个新的赛事对象
     */
    public static StepMatchBean createJoinable(int periodNumber, int type) {
        // Period numbers start at 1; zero or a negative number returns null before any lookup.
        if (periodNumber <= 0) {
            return null;
        }
        StepMatchBean bean = new StepMatchBean();
        bean.period = periodNumber;
        bean.type = type;
        bean.state = 1;

        StepMatchResult result = StepMatchManager.getInstance().getConfig(periodNumber, type);

        if (result == null) {
            // Without a server config for this period and type, no record is built and the caller
            // gets null.
            LogUtil.e("StepMatchController", "该期[" + bean.period + "]服务器下发数据为空==");
            return null;
        }

        bean.periodDate = parseDate(result.addDate);
        bean.config = result;
        bean.estimate = new RewardEstimate(bean.period, bean.type);
        bean.rewardCoinsPerUser = result.coins;
        bean.totalJoinedUsers = result.totalJoinedUser;
        // Pool and achiever count follow from the config. For example, 1000 joined users of type 1
        // at 50 coins each give 100,000 coins and 2000 rewarded users.
        bean.totalRewardCoins = (bean.totalJoinedUsers * bean.estimate.rewardFactor);
        bean.totalRewardedUsers = (bean.totalRewardCoins / bean.rewardCoinsPerUser);

        return bean;
    }

    /**
     * 新建一条赛事(已参赛)记录
     *
     * @param periodNumber 赛事期数
     * @param type         赛事类型
     * @return 一个新的赛事对象
     */
    public static StepMatchBean createJoined(int periodNumber, int type) {
        if (periodNumber <= 0) {
            return null;
        }
        StepMatchBean bean = new StepMatchBean();
        bean.period = periodNumber;
        bean.type = type;
        // Built the same way as in createJoinable, except that the state is 2.
        bean.state = 2;

        StepMatchResult result = StepMatchManager.getInstance().getConfig(periodNumber, type);
        if (result == null) {
            LogUtil.e("StepMatchController", "该期[" + bean.period + "]服务器下发数据为空==");
            return null;
        }
        bean.periodDate = parseDate(result.addDate);
        bean.config = result;
        bean.estimate = new RewardEstimate(bean.period, bean.type);
        bean.rewardCoinsPerUser = result.coins;
        bean.totalJoinedUsers = result.totalJoinedUser;
        bean.totalRewardCoins = (bean.totalJoinedUsers * bean.estimate.rewardFactor);
        bean.totalRewardedUsers = (bean.totalRewardCoins / bean.rewardCoinsPerUser);

        return bean;
    }



    /**
     * Returns null only if a put fails with JSONException.
     */
    public JSONObject toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("period", period);
            jo.put("periodDate", periodDate);
            jo.put("totalJoinedUsers", totalJoinedUsers);
            jo.put("totalRewardCoins", totalRewardCoins);
            jo.put("totalRewardedUsers", totalRewardedUsers);
            jo.put("rewardCoinsPerUser", rewardCoinsPerUser);
            jo.put("rewardCollected", rewardCollected);
            jo.put("mStepMatchState", state);
            jo.put("mStepMatchType", type);
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public String toString() {
        return "StepMatchBean{" +
                "period=" + period +
                ", totalJoinedUsers=" + totalJoinedUsers +
                ", totalRewardCoins=" + totalRewardCoins +
                ", totalRewardedUsers=" + totalRewardedUsers +
                ", rewardCoinsPerUser=" + rewardCoinsPerUser +
                ", mStepMatchState=" + state +
                ", mStepMatchType=" + type +
                '}';
    }


/*-------------------------------------- StepMatchBean 对外提供的接口 ----------------------------------*/


    /**
     * 返回赛事期数
     */
    public int getPeriod() {
        return period;
    }

    /**
     * 返回赛事总奖励金额
     */
    public long getTotalRewardCoins() {
        return totalRewardCoins;
    }

    /**
     * 返回赛事总达标人数
     */
    public long getTotalRewardedUsers() {
        return totalRewardedUsers;
    }

    /**
     * 返回赛事每人奖励金额
     */
    public long getRewardCoinsPerUser() {
        return rewardCoinsPerUser;
    }

    /**
     * 返回赛事记录的状态
     */
    public int getState() {
        return state;
    }

    /**
     * 返回赛事记录的类型
     */
    public int getType() {
        return type;
    }

    /**
     * 返回赛事所属期数的日期
     */
    public long getPeriodDate() {
        return periodDate;
    }


    /**
     * @param time 日期，格式为 "yy-MM-dd"，典型如"19-09-22"
     */
    public static long parseDate(String time) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        // It uses the device's default time zone, so a parsed string maps to local midnight of
        // that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        try {
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable string falls back to the current NTP time instead of failing.
        return Utils.getNtpCurrentTime();
    }

    /**
     * 返回指定时间对应的日期
     */
    public static String formatDate(long time) {
        // Formats with a four-digit year in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return sdf.format(date);
    }

}
