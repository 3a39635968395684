// Stand-in for the reward SDK's WeChat sign-in manager. WeChat is not installed here: the user is
// not signed in (no open id, name or picture), an auth request never completes, and nothing is
// synced or uploaded.
package com.st.rewardsdk.weixin;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXManager {
    private static final String TAG = "WXManager";

    private final WxDataManager dataManager = new WxDataManager();
    private final List<ICallBack> callBacks = new CopyOnWriteArrayList<>();

    public WxDataManager getWxDataManager() {
        return dataManager;
    }

    /** True while no WeChat user is signed in, which is always the case here. */
    public boolean needAuth() {
        return dataManager.getOpenId().isEmpty();
    }

    public void addCallBack(ICallBack callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void removeCallBack(ICallBack callBack) {
        callBacks.remove(callBack);
    }

    public void sendAuth(boolean silent, int from, int type) {
        Log.d(TAG, "auth request (from " + from + ") not sent: WeChat is not installed");
    }

    public void syncNetData() {
        Log.d(TAG, "nothing to sync: not signed in to WeChat");
    }

    public void uploadData(String key, String name, long coins, int type, int money) {
        Log.d(TAG, "not uploaded (not signed in): " + key + " " + name + " " + coins);
    }

    public interface ICallBack {
        void onDataSyn();
    }
}
