/*
 * Persists festival card-collection state in two SharedPreferences-backed stores. The config file
 * (mConfigSp) holds the per-day draw flag and custom day values, and resetData wipes it. The store
 * from getModleNoClearSp() holds first-open and last-open times, the over tag, card counts, the
 * blocked card id, inviter names and share data, and resetData leaves it alone.
 * checkDataNeedToUpdate is the day-rollover check: it compares the last-open day with the current
 * NTP day in GMT+8 and asks the callback to move to the next day. Every key goes through getKey
 * and most values through the encode/decode helpers, so each read must use the pair its write
 * used.
 */
package com.st.rewardsdk.luckmodule.festival.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.luckmodule.base.data.sp.BaseLuckySp;
import com.st.rewardsdk.taskmodule.common.utils.TimeUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * 节日相关数据保存处理
 */
public class FestivalSp extends BaseLuckySp implements IFestivalSp {
	public static final String TAG = "LuckyController_FestivalManager"; /*类名的TAG*/

	private static final String SP_LUCKY_DATA_FESTIVAL_CONFIG = "sp_lucky_data_festival_config"; // 节日配置相关

	private static final String KEY_FESTIVAL_TODAT_COLLECTION_TAG = "key_festival_todat_collection_tag"; // 当天是否抽取过卡片

	// 节日是否完成状态
	// getModleNoClearSp() 下所有的掉电不清数据均存放在 sp_lucky_data_festival 文件内
	private static final String KEY_FESTIVAL_OVER_TAG = "key_festival_over_tag";
	// 第一次安装时间
	private static final String KEY_START_NTP_TIME = "key_start_ntp_time";
	//上一次打开时间
	private static final String KEY_LAST_OPEN_TIME = "key_last_open_time";

	// KEY_Festival_COLLECTION_OF_[id] = 数量
	// [id] 表示第几张卡片
	private static final String KEY_FESTIVAL_COLLECTION_OF_ = "key_festival_collection_of_";   // dynamic 集的卡片集状态

	// 表示不可继续获得的那一张卡片id
	private static final String KEY_FESTIVAL_COLLECTION_UNABLE = "key_festival_collection_unable";

	// 存储所有邀请的用户名（编码后）
	private static final String KEY_FESTIVAL_INVITER_SET = "key_festival_inviter_set";

    //是否显示过初始红包
	private static final String KEY_FESTIVAL_HAS_SHOW = "KEY_FESTIVAL_HAS_SHOW";

	//SHARE SDK消息
	private static final String KEY_SHARE_SDK_MSG = "KEY_SHARE_SDK_MSG";

	private static final String KEY_SHARE_SDK_INSTALL_FINISH_STATUS = "key_share_sdk_install_finish_status"; /*分享SDK安装是否完成*/

	/**
	 * Opened in the constructor; it holds only the daily draw flag and custom day values, and both
	 * are lost when resetData clears this file.
	 */
	private SharedPreferences mConfigSp;

	public FestivalSp(Context context) {
		super(context);
		mConfigSp = context.getSharedPreferences(getKey(SP_LUCKY_DATA_FESTIVAL_CONFIG), Context.MODE_PRIVATE);
	}

	/**
	 * 不会清楚的数据, 需要自行控制
	 */
	@Override
	protected String getModleNoClearSpFileName() {
		String fileName = "sp_lucky_data_festival";
		return getKey(fileName);
	}

