/*
 * Exposes the match data of one StepMatchController store through a lazily created singleton. Its
 * getters forward to the store's fields and lookups for type 1 and type 2 matches. Reward claiming
 * works on the store's unrewarded list: peekPending only reads the first entry, while claimReward
 * marks, removes and saves one. initialize must run before any getter, because store is null until
 * then.
 */
package com.zentafen.core;

import android.content.Context;

import com.snail.utilsdk.LogUtil;

import java.util.List;

import unnamed.StepMatchSummary;

public class StepMatchManager extends StepMatchBase {

    private static volatile StepMatchManager instance = null;

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even when threads
     * race on first use.
     */
    public static StepMatchManager getInstance() {
        if (instance == null) {
            synchronized (StepMatchManager.class) {
                if (instance == null) {
                    instance = new StepMatchManager();
                }
            }
        }
        return instance;
    }

    private StepMatchManager() {
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
    }

    public int getCurrentPeriod() {
        return store.currentPeriod;
    }

    public int getNextPeriod() {
        return store.nextPeriod;
    }

    public StepMatchBean getMatch(int type) {
        return store.join(type);
    }

    /**
     * 指定赛事期数+类型的参赛记录是否存在
     */
    public boolean hasRecord(int periodNumber, int type) {
        // Types other than 1 and 2 have no map and always report false.
        if (type == 1) {
            return store.normalRecordMap != null && store.normalRecordMap.get(periodNumber) != null;
        } else if (type == 2) {
            return store.largeRecordMap != null && store.largeRecordMap.get(periodNumber) != null;
        }
        return false;
    }

    /**
     * 指定赛事期数+类型的赛事记录
     */
    public StepMatchBean getMatchByPeriod(int periodNumber, int type) {
       return store.getRecord(periodNumber, type);
    }

    /**
     * 指定赛事期数+类型的赛事配置
     */
    public StepMatchResult getConfig(int periodNumber, int type) {
        return store.getResult(periodNumber, type);
    }

    /**
     * 返回指定类型赛事的参赛记录
     */
    public List<StepMatchBean> getMatchList(int type) {
        // Returns the store's own list object, so changes the caller makes show up in the store.
        // Other types return null.
        if (type == 1) {
            LogUtil.d("StepMatchController", "获取3000步参赛记录:" + store.normalRecordList.toString());
            return store.normalRecordList;
        } else if (type == 2) {
            LogUtil.d("StepMatchController", "获取8000步参赛记录:" + store.largeRecordList.toString());
            return store.largeRecordList;
        }
        return null;
    }

    /**
     * 返回指定类型赛事的统计信息
     */
    public StepMatchSummary getPeriodInfo(int type) {
        if (type == 1) {
            return store.normalStats;
        } else if (type == 2) {
            return store.largeStats;
        }
        return null;
    }


    /**
     * 请求领取一条赛事记录
     *
     * @param type 赛事记录类型 1: 3000步赛事    2: 8000步赛事
     */
    public StepMatchBean claimReward(int type) {
        if (store.unrewardedRecords == null || store.unrewardedRecords.size() == 0) {
            return null;
        }
        for (StepMatchBean bean : store.unrewardedRecords) {
            // Takes the first entry of the given type that is not yet collected. The method
            // returns right after removing it, so the loop never continues over the changed list.
            if (bean.type == type && !bean.rewardCollected) {
                LogUtil.d("StepMatchController", "返回一条未领取过奖励的达标赛记录:" + bean.toString());
                bean.rewardCollected = true;
                store.unrewardedRecords.remove(bean);
                // Saving after the flag is set persists the collected state of the record.
                store.saveRecord(bean);
                return bean;
            }
        }
        return null;
    }

    /**
     * 查看第一条未领取过奖励的赛事记录
     * <p>
     * 和 {@link #claimReward(int)} 的区别在于，该方法不影响未领取过奖励的赛事记录，只是提供一个查看功能
     */
    public StepMatchBean peekPending() {
        if (store.unrewardedRecords == null || store.unrewardedRecords.size() == 0) {
            return null;
        }
        // Entries stay in place, so repeated calls return the same record until claimReward
        // removes it.
        return store.unrewardedRecords.get(0);
    }


}
