/*
 * Extends ILetoData with the app-facing reward API: init status, coin balance reads and writes,
 * the random-coin refresh countdown and its speed-up, and ordered task, achievement and
 * import-task lists. It adds the native ad source, the sign reminder time, play-time totals and
 * withdrawal records. In JiData, the coin, sign-reminder and withdrawal methods forward to the
 * shared mSp store.
 */
package com.st.rewardsdk.data.interf;

import android.content.Context;

import com.st.rewardsdk.data.bean.Achievement;
import com.st.rewardsdk.data.bean.JiImportTask;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.WithdrawBean;

import java.util.List;

import org.json.JSONObject;

import unnamed.AdCloseReason;

public interface IJiData extends ILetoData {

    boolean initSuccess();

    long getGainCoins();

    void addCoins(long coins);

    void setCoins(long coins);

    long getRandomCoinRefreshRemainTime();

    boolean speedRandomCoinRefreshTime(long time);

    List<JiTask> getUserTask(Context context);

    List<Achievement> getUserAchievement(Context context);

    AdCloseReason getNativeAdSource();

    List<JiImportTask> getJiImportTask(Context context);

    long getLastSignRemindTime();

    void setLastSignRemindTime(long time);

    long getUserTotalPlayGameTimeLong();

    long getGameRealTimeLong();

    long getMainActivtiyStartTime();

    void forceSetTaskInvalid(String key);

    void recordWithdraw(WithdrawBean withdrawBean);

    List<WithdrawBean> getWithdrawHistory();

    void clearHistory();

    JSONObject getJsonContent();
}
