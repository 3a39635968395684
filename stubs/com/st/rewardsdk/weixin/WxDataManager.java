// Stand-in for the reward SDK's store of the signed-in WeChat user. No one is signed in here, so
// the user's fields are empty; the new-user welfare flag is kept in memory.
package com.st.rewardsdk.weixin;

public class WxDataManager {
    private boolean hadWelfe;

    public String getOpenId() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getImg() {
        return "";
    }

    public boolean isHadWalfe() {
        return hadWelfe;
    }

    public void setHadWelfe(boolean value) {
        hadWelfe = value;
    }
}
