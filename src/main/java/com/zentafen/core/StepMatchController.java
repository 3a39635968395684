/*
 * Keeps the user's sign-ups for the 3000- and 8000-step matches in memory and in
 * JoinedRecordStore, and grades each one against that day's step count. init must run first to set
 * the context and the store. loadJoinedRecords fills the list and map for one type.
 * setPeriodResults takes the server periods, derives the current and next period, and rechecks
 * every cached record. join signs up for the next period. checkResult sets each record's state,
 * collects unclaimed records and adds claimed coins to the per-type summaries.
 */
package com.zentafen.core;

import android.content.Context;
import android.text.TextUtils;

import com.zentafen.utils.JoinedNotificationUtils;
import com.cytarel.reminder.db.StepTable;
import com.snail.utilsdk.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StepBean;
import unnamed.StepMatchSummary;

/**
 * 达标赛控制层：管理报名记录，并检查各期的达标情况。
 */
public class StepMatchController {

    // == 报名记录数据相关 ==

    private JoinedRecordStore storage;

    // 本地缓存的报名记录，3000步达标
    protected List<StepMatchBean> normalRecordList = new ArrayList<>();

    /**
     * Keyed by period. cacheRecord keeps it in step with normalRecordList, which holds the same
     * records, newest cached first.
     */
    protected Map<Integer, StepMatchBean> normalRecordMap = new HashMap<>();

    // 本地缓存的报名记录，8000步达标
    protected List<StepMatchBean> largeRecordList = new ArrayList<>();

    protected Map<Integer, StepMatchBean> largeRecordMap = new HashMap<>();

    // 服务器的赛事记录
    protected List<StepMatchResult> periodResults = new ArrayList<>();

    /**
     * Keyed by period only and never cleared, so entries from earlier setPeriodResults calls stay,
     * and two types that share a period overwrite each other. getResult scans periodResults
     * instead of using this map.
     */
    protected Map<Integer, StepMatchResult> resultMap = new HashMap<>();

    // 3000步达标的统计汇总
    protected StepMatchSummary normalStats = new StepMatchSummary();

    // 8000步达标的统计汇总
    protected StepMatchSummary largeStats = new StepMatchSummary();

    // == 页面上下文相关 ==

    public Context context;

    // == 通用的业务变量相关 ==

    // 当前分段期数
    protected int currentPeriod;

    // 下一分段期数
    protected int nextPeriod;

    // 奖励未领取的参赛记录
    protected List<StepMatchBean> unrewardedRecords = new ArrayList<>();

    // 奖励已计入统计汇总的参赛记录
    private List<StepMatchBean> countedRewardRecords = new ArrayList<>();

    /**
     * 初始化控制层。
     *
     * @param context 页面上下文
     */
    public void init(Context context) {
        this.context = context;
        this.storage = new JoinedRecordStore(this.context);
        // nextPeriod is not set here and stays 0 until setPeriodResults runs, so a join before
        // that uses period 0.
        this.currentPeriod = 200; // 默认值，服务器数据返回后在setPeriodResults()中更新
    }

