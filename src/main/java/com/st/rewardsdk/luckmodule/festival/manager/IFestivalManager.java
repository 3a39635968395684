/*
 * Declares the festival feature's manager contract on top of IBaseLuckyManager: visibility and
 * remaining-time queries, collect-card state, inviter bookkeeping, ShareInstall setup, key-value
 * storage and listener registration. EntranceActivity reads shouldShowFestival and
 * getAllCollectCard through it and uses the custom data pair as a first-visit marker.
 */
package com.st.rewardsdk.luckmodule.festival.manager;

import android.content.Context;

import com.st.rewardsdk.luckmodule.base.manager.IBaseLuckyManager;
import com.st.rewardsdk.luckmodule.festival.ab.FestivalAB;
import com.st.rewardsdk.luckmodule.festival.bean.CollectCard;
import com.st.rewardsdk.luckmodule.festival.manager.interf.FestivalDataUpdateListenter;
import com.st.rewardsdk.luckmodule.festival.manager.interf.FestivalEntranceListenter;

import java.util.List;

public interface IFestivalManager extends IBaseLuckyManager{
    boolean hsaInitialRedPaper();

    void setInitialRedPaper(boolean value);
    //判断节日活动是否可以显示
    boolean shouldShowFestival();
    //获取当前节日活动卡片的领取状态
    CollectCard getTodayCollectionCard();

    List<CollectCard> getAllCollectCard();
    //初始化ShareInstall
    void initShareInstallSDK(Context context);
    //注册数据刷新监听
    void registerDataChangeListener(FestivalDataUpdateListenter listenter);
    //取消注册数据刷新监听
    void unRegisterDataChangeListener(FestivalDataUpdateListenter listenter);
    //注册节日活动开关监听
    void registerFestivalEntranceListener(FestivalEntranceListenter listenter);
    //取消节日活动开关监听
    void unRegisterFestivalEntranceListener(FestivalEntranceListenter listenter);

    long getOverRemainTime();

    /**
     * 增加邀请人的信息
     */
    void addInviterName(String key);
    String getKeyForShareInstall(Context context);

    void checkDataNeedToUpdate();

    FestivalAB getABBean();

    //判断对应的邀请人是否存在
    boolean hasInviterName(String key);

    /**
     * EntranceActivity stores a value under a key here and later treats a non-empty result from
     * getCustomDayData for that key as already seen.
     */
    void saveCustomDayData(String key,String value);

    String getCustomDayData(String key);

    void onInitDestory();
}
