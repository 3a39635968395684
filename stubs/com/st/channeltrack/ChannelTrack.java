// Stand-in for the install-channel tracking SDK. No tracking server can be reached here: the
// settings are kept and written to the log, and nothing is sent.
package com.st.channeltrack;

import android.content.Context;
import android.util.Log;

public final class ChannelTrack {
    private static final String TAG = "ChannelTrack";
    private static boolean enabled;
    private static String trackType;
    private static String channel;

    private ChannelTrack() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        Log.i(TAG, "enabled " + on);
    }

    public static void setTrackType(String type) {
        trackType = type;
        Log.i(TAG, "track type " + type);
    }

    public static void setChannel(String name) {
        channel = name;
        Log.i(TAG, "channel " + name + " (" + trackType + ", enabled " + enabled + ")");
    }
}
