/*
 * Contract for the festival feature's data layer. Besides calls shared with IFestivalSp (inviters,
 * initial red packet, share install message, custom day data), it adds decisions and derived
 * values: whether to show the main entry, the remaining time until the festival ends or the next
 * day starts, and card lists as CollectCard objects. checkDataNeedToUpdate takes the same
 * FestivalDataChangeCallback as the storage layer's rollover check.
 */
package com.st.rewardsdk.luckmodule.festival.data;

import com.st.rewardsdk.luckmodule.base.data.config.IBaseLuckyData;
import com.st.rewardsdk.luckmodule.festival.bean.CollectCard;

import java.util.List;

public interface IFestivalData extends IBaseLuckyData {
	void checkDataNeedToUpdate(FestivalDataChangeCallback festivalDataChangeCallback); // 检测数据需不需要重置

	boolean shouldShowFestival(); // 是否显示主入口

	long getOverRemainTime(); // 获取剩余超时时间

	long getNextDayRemainTime(); // 获取剩余第二天时间

	void checkFestivalOver(); // 检测节日是否结束

	int getAbBeanId();

	boolean isShareSdkInstallFinish(); //分享SDK是否完成

	/**
	 * Takes no status argument, unlike setShareSdkInstallFinishStatus(int) in IFestivalSp.
	 */
	void setShareSdkInstallFinish();

	/********************账号区域*************************/
	boolean hasInviterName(String inviterName); // 是否已经邀请过该用户

	void addInviterName(String inviterName); // 添加邀请的用户

	/********************卡片区域*************************/
	// 获取当天抽卡信息
	CollectCard getTodayCollectionCard();

	/// 获取当前的所有卡片信息
	List<CollectCard> getAllCollectCard();

	/******************初始红包区域***************/
	boolean hsaInitialRedPaper(); // 是否显示过初始红包

	void setInitialRedPaper(boolean has); // 设置是否显示过初始红包

	/************************分享SDK*************/
	void saveShareSdkInstallMsg(String inviterID);

	String getShareSdkInstallMsg();


	/************************存储所有节日客制化数据*************/
	void saveCustomDayData(String key, String value);
	String getCustomDayData(String key);
}
