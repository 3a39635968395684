/*
 * Keeps weak-reference lists of festival data listeners and entrance listeners, and fans each
 * notification out to them as separate runnables posted on a main-looper Handler. Register methods
 * ignore null and any listener already present by equals, while unregister methods drop every live
 * entry equal to the argument. Both lists are created lazily, so a notify call made before any
 * registration only logs a count of 0 and returns. Because listeners are held weakly, a caller
 * must keep its own strong reference for as long as it wants callbacks.
 */
package com.st.rewardsdk.luckmodule.festival.manager;

import android.os.Handler;
import android.os.Looper;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.luckmodule.festival.manager.interf.FestivalDataUpdateListenter;
import com.st.rewardsdk.luckmodule.festival.manager.interf.FestivalEntranceListenter;
import com.st.rewardsdk.luckmodule.festival.manager.interf.IFestivalObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FestivalObserverManager implements IFestivalObserver{
    /**
     * Entries whose referent has been collected are not pruned by the code here, so they stay in
     * the list and are counted in the logged size.
     */
    private List<WeakReference<FestivalDataUpdateListenter>> dataSubscribers;
    private List<WeakReference<FestivalEntranceListenter>> entranceSubscribers;
    private Handler mUIHandler;
    private String TAG = "LuckyController" + "_FestivalManager";


    public FestivalObserverManager() {
        try {
            if (mUIHandler != null) {
                mUIHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bound to the main looper, so every listener callback runs on the UI thread whichever
        // thread called notify.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void registerDataChangeListener(FestivalDataUpdateListenter listenter) {
        if (listenter == null) {
            return;
        }
        if (dataSubscribers == null) {
            dataSubscribers = new ArrayList<>();
        }
        // Duplicates are found by equals on live referents only; a cleared reference is skipped,
        // so registering the same object twice leaves one entry.
        for (WeakReference<FestivalDataUpdateListenter> mSubscriberRef : dataSubscribers) {
            FestivalDataUpdateListenter subscriber =
                    mSubscriberRef.get();
            if (subscriber != null && subscriber.equals(listenter)) {
                return;
            }
        }
        dataSubscribers.add(new WeakReference<>(listenter));
    }

    @Override
    public void unRegisterDataChangeListener(FestivalDataUpdateListenter listenter) {
        if (listenter == null) {
            return;
        }
        if (dataSubscribers == null) {
            dataSubscribers = new ArrayList<>();
        }
        Iterator<WeakReference<FestivalDataUpdateListenter>> iterator = dataSubscribers.iterator();
        // Removal goes through the iterator so the list can shrink during the walk, and every
        // matching entry is removed, not only the first.
        while (iterator.hasNext()){
            FestivalDataUpdateListenter update = iterator.next().get();
            if (update!= null && update.equals(listenter)){
                iterator.remove();
            }
        }
    }

    @Override
    public void registerFestivalEntranceListener(FestivalEntranceListenter listenter) {
        if (listenter == null) {
            return;
        }
        if (entranceSubscribers == null) {
            entranceSubscribers = new ArrayList<>();
        }
        // Same duplicate rule as for data listeners: one entry per equal live listener.
        for (WeakReference<FestivalEntranceListenter> mSubscriberRef : entranceSubscribers) {
            FestivalEntranceListenter subscriber =
                    mSubscriberRef.get();
            if (subscriber != null && subscriber.equals(listenter)) {
                return;
            }
        }
        entranceSubscribers.add(new WeakReference<>(listenter));
    }

    @Override
    public void unRegisterFestivalEntranceListener(FestivalEntranceListenter listenter) {
        if (listenter == null) {
            return;
        }
        if (entranceSubscribers == null) {
            entranceSubscribers = new ArrayList<>();
        }
        Iterator<WeakReference<FestivalEntranceListenter>> iterator = entranceSubscribers.iterator();
        while (iterator.hasNext()){
            FestivalEntranceListenter update = iterator.next().get();
            if (update!= null && update.equals(listenter)){
                iterator.remove();
            }
        }
    }

    @Override
    public void notifyCollectCardChange() {
        LogUtil.log(TAG, "notifyCollectCardChange: " + (dataSubscribers != null ? dataSubscribers.size() : 0));
        // A list that is null or empty means there is nothing to post.
        if (dataSubscribers == null || dataSubscribers.size() == 0) {
            return;
        }
        for (WeakReference<FestivalDataUpdateListenter> mSubscriberRef : dataSubscribers) {
            // The referent is read now, on the calling thread, and the runnable captures it
            // strongly, so the listener stays reachable until the post runs; a null from a cleared
            // reference is filtered inside run.
            final FestivalDataUpdateListenter obj = mSubscriberRef.get();
            if (mUIHandler != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (obj != null) {
                            obj.onCollectCardChange();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void ontifyFestivalOver() {
        LogUtil.log(TAG, "ontifyFestivalOver: " + (dataSubscribers != null ? dataSubscribers.size() : 0));
        if (dataSubscribers == null || dataSubscribers.size() == 0) {
            return;
        }
        for (WeakReference<FestivalDataUpdateListenter> mSubscriberRef : dataSubscribers) {
            // Same pattern as notifyCollectCardChange: one posted runnable per entry, with null
            // referents skipped when it runs.
            final FestivalDataUpdateListenter obj = mSubscriberRef.get();
            if (mUIHandler != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (obj != null) {
                            obj.onFestivalOver();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void notifyFestivalEntranceChange(final boolean isOpen) {
        LogUtil.log(TAG, "notifyFestivalEntranceChange: " + (entranceSubscribers != null ? entranceSubscribers.size() : 0));
        if (entranceSubscribers == null || entranceSubscribers.size() == 0) {
            return;
        }
        for (WeakReference<FestivalEntranceListenter> mSubscriberRef : entranceSubscribers) {
            // isOpen is final so each anonymous runnable can capture it; every entrance listener
            // receives the same value.
            final FestivalEntranceListenter obj = mSubscriberRef.get();
            if (mUIHandler != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (obj != null) {
                            obj.onFestivalEntranceChange(isOpen);
                        }
                    }
                });
            }
        }
    }
}
