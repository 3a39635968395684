/*
 * Sends images (as EXTRA_STREAM) and text (as EXTRA_TEXT) through ACTION_SEND, either via the
 * system chooser or aimed at one app. Chooser launches swallow every failure. Targeted launches
 * first use the given package or explicit activity. If that throws, they query activities
 * accepting image ACTION_SEND and retry with each one in the same package until one starts. When
 * none starts and the first error was ActivityNotFoundException, they show a long toast.
 * getSharePackages exposes a fixed list of package names.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.walk.steps.mm.R

object ShareUtil {

    private val SHARE_PACKAGES = arrayOf(
        "com.facebook.katana",              // Facebook
        "com.twitter.android",              // Twitter
        "com.instagram.android",            // Instagram
        "com.facebook.orca",                // FB Messenger
        "com.whatsapp",                     // WhatsApp
        "com.snapchat.android",             // Snapchat
        "com.google.android.gm",            // Gmail
        "com.tumblr",                       // Tumblr
        "com.tencent.mm"                    // Wechat
    )

    /**
     * 获取支持的分享的packageName列表
     */
    fun getSharePackages(): Array<String> {
        // Returns the array itself, so a caller writing into it changes the list for every later
        // caller.
        return SHARE_PACKAGES
    }

    fun shareImageWithChooser(
        context: Context,
        uri: Uri,
        title: String = context.getString(R.string.share_system_chooser_title)
    ) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            // Any launch failure is caught and dropped, so the user sees nothing if no activity
            // can take the chooser.
            context.startActivity(Intent.createChooser(shareIntent, title))
        } catch (e: Exception) {
        }
    }

    /**
     * 通过系统的文本分享框，分享文本出去
     */
    fun shareTextWithChooser(
        context: Context,
        content: String,
        title: String = context.getString(R.string.share_system_chooser_title)
    ) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)
        try {
            context.startActivity(Intent.createChooser(shareIntent, title))
        } catch (e: Exception) {

        }
    }

    fun shareImageToApp(context: Context, pkgName: String, appName: String, uri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)

        // An empty appName only restricts the intent to pkgName and lets the system pick the
        // activity there; otherwise appName is used as the activity class name of an explicit
        // component.
        if (TextUtils.isEmpty(appName)) {
            shareIntent.setPackage(pkgName)
        } else {
            val component = ComponentName(pkgName, appName)
            shareIntent.component = component
        }
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        try {
            context.startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback searches all image senders and keeps those whose package equals
            // pkgName, replacing the component with each in turn.
            val list = queryShareApps(context)
            list.forEach {
                if (it.activityInfo.packageName == pkgName) {
                    val componentName = ComponentName(
                        it.activityInfo.packageName,
                        it.activityInfo.name
                    )
                    shareIntent.component = componentName
                    try {
                        context.startActivity(shareIntent)
                        // The first successful retry returns from the whole method; a failing one
                        // is ignored and the loop moves to the next match.
                        return
                    } catch (e: Exception) {

                    }

                }
            }
            // Here e is still the first launch's exception, since the inner catch's e is scoped to
            // its own block; other exception types end silently after the stack trace.
            if (e is ActivityNotFoundException) {
                Toast.makeText(context, R.string.share_not_install_app_prompt, Toast.LENGTH_LONG)
                    .show()

            }
        }
    }

    /**
     * 通过app包名，分享文本出去
     */
    fun shareTextToApp(context: Context, pkgName: String, appName: String, content: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)

        if (TextUtils.isEmpty(appName)) {
            shareIntent.setPackage(pkgName)
        } else {
            val component = ComponentName(pkgName, appName)
            shareIntent.component = component
        }
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)

        try {
            context.startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            val list = queryShareApps(context)
            list.forEach {
                if (it.activityInfo.packageName == pkgName) {
                    val componentName = ComponentName(
                        it.activityInfo.packageName,
                        it.activityInfo.name
                    )
                    shareIntent.component = componentName
                    try {
                        context.startActivity(shareIntent)
                        return
                    } catch (e: Exception) {

                    }

                }
            }
            if (e is ActivityNotFoundException) {
                Toast.makeText(context, R.string.share_not_install_app_prompt, Toast.LENGTH_LONG)
                    .show()

            }
        }
    }

    /**
     * 通过Intent，查询支持的分享apps
     */
    fun queryShareApps(context: Context): List<ResolveInfo> {
        // Only activities that take an implicit image ACTION_SEND with the default category are
        // returned; the list is empty when none are installed.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        val packageManager = context.packageManager
        return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    }

}
