package com.st.rewardsdk.luckmodule.festival.view.net.data;

/**
 * One invited friend: WeChat code, nickname and head picture, the money the invite brought and
 * when the friend joined.
 */
public class InviteUserDetail {
    private double money;
    private String wx_code;
    private String wxNickName;
    private String head;
    private String inviteDate;

    public double getMoney() {
        return money;
    }

    public String getWx_code() {
        return wx_code;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public String getHead() {
        return head;
    }

    public String getInviteDate() {
        return inviteDate;
    }
}
