/*
 * Storage contract implemented by FestivalSp: per-card counts keyed by card id, one blocked card
 * id, a daily draw flag, inviter names, the initial red packet flag, share install data, a
 * festival-over tag and free-form custom values. In FestivalSp, resetData clears only the daily
 * flag and custom values, and checkDataNeedToUpdate reports a day change through
 * FestivalDataChangeCallback.
 */
package com.st.rewardsdk.luckmodule.festival.data;

import com.st.rewardsdk.luckmodule.base.data.sp.IBaseLuckySp;

public interface IFestivalSp extends IBaseLuckySp {
	void checkDataNeedToUpdate(FestivalDataChangeCallback festivalDataChangeCallback); // 检测数据需不需要重置
	void resetData(); // 清除节日配置数据

	int getFestivalOverTag(); // 获取节日完成状态

	void setFestivalOverTag(int last); // 设置节日完成状态

	/********************卡片区域*************************/
	// 获取当前卡片的集卡信息
	int getCollectCardOf(int id);
	/**
	 * Raises the stored count by one; removeCollectCardOf deletes the entry, after which the count
	 * reads 0.
	 */
	void addCollectCardOf(int id); // 添加卡
	void removeCollectCardOf(int id); // 移除卡
	// 设置不可获取的卡片id
	void setUnableCollectedId(int id);
	// 获取不可抽卡信息
	int getUnableCollectedId();

	boolean isTodayCollected(); // 获取当天是否已经抽卡
	void finishTodayCollected(); // 完成当天集卡

	/********************账号区域*************************/
	boolean hasInviterName(String inviterName); // 是否已经邀请过该用户

	void addInviterName(String inviterName); // 添加邀请的用户

	/******************初始红包区域***************/
	boolean hsaInitialRedPaper(); // 是否显示过初始红包

	void setInitialRedPaper(boolean has); // 设置是否显示过初始红包

	/************************分享SDK*************/
	void saveShareSdkInstallMsg(String inviterID);

	String getShareSdkInstallMsg();

	void setShareSdkInstallFinishStatus(int success);
	int getShareSdkInstallFinishStatus();


	/************************存储所有节日客制化数据*************/
	void saveCustomDayData(String key, String value);
	String getCustomDayData(String key);
}
