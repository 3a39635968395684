/*
 * Each public method pairs a target package with one of its share activities and hands text, a
 * file or both to send, which builds an explicit ACTION_SEND intent for that component. A file
 * goes out as a content URI from the app's FileProvider (authority is the package name plus
 * ".fileProvider"), with a read grant. When the provider rejects the file, a plain file URI is
 * used instead. If starting the activity throws, the user gets a toast instead of a crash.
 */
package com.st.rewardsdk.luckmodule.festival.view.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.st.rewardsdk.R;

import java.io.File;

/**
 * Sends the share card or text straight to WeChat (chat, Moments), QQ and QZone.
 */
public class ShareUtils {
    /**
     * Package and activity names are combined in pairs into explicit components, so no chooser
     * appears.
     */
    private static final String WX = "com.tencent.mm";
    private static final String WX_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_MOMENT = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String QQ_FRIEND = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String QZONE = "com.qzone";
    private static final String QZONE_PUBLISH = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

    public static void shareWechatFriend(Activity activity, File file) {
        send(activity, WX, WX_FRIEND, null, file);
    }

    public static void shareTextToWechatFriend(Activity activity, String text) {
        send(activity, WX, WX_FRIEND, text, null);
    }

    public static void shareWechatMoment(Activity activity, String text, File file) {
        send(activity, WX, WX_MOMENT, text, file);
    }

    /**
     * The picture goes through a file in the share folder, as QQ takes no bitmaps.
     */
    public static void shareImageToQQ(Activity activity, Bitmap bitmap) {
        // The bitmap is written first; if writing fails the file is null and, with no text either,
        // send returns without starting anything. The fixed name overwrites the previous
        // share_qq.jpg on each share.
        send(activity, QQ, QQ_FRIEND, null, FileUtil.saveImageToAppDataDir(activity, bitmap, "share_qq.jpg"));
    }

    public static void shareTextToQQFriend(Activity activity, String text) {
        send(activity, QQ, QQ_FRIEND, text, null);
    }

    public static void shareImageToQQZone(Activity activity, String text, File file) {
        send(activity, QZONE, QZONE_PUBLISH, text, file);
    }

    /**
     * An image share needs its file; a missing app is told by a toast.
     */
    private static void send(Activity activity, String pkg, String cls, String text, File file) {
        // There is nothing to send without a file or non-empty text.
        if (activity == null || (file == null && TextUtils.isEmpty(text))) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(pkg, cls));
        // The text goes under two extra keys; when a file is also given it travels alongside the
        // image.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra("Kdescription", text);
        }
        if (file != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uriOf(activity, file));
            // The grant lets the target app open the content URI without its own storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // Catching Exception also covers ActivityNotFoundException, thrown when the component is
        // not installed.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.share_not_install_app_prompt, Toast.LENGTH_SHORT).show();
        }
    }

    private static Uri uriOf(Activity activity, File file) {
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
