/*
 * Base for managers that run their own data setup and check once, and remember whether it
 * succeeded. init stores the context and, if it is present, records the subclass result from
 * initAndVerifyData. isInitSuccess reports it.
 */
package com.st.rewardsdk.luckmodule.base.manager;

import android.content.Context;

import com.snail.utilsdk.LogUtil;

/**
 * 描    述: 记录初始化校验结果 initSuccess 标记
 */
public abstract class BaseLuckyManager implements IBaseLuckyManager {
    protected static final String TAG = "LuckyController";
    private boolean initSuccess;
    protected Context applicationContext;

    /**
     * 初始化并校验数据，结果记录在 initSuccess
     */
    public void init(Context applicationContext, boolean checkSign, boolean isDebug) {
        LogUtil.d(TAG, getClass().getSimpleName() + "：初始化， 重置数据：" + isDebug);
        this.applicationContext = applicationContext;
        // Without a context, setup is skipped and the manager stays marked as failed.
        if (applicationContext == null) {
            initSuccess = false;
            LogUtil.d(TAG, getClass().getSimpleName() + "：校验数据结果：" + initSuccess);
            return;
        }
        // Each call to init overwrites the previous result.
        initSuccess = initAndVerifyData(applicationContext, checkSign, isDebug);
        LogUtil.d(TAG, getClass().getSimpleName() + "：校验数据结果：" + initSuccess);
    }

    /**
     * 初始化数据并返回校验结果
     */
    protected abstract boolean initAndVerifyData(Context applicationContext, boolean checkSign, boolean isDebug);


    @Override
    public boolean isInitSuccess() {
        return this.initSuccess;
    }

    public Context getApplicationContext() {
        // Returns the app-wide context of whatever was passed to init, or null before init or
        // after a null context.
        if (applicationContext != null) {
            return applicationContext.getApplicationContext();
        } else {
            return null;
        }
    }
}