	/**
	 * 检测数据可否需要更新
	 */
	@Override
	public void checkDataNeedToUpdate(FestivalDataChangeCallback festivalDataChangeCallback) {
		// 检测服务器时间日期是否发生日期切换动作, 以是否 触发每日重置抽卡状态.

		long startTime = decodeToLong(getModleNoClearSp().getString(getKey(KEY_START_NTP_TIME), encodeLong(0)));
		// Current NTP time. It becomes the first-open time if none is stored, and it is always
		// written as the last-open time at the end of this method.
		long nowTime = Utils.getNtpCurrentTime();
		long lastOpenTime = decodeToLong(getModleNoClearSp().getString(getKey(KEY_LAST_OPEN_TIME), encodeLong(0)));
		LogUtil.d(TAG, "checkDataNeedToUpdate " + "第一次安装时间:" + (startTime>0? TimeUtils.stampToYMD(startTime):"无记录") + "  服务器时间：" + (nowTime>0? TimeUtils.stampToYMD(nowTime):"无记录")+"  上一次打开时间:" + (lastOpenTime>0? TimeUtils.stampToYMD(lastOpenTime):"无记录"));
		// Only the stored value is written here; the local startTime stays 0 for the rest of this
		// call.
		if (startTime == 0) {
			LogUtil.d(TAG, "记录第一次打开时间:" + TimeUtils.stampToYMD(nowTime));
			getModleNoClearSp().putString(getKey(KEY_START_NTP_TIME), encodeLong(nowTime));
		}

		Calendar StartTimeC = Calendar.getInstance();
		// All three calendars use GMT+8, so the day boundary is midnight GMT+8 whatever the device
		// zone; for example, 23:30 and 00:30 GMT+8 fall on different days.
		StartTimeC.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		StartTimeC.setTimeInMillis(startTime);

		Calendar nowTimeC = Calendar.getInstance();
		nowTimeC.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		nowTimeC.setTimeInMillis(nowTime);

		Calendar lastOpenTimeC = Calendar.getInstance();
		lastOpenTimeC.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		lastOpenTimeC.setTimeInMillis(lastOpenTime);

		long startDay = StartTimeC.get(Calendar.DAY_OF_YEAR);
		long todayDay = nowTimeC.get(Calendar.DAY_OF_YEAR);
		long lastOpenDay = lastOpenTimeC.get(Calendar.DAY_OF_YEAR);

		// The year is compared too because day-of-year alone repeats, so day 120 in consecutive
		// years would match. On first run lastOpenTime is 0, which lies in a far earlier year, so
		// the callback fires.
		if (nowTimeC.get(Calendar.YEAR) != lastOpenTimeC.get(Calendar.YEAR) || lastOpenDay != todayDay) {
			LogUtil.d(TAG, "checkDataNeedToUpdate 【当天 天数变化】》  数据需要 = 重置");
			if (festivalDataChangeCallback != null) {
				// With a null callback the rollover is only logged, yet the last-open time below
				// is still overwritten, so that day change will not be reported again.
				festivalDataChangeCallback.UpdateDayToNextDay();
			} else {
				LogUtil.d(TAG, "checkDataNeedToUpdate 接口为空，默认不更新");
			}
		}

		LogUtil.d(TAG, "checkDataNeedToUpdate 记录最近打开时间:" + TimeUtils.stampToYMD(nowTime));
		// Written after the comparison so that later calls on the same GMT+8 day see equal days
		// and skip the callback.
		getModleNoClearSp().putString(getKey(KEY_LAST_OPEN_TIME), encodeLong(nowTime));

	}

	/**
	 * 清除节日配置数据
	 */
	@Override
	public void resetData() {
		LogUtil.d(TAG, "重置数据  START>>>>>>>>>>>>>>>");
		// Only the config file name is passed, so card counts, inviters, the over tag and other
		// no-clear values survive a reset.
		Utils.clearSpFile(mApplicationContext, getKey(SP_LUCKY_DATA_FESTIVAL_CONFIG));
		LogUtil.d(TAG, "重置数据  END>>>>>>>>>>>>>>>>>");
	}


	/******************* 状态存在区域 **************************/
	@Override
	public int getFestivalOverTag() {
		// Returns 0 when the tag was never set.
		int tag = decodeToInt(getModleNoClearSp().getString(getKey(KEY_FESTIVAL_OVER_TAG), encodeInt(0)));
		LogUtil.d(TAG, "查询： 节日是否完成状态 = " + tag);
		return tag;
	}

	@Override
	public void setFestivalOverTag(int last) {
		getModleNoClearSp().putString(getKey(KEY_FESTIVAL_OVER_TAG), encodeInt(last));
		LogUtil.d(TAG, "更新：节日是否完成状态 =" + last);
	}

	@Override
	public int getCollectCardOf(int id) {
		int cardNum = decodeToInt(getModleNoClearSp().getString(getKey(KEY_FESTIVAL_COLLECTION_OF_) + String.valueOf(id), encodeInt(0)));
		LogUtil.d(TAG, "查询： 卡片收集状态 卡 " + id + " 数量 = " + cardNum);
		return cardNum;
	}

	@Override
	public void addCollectCardOf(int id) {
		// Read-increment-write with 0 as the default for a missing key: the first add for card 3
		// stores 1, and the next stores 2.
		int count = decodeToInt(getModleNoClearSp().getString(getKey(KEY_FESTIVAL_COLLECTION_OF_) + String.valueOf(id), encodeInt(0)));
		count++;
		getModleNoClearSp().putString(getKey(KEY_FESTIVAL_COLLECTION_OF_) + String.valueOf(id), encodeInt(count));
		LogUtil.d(TAG, "更新： 卡片收集状态 卡 " + id + " 数量 +1 = " + count);
	}

	@Override
	public void removeCollectCardOf(int id) {
		// Deletes the key, so a later getCollectCardOf(id) falls back to its default of 0.
		getModleNoClearSp().remove(getKey(KEY_FESTIVAL_COLLECTION_OF_) + String.valueOf(id));
		LogUtil.d(TAG, "更新： 卡片收集状态 卡 " + id + " 数量 移除 ");
	}

	@Override
	public void setUnableCollectedId(int id) {
		getModleNoClearSp().putString(getKey(KEY_FESTIVAL_COLLECTION_UNABLE), encodeInt(id));
		LogUtil.d(TAG, "更新： 不可获取卡片 = 卡" + id);

	}

	@Override
	public int getUnableCollectedId() {
		// Holds a single id that each setUnableCollectedId overwrites; 0 is returned if none was
		// ever stored.
		int unableCardId = decodeToInt(getModleNoClearSp().getString(getKey(KEY_FESTIVAL_COLLECTION_UNABLE), encodeInt(0)));
		LogUtil.d(TAG, "获取： 不可获取卡片 = 卡" + unableCardId);
		return unableCardId;
	}


