/*
 * Parses an A/B JSON config into switches and settings read by getters, and each boolean getter is
 * true only when its stored int equals 1. parseJSON keeps the raw object for toJSON and leaves
 * every field at its initial value when given null.
 */
package com.st.rewardsdk.data.ab;

import com.st.basesdk.ab.AbConfig;

import org.json.JSONObject;

public class JiAB implements AbConfig {

    private int jiSwitch;
    private String qq;
    private int luckGoldVideoSwitch;
    private int serverTimeCheckSwitch;
    private int rewardVideoClickGuideSwitch;
    private int nNativeClickRatio = -1;   // 点击率控制
    private String mGameShareUrl = "";
    private int mCloseStyle = -1; //关闭按钮样式
    private int mWindowStyle = -1; //窗口样式


    private int showWechatLoginCloseBtn = 1;//是否显示微信登陆关闭按钮

    JSONObject mJSONObject;

    @Override
    public void parseJSON(JSONObject json) {
        mJSONObject = json;

        if (json != null) {
            // These five keys have explicit defaults: a missing "lucky_gold_switch" or
            // "time_confirm" gives 1, so that switch reads open, while the default 2 on the two
            // video keys makes them read closed.
            jiSwitch = json.optInt("lucky_gold_switch", 1);
            qq = json.optString("qq", "");
            luckGoldVideoSwitch = json.optInt("luck_g_vedio_switch", 2);
            serverTimeCheckSwitch = json.optInt("time_confirm", 1);
            rewardVideoClickGuideSwitch = json.optInt("ab_click_g_switch", 2);
            // These keys use optInt or optString without a default, so a missing key yields 0 or
            // an empty string and overwrites the -1 and 1 field initialisers; a missing
            // "wechat_login_close" therefore makes needShowWechatLoginCloseBtn return false.
            nNativeClickRatio = json.optInt("n_native_click_ratio");
            mGameShareUrl = json.optString("share_link");
            mCloseStyle = json.optInt("goldreward_close");
            mWindowStyle = json.optInt("window_style");
            showWechatLoginCloseBtn = json.optInt("wechat_login_close");
        }
    }

    public int getCloseStyle(){
        return mCloseStyle;
    }

    public boolean isJiOpen() {
        return jiSwitch == 1;
    }

    public String getQQ() {
        return qq;
    }

    public int  getWindowStyle(){
        return mWindowStyle;
    }
    public boolean isServerTimeCheckOpen() {
        return serverTimeCheckSwitch == 1;
    }

    public boolean isLuckGoldVideoOpen() {
        return luckGoldVideoSwitch == 1;
    }

    public boolean isRewardVideoClickGuideOpen() {
        return rewardVideoClickGuideSwitch == 1;
    }

    public int getnNativeClickRatio() {
        return nNativeClickRatio;
    }

    public String getGameShareUrl() {
        return mGameShareUrl;
    }

    public boolean needShowWechatLoginCloseBtn() {
        return showWechatLoginCloseBtn == 1;
    }

    public JSONObject toJSON() {
        return mJSONObject;
    }


    @Override
    public String toString() {
        // Lists only the switch fields and the raw JSON, not the ratio, share link or style
        // fields.
        return "JiAB{" +
                "jiSwitch=" + jiSwitch +
                ", qq='" + qq + '\'' +
                ", serverTimeCheckSwitch=" + serverTimeCheckSwitch +
                ", luckGoldVideoSwitch=" + luckGoldVideoSwitch +
                ", rewardVideoClickGuideSwitch=" + rewardVideoClickGuideSwitch +
                ", mJSONObject=" + mJSONObject +
                '}';
    }
}
