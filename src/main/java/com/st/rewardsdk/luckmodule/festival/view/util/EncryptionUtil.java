package com.st.rewardsdk.luckmodule.festival.view.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The invite code carried in a share link: the inviter's id in URL-safe Base64, and back.
 */
public class EncryptionUtil {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decrypt(String code) {
        if (code == null) {
            return "";
        }
        return new String(Base64.decode(code, FLAGS), StandardCharsets.UTF_8);
    }
}
