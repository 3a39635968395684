package com.part7;

/** Names of the local push messages' broadcast actions and extras. */
public final class PushConstants {

    public static final String PREFIX = AppConfig.PART_7_PREFIX + ".push";

    private PushConstants() {
    }
}