	@Override
	public boolean isTodayCollected() {
		// True only when the decoded value equals 1, which only finishTodayCollected writes; a
		// missing key reads back as 0.
		boolean is = (decodeToInt(mConfigSp.getString(getKey(KEY_FESTIVAL_TODAT_COLLECTION_TAG), encodeInt(0))) == 1);
		LogUtil.d(TAG, "查询： 今天获取集卡状态 = " + is);
		return is;
	}

	@Override
	public void finishTodayCollected() {
		boolean isCollected = true;
		// apply() writes to disk asynchronously but updates the in-memory value at once, so an
		// immediate isTodayCollected already sees 1.
		mConfigSp.edit().putString(getKey(KEY_FESTIVAL_TODAT_COLLECTION_TAG), encodeInt(1)).apply();
		LogUtil.d(TAG, "更新： 今天获取集卡状态 = " + isCollected);
	}

	@Override
	public boolean hasInviterName(String inviterName) {
		// Names are compared in encoded form, matching how addInviterName stores them; a missing
		// set means no inviter has been recorded.
		String encodeString = encodeString(inviterName);
		Set<String> nameSet = getModleNoClearSp().getStringSet(getKey(KEY_FESTIVAL_INVITER_SET), (Set) null);
		boolean has = false;
		if (nameSet == null) {
			has = false;
		} else {
			has = nameSet.contains(encodeString);
		}
		LogUtil.d(TAG, "查询：邀请的用户 " + inviterName + ",新邀请？" + has);
		return has;
	}

	@Override
	public void addInviterName(String inviterName) {
		LogUtil.d(TAG, "更新：邀请的用户 = " + inviterName);
		String encodeString = encodeString(inviterName);
		// The fetched set is extended and written back under the same key; when nothing is stored
		// yet, a new set is started.
		Set<String> nameSet = getModleNoClearSp().getStringSet(getKey(KEY_FESTIVAL_INVITER_SET), (Set) null);
		if (nameSet == null) {
			nameSet = new HashSet<>();
		}
		nameSet.add(encodeString);
		getModleNoClearSp().putStringSet(getKey(KEY_FESTIVAL_INVITER_SET), nameSet, true);
	}

	/**************检测初始红包********************/
	@Override
	public boolean hsaInitialRedPaper() {
		// A plain boolean that does not pass through the encode helpers; it defaults to false.
		boolean hasShow = getModleNoClearSp().getBoolean(getKey(KEY_FESTIVAL_HAS_SHOW), false);
		LogUtil.d(TAG, "查询：是否显示过初始节日红包 = " + hasShow);
		return hasShow;
	}

	@Override
	public void setInitialRedPaper(boolean has) {
		LogUtil.d(TAG, "更新：是否显示过初始红包 = " + has);
		getModleNoClearSp().putBoolean(getKey(KEY_FESTIVAL_HAS_SHOW), has);
	}

	//分享SDK
	@Override
	public void saveShareSdkInstallMsg(String msg) {
		LogUtil.d(TAG, "更新：分享用户安装信息 = " + msg);
		getModleNoClearSp().putString(getKey(KEY_SHARE_SDK_MSG), encodeString(msg));
	}

	@Override
	public String getShareSdkInstallMsg() {
		// The missing-key default is itself encoded, so the same decode path runs for both stored
		// and unset messages.
		String msg = decodeToString(getModleNoClearSp().getString(getKey(KEY_SHARE_SDK_MSG), encodeString("")));
		LogUtil.d(TAG, "查询：分享用户安装信息 = " + msg);
		return msg;
	}


	@Override
	public void setShareSdkInstallFinishStatus(int success) {
		LogUtil.d(TAG, "更新：分享助力状态 = " + success);
		getModleNoClearSp().putString(getKey(KEY_SHARE_SDK_INSTALL_FINISH_STATUS), encodeInt(success));
	}

	@Override
	public int getShareSdkInstallFinishStatus() {
		// Returns 0 when no status was stored.
		int isFinish = decodeToInt(getModleNoClearSp().getString(getKey(KEY_SHARE_SDK_INSTALL_FINISH_STATUS), encodeInt(0)));
		LogUtil.d(TAG, "获取： 分享助力状态 = " + isFinish);
		return isFinish;
	}


	@Override
	public void saveCustomDayData(String key, String value) {
		// Caller keys pass through getKey like the fixed keys and land in the config file, so
		// resetData also drops these values.
		mConfigSp.edit().putString(getKey(key), encodeString(value)).apply();
		LogUtil.d(TAG, "更新： 存储客制化值  key = " + key + " value = " + value);
	}

	@Override
	public String getCustomDayData(String key) {
		String value = decodeToString(mConfigSp.getString(getKey(key), encodeString("")));
		LogUtil.d(TAG, "查询： 存储客制化值  key = " + key + " value = " + value);
		return value;
	}


}
