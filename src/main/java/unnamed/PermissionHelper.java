/*
 * Requests permissions through an Activity with a callback, receives the matching results, and
 * checks whether one permission is held.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public interface PermissionHelper {
    void requestPermissions(Activity activity, String[] permissionArray, PermissionCallback callback);
    void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    boolean hasPermission(Context context, String permission);
}
