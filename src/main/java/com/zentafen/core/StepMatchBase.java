/*
 * Holds one StepMatchController store per instance. initialize builds and initializes the store,
 * then loads the joined records for match types 1 and 2. loadMatches fetches match configs from
 * the server and, on success, hands them to the StepMatchManager singleton's store before it
 * notifies the callback.
 */
package com.zentafen.core;

import android.content.Context;

import com.snail.utilsdk.LogUtil;

import java.util.List;

import unnamed.CacheableRequest;
import unnamed.MatchDataRequest;
import unnamed.SdkManager;
import unnamed.StepMatchDataCallback;

/**
 * 达标赛相关数据的管理类
 * 赛事信息从服务器获取
 */
public class StepMatchBase {


    protected StepMatchController store;

    protected Context context;


    public void initialize(Context context) {
        this.context = context;
        store = new StepMatchController();
        store.init(context);
        loadPeriods();
    }

    /**
     * 向服务器请求达标赛数据
     */
    public void loadMatches(final Context context, final StepMatchDataCallback callback) {
        SdkManager.init(context);
        // Re-initializing the singleton replaces its store with a fresh controller before the
        // request is sent.
        StepMatchManager.getInstance().initialize(context);

        MatchDataRequest dr = new MatchDataRequest();
        dr.fetch(new CacheableRequest.Callback<List<StepMatchResult>>() {
            @Override
            public void onSuccess(List<StepMatchResult> result, boolean isCache) {
                LogUtil.d("StepMatchController", "获取达标赛数据成功:" + result.toString());
                // Caching comes first so that code reacting to onStepDataReady can already read
                // configs through the manager.
                StepMatchManager.getInstance().cacheMatches(result);
                callback.onStepDataReady(result);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e("StepMatchController", "获取达标赛数据失败:" + msg);
                callback.onDataError(msg);
            }
        });
    }

    /**
     * 加载两种达标赛的参赛记录
     */
    private void loadPeriods() {
        store.loadJoinedRecords(1);
        store.loadJoinedRecords(2);
    }

    /**
     * 接收达标赛期数信息，在赛事信息请求成功后调用
     */
    public void cacheMatches(List<StepMatchResult> periods) {
        store.setPeriodResults(periods);
    }
}
