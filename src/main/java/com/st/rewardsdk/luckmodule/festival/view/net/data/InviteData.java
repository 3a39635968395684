package com.st.rewardsdk.luckmodule.festival.view.net.data;

import java.util.List;

/**
 * The invite list: the friends who joined and their count.
 */
public class InviteData {
    private int userNum;
    private List<InviteUserDetail> userList;

    public int getUserNum() {
        return userNum;
    }

    public List<InviteUserDetail> getUserList() {
        return userList;
    }
}
