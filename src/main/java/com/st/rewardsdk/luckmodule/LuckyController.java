/*
 * Holds one process-wide instance that owns the turntable and scratch-card managers. init builds
 * and initialises both, the getters hand them out, and checkIfNeedResetData forwards the day check
 * to them, so init must run first or the getters return null and the day check does nothing.
 */
package com.st.rewardsdk.luckmodule;

import android.content.Context;

import com.st.rewardsdk.luckmodule.scratchcard.manager.IScratchCardManager;
import com.st.rewardsdk.luckmodule.scratchcard.manager.ScratchCardManager;
import com.st.rewardsdk.luckmodule.turntable.manager.ITurntableManager;
import com.st.rewardsdk.luckmodule.turntable.manager.TurntableManager;

/**
 * Hub of the lucky games: creates and initialises the turntable and scratch-card managers once,
 * hands them out, and rolls their day over.
 */
public class LuckyController {
    /**
     * Volatile so the double-checked locking in getsInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile LuckyController sInstance;
    private TurntableManager mTurntableManager;
    private ScratchCardManager mScratchCardManager;

    public static LuckyController getsInstance() {
        if (sInstance == null) {
            synchronized (LuckyController.class) {
                if (sInstance == null) {
                    sInstance = new LuckyController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized, and mTurntableManager doubles as the done flag, so a repeated or concurrent
     * call returns without building new managers; a null context leaves both managers null.
     */
    public synchronized void init(Context context) {
        if (context == null || mTurntableManager != null) {
            return;
        }
        // Prefers the application context so the managers never hold on to an activity; both are
        // then initialised with the sign check and debug mode off.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mTurntableManager = new TurntableManager();
        mTurntableManager.init(app, false, false);
        mScratchCardManager = new ScratchCardManager();
        mScratchCardManager.init(app, false, false);
    }

    /**
     * Each manager is skipped when it is still null (init not run) or when its own init reported
     * failure.
     */
    public void checkIfNeedResetData() {
        if (mTurntableManager != null && mTurntableManager.isInitSuccess()) {
            mTurntableManager.checkIfNeedResetData();
        }
        if (mScratchCardManager != null && mScratchCardManager.isInitSuccess()) {
            mScratchCardManager.checkIfNeedResetData();
        }
    }

    public ITurntableManager getTurntableManager() {
        return mTurntableManager;
    }

    public IScratchCardManager getScratchCardManager() {
        return mScratchCardManager;
    }
}
