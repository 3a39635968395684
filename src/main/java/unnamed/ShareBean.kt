/*
 * Holds a share target's package, activity, icon and label. It is built either from a resolved
 * activity or from an installed package. Icon and label are loaded through the context's
 * PackageManager.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

data class ShareBean(
    val pkgName: String,
    var activityName: String,
    val icon: Drawable,
    val label: String
) {
    companion object {
        /**
         * The activity name comes straight from the resolved match.
         */
        fun fromResolveInfo(context: Context, info: ResolveInfo): ShareBean {
            return ShareBean(
                info.activityInfo.packageName, info.activityInfo.name,
                info.loadIcon(context.packageManager), info.loadLabel(context.packageManager).toString())
        }

        fun fromPackageInfo(context: Context, packageInfo: PackageInfo): ShareBean {
            // A package carries no activity, so the name starts empty.
            return ShareBean(packageInfo.packageName, "",
                packageInfo.applicationInfo.loadIcon(context.packageManager),
                packageInfo.applicationInfo.loadLabel(context.packageManager).toString()).apply {
                // Packages matching one of these two substrings get a fixed share activity name.
                // Any other package keeps the empty name.
                when {
                    pkgName.contains("com.facebook.katana") ->
                        activityName =
                            "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
                    pkgName.contains("com.instagram.android") ->
                        activityName = "com.instagram.android.activity.ShareHandlerActivity"
                }
            }
        }
    }
}
