/*
 * Listener for scratch-card reward videos. The parent records each ad event first, and then the
 * result is passed on to an IScratchCardRewardAdListener. That listener is held only through a
 * WeakReference, so this object does not keep the caller alive. When the ad closes, the listener
 * reports the close and then clears both the ad tag and the callback, so later events reach no
 * one.
 */
package com.st.rewardsdk.luckmodule.scratchcard.ad;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.luckmodule.base.ad.StaticsAD;

import java.lang.ref.WeakReference;

import unnamed.AdCloseReason;
import unnamed.RewardItem;

public class ScratchCardRewardAdListenter extends BaseScratchCardAdListenter {

    /**
     * Never null after construction, but get() can return null once the referent is collected or
     * after updateRewardAdListener(null).
     */
    public WeakReference<IScratchCardRewardAdListener> mAdCallback;
    public ScratchCardRewardAdListenter(int position,StaticsAD staticsAD, IScratchCardRewardAdListener adCallback) {
        super(position,staticsAD);
        mAdCallback = new WeakReference<>(adCallback);
    }

    @Override
    public void onRewarded(RewardItem rewardItem, boolean isNameVerify) {
        super.onRewarded(rewardItem, isNameVerify);
        // A true flag takes the failure branch with a fixed message, and false reports a reward.
        // In both cases the current ADTag's tag is sent, or "" when there is none.
        try{
            if(isNameVerify){
                if(mAdCallback!=null){
                    mAdCallback.get().onFailed(ADTag == null?"":ADTag.tag,"视频播放中断或者超时，无法获得奖励");
                }
            }else{
                if(mAdCallback!=null){
                    mAdCallback.get().onRewarded(ADTag == null?"":ADTag.tag);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAdDestroy(AdCloseReason adCloseReason) {
        super.onAdDestroy(adCloseReason);
        try{
            if(mAdCallback!=null){
                mAdCallback.get().onAdDestroy(ADTag == null?"":ADTag.tag);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The tag is cleared only after the callback has read it. If these two lines were moved
        // above the try, the callback would receive "".
        updateADTag(null);
        updateRewardAdListener(null);
    }

    /**
     * 更新广告的回调
     *
     * @param callback 回调
     */
    public void updateRewardAdListener(IScratchCardRewardAdListener callback) {
        LogUtil.log(TAG,"重置激励激励视频监听");
        // A new reference is wrapped each time, so passing null leaves mAdCallback non-null with
        // an empty referent.
        mAdCallback = new WeakReference<>(callback);
    }

}
