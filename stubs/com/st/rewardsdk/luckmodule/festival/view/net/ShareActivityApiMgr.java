// Stand-in for the festival's invite/share-install server client (invite list, short share links).
// That server can't be had here: without a signed-in WeChat user the request is refused, and with
// one the server is unreachable; either way the caller hears onError, on the main thread.
package com.st.rewardsdk.luckmodule.festival.view.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.st.rewardsdk.luckmodule.festival.view.net.callback.InviteListCallback;
import com.st.rewardsdk.luckmodule.festival.view.net.callback.ShortUrlCallback;

import java.util.Map;

public class ShareActivityApiMgr {
    private static final String TAG = "ShareActivityApiMgr";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void getInviteList(Context context, String openId, final InviteListCallback callback) {
        Log.d(TAG, TextUtils.isEmpty(openId) ? "invite list refused: not signed in"
                : "invite list not loaded: the invite server is unreachable");
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

    public static void createShortUrl(Context context, Map<String, String> params, final ShortUrlCallback callback) {
        Log.d(TAG, "short link not made: the invite server is unreachable " + params);
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }
}