    /**
     * 加载已参赛列表到内存。
     */
    public void loadJoinedRecords(int type) {
        // cacheRecord skips periods already cached, so calling this twice does not double
        // joinedCount. A parse error stops the loop but keeps the records cached before it.
        String json = this.storage.loadRecordsJson(type);
        if (TextUtils.isEmpty(json)) {
            return;
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StepMatchBean bean = new StepMatchBean(jsonObject.toString());
                    this.cacheRecord(bean);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 报名参与达标赛事。
     *
     * @param type 赛事类型（1=3000步达标，2=8000步达标）
     * @return 返回参赛记录
     */
    public StepMatchBean join(int type) {
        // A second sign-up for the same next period returns the cached record and stores nothing.
        if (type == 1 && this.normalRecordMap.get(nextPeriod) != null) {
            LogUtil.w("StepMatchController", "\u5df2\u62a5\u540d\u4e0b\u4e00\u671f[" + nextPeriod + "]3000\u6b65\u8fbe\u6807\u8d5b\uff0c\u4e0d\u80fd\u91cd\u590d\u62a5\u540d");
            return normalRecordMap.get(nextPeriod);
        } else if (type == 2 && this.largeRecordMap.get(nextPeriod) != null) {
            LogUtil.w("StepMatchController", "\u5df2\u62a5\u540d\u4e0b\u4e00\u671f[" + nextPeriod + "]8000\u6b65\u8fbe\u6807\u8d5b\uff0c\u4e0d\u80fd\u91cd\u590d\u62a5\u540d");
            return largeRecordMap.get(nextPeriod);
        }

        StepMatchBean record = StepMatchBean.createJoined(this.nextPeriod, type); // 报名下一期
        // A null from createJoined is returned to the caller, with nothing stored or cached.
        if (record != null) {
            this.storage.appendRecord(record);
            LogUtil.d("StepMatchController", "\u62a5\u540d\u53c2\u8d5b\u7ed3\u679c:" + record.toString());
            cacheRecord(record); // 缓存
            checkResult(record); // 触发一次检查
        }
        return record;
    }

    /**
     * 更新本地表中的参赛记录。
     */
    public StepMatchBean saveRecord(StepMatchBean record) {
        // The record is written before checkResult runs, so any state that checkResult changes
        // here stays in memory only until the next save.
        this.storage.updateRecord(record);
        checkResult(record);
        return record;
    }

    /**
     * 缓存报名记录到内存中（用于达标检查）
     */
    private void cacheRecord(StepMatchBean record) {
        // Duplicates by period are ignored, so joinedCount counts distinct periods per type. New
        // records go to the front of the list. Types other than 1 and 2 are not cached.
        if (record.type == 1) {
            if (this.normalRecordMap.get(record.period) == null) {
                this.normalRecordMap.put(record.period, record);
                this.normalRecordList.add(0, record);
                this.normalStats.joinedCount++;
            }
        } else if (record.type == 2) {
            if (this.largeRecordMap.get(record.period) == null) {
                this.largeRecordMap.put(record.period, record);
                this.largeRecordList.add(0, record);
                this.largeStats.joinedCount++;
            }
        }
    }

    /**
     * 检查该条记录是否达标，并更新记录状态与统计汇总。
     */
    private void checkResult(StepMatchBean record) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(record.periodDate);

        // With currentPeriod 200, a period-201 record is skipped, and a period-200 record in state
        // 2 moves to state 3 and schedules a notification. Everything else is graded against the
        // steps of its day below.
        if (record.getPeriod() > this.currentPeriod) {
            return; // 未来的期数，不检查达标情况
        } else if (record.getPeriod() == this.currentPeriod
                && record.getState() == 2) {
            // 本期已报名，尚不检查达标
            LogUtil.d("StepMatchController", "\u68c0\u67e5\u5230\u672c\u671f\u5df2\u62a5\u540d\uff0c\u670d\u52a1\u5668\u5f53\u524d\u671f\u6570:" + this.currentPeriod + "  \u53c2\u8d5b\u8bb0\u5f55:" + record.toString());
            record.state = 3;
            JoinedNotificationUtils.scheduleJoinNotification(this.context);
            return;
        }

        // 该期日期的步数数据
        StepBean dayStep = StepTable.getInstance(this.context).queryDayStep(calendar);

        // Any type other than 1 or 2 is graded against 3000 and updates neither summary. maxSteps
        // keeps the best day seen across all checked records of that type.
        int goal = 3000;
        if (record.type == 1) {
            goal = 3000;
            this.normalStats.maxSteps = Math.max(this.normalStats.maxSteps, dayStep.steps);
        } else if (record.type ==2) {
            goal = 8000;
            this.largeStats.maxSteps = Math.max(this.largeStats.maxSteps, dayStep.steps);
        }
        // The comparison includes the goal: for type 2, 8000 steps passes and 7999 fails.
        if (dayStep.steps >= goal) {
            record.state = 5; // 已达标
            LogUtil.d("StepMatchController", "\u8be5\u671f[" + record.period +"]" + StepMatchBean.formatDate(record.periodDate)
                    + "\u5df2\u8fbe\u6807\uff0c\u76ee\u6807\u6b65\u6570=" + goal +", \u5f53\u524d\u6b65\u6570=" + dayStep.steps);

            // Unclaimed passing records go into unrewardedRecords. For claimed ones,
            // countedRewardRecords makes sure the coins are added only once when checkAllRecords
            // runs again.
            if (record.rewardCollected == false) { // 未领取奖励
                LogUtil.d("StepMatchController", "\u8fbe\u6807\u8d5b\u5956\u52b1\u672a\u9886\u53d6");
                if (!this.unrewardedRecords.contains(record)) {
                    this.unrewardedRecords.add(record);
                }
            } else {
                LogUtil.d("StepMatchController", "\u8fbe\u6807\u8d5b\u5956\u52b1\u5df2\u9886\u53d6");
                if (this.countedRewardRecords.contains(record)) {
                    // 已计入统计，不重复累加
                } else if (record.type == 1) {
                    this.countedRewardRecords.add(record);
                    this.normalStats.totalCoins += record.rewardCoinsPerUser;
                    this.normalStats.maxCoins = Math.max(this.normalStats.maxCoins, record.rewardCoinsPerUser);
                } else if (record.type == 2) {
                    this.countedRewardRecords.add(record);
                    this.largeStats.totalCoins += record.rewardCoinsPerUser;
                    this.largeStats.maxCoins = Math.max(this.largeStats.maxCoins, record.rewardCoinsPerUser);
                }
            }
        } else {
            record.state = 4; // 未达标
            LogUtil.d("StepMatchController", "\u8be5\u671f[" + record.period +"]" + StepMatchBean.formatDate(record.periodDate)
                    + "\u672a\u8fbe\u6807\uff0c\u76ee\u6807\u6b65\u6570=" + goal +", \u5f53\u524d\u6b65\u6570=" + dayStep.steps);

            // Only past failures are listed; a failure in the current period is left out. So
            // unrewardedRecords holds both unclaimed passes and unclaimed past failures.
            if (record.getPeriod() < this.currentPeriod && record.rewardCollected == false) {
                // 过期但未领取过的
                LogUtil.d("StepMatchController", "\u6709\u672a\u8fbe\u6807\u7684\u53c2\u8d5b\u8bb0\u5f55");
                if (!this.unrewardedRecords.contains(record)) {
                    this.unrewardedRecords.add(record);
                }
            }
        }
    }

    /**
     * 设置服务器下发的达标赛数据
     */
    public void setPeriodResults(List<StepMatchResult> results) {

        // The list is kept by reference, and getResult reads from it.
        this.periodResults = results;

        // Example: periods 200, 201, 200, 201 (one entry per type) give currentPeriod 200 and
        // nextPeriod 201. An empty list leaves currentPeriod at Integer.MAX_VALUE and nextPeriod
        // at Integer.MIN_VALUE, so no record counts as future.
        this.currentPeriod = Integer.MAX_VALUE;
        this.nextPeriod = Integer.MIN_VALUE;
        for (StepMatchResult result : results) {
            this.currentPeriod = Math.min(result.period, this.currentPeriod); // 取最小的期数为当前期数
            this.nextPeriod = Math.max(result.period, this.nextPeriod); // 取最大的期数为下一期期数
            this.resultMap.put(result.period, result);
        }
        // A single distinct period gives equal bounds. nextPeriod then becomes -1, and join signs
        // up for period -1.
        if (nextPeriod == currentPeriod) {
            LogUtil.e("StepMatchController", "\u4e0b\u4e00\u671f\u671f\u6570\u4e3a\u5f53\u524d\u671f\u6570\uff0c\u670d\u52a1\u5668\u4e0b\u53d1\u6570\u636e\u6709\u95ee\u9898...");
            nextPeriod = -1;
        }
        LogUtil.d("StepMatchController", "\u5f53\u524d\u671f\u6570==" + this.currentPeriod + "  \u4e0b\u4e00\u671f\u671f\u6570==" + this.nextPeriod);

        this.checkAllRecords();
    }

    /**
     * 按顺序检查所有的达标赛记录，更新达标状态
     */
    protected void checkAllRecords() {
        // Normal records are checked before large ones, each list newest cached first, and this
        // order sets the order of unrewardedRecords.
        for (StepMatchBean record : this.normalRecordList) {
            this.checkResult(record);
        }
        for (StepMatchBean record : this.largeRecordList) {
            this.checkResult(record);
        }
    }

    /**
     * 获取各期的参赛记录
     */
    public StepMatchBean getRecord(int period, int type) {

        if (type == 1) {
            // A missing record yields a new joinable placeholder that is neither cached nor
            // stored. Types other than 1 and 2 always get a placeholder.
            if (this.normalRecordMap != null && this.normalRecordMap.get(period) != null) {
                return normalRecordMap.get(period);
            } else {
                return StepMatchBean.createJoinable(period, type);
            }
        } else if (type == 2) {
            if (this.largeRecordMap != null && this.largeRecordMap.get(period) != null) {
                return this.largeRecordMap.get(period);
            } else {
                return StepMatchBean.createJoinable(period, type);
            }
        } else {
            return StepMatchBean.createJoinable(period, type);
        }
    }

    /**
     * 获取各期的达标赛服务器数据
     *
     * @return 对应数据
     */
    public StepMatchResult getResult(int period, int type) {

        // A linear scan that must match both period and type. It returns null when no server entry
        // matches.
        if (this.periodResults == null) {
            return null;
        }

        for (StepMatchResult result : this.periodResults) {
            if (result.period == period && result.stepMatchType == type) {
                return result;
            }
        }
        return null;
    }
}
