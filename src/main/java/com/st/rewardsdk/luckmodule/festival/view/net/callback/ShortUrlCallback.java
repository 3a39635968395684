package com.st.rewardsdk.luckmodule.festival.view.net.callback;

/**
 * Answer of the invite server's short-link request.
 */
public interface ShortUrlCallback {
    void onSuccess(String url);

    void onError();
}
