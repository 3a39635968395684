package com.st.rewardsdk.luckmodule.festival.view.net.callback;

import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteData;

/**
 * Answer of the invite server's list of friends who joined through the user's invite.
 */
public interface InviteListCallback {
    void onSuccess(InviteData data);

    void onError();
}
