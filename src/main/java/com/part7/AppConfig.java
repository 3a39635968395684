package com.part7;

/** Names the app builds its intent actions and log tags from. */
public final class AppConfig {

    public static final String PACKAGE_NAME = "com.walk.steps.mm";

    /** Prefix of the app's own broadcast actions and extras. */
    public static final String PART_7_PREFIX = "com.part7";

    private AppConfig() {
    }
}
