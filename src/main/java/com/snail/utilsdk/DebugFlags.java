package com.snail.utilsdk;

/**
 * Debug switches for testing, all off unless the JVM property "snail.flag.NAME" is "true"
 * (e.g. -Dsnail.flag.timetest=true).
 */
public class DebugFlags {
    public static boolean isEnabled(String name) {
        return Boolean.getBoolean("snail.flag." + name);
    }
}
