/*
 * Checks and requests run-time permissions. permissionsOf expands group names into permission
 * names. Builder collects them, drops those already granted, and hands only the missing ones to a
 * PermissionFragment added to the activity. The fragment asks the system in onCreate, sorts the
 * answers in onRequestPermissionsResult, calls the Callback once and removes itself. Settings
 * pages are opened through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity.
 */
package com.snail.utilsdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Run-time permissions by group (Manifest.permission_group.CAMERA, STORAGE; any other name is
 * taken as a permission). A request runs through a headless fragment of the FragmentActivity
 * given, and reports to its Callback.
 */
public class RunTimePermissionUtils {

    public interface Callback {
        void onGranted(List<String> granted);

        /** deniedForever: those the system will not ask again ("don't ask again"). */
        void onDenied(List<String> deniedForever, List<String> denied);

        /** The request could not be made: the context is not a running FragmentActivity. */
        void onCancel();
    }

    /**
     * True only when each permission of the group is granted; an unknown name is checked as a
     * permission itself.
     */
    public static boolean hasPermission(Context context, String group) {
        for (String permission : permissionsOf(group)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Opens the system's settings page of this app. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    /** Opens the system's notification settings of this app. */
    public static void requestNotificationPermission(Activity activity) {
        // Opens a settings page rather than a permission dialog, so no result reports back when
        // the user returns.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        start(activity, intent);
    }

    private static void start(Context context, Intent intent) {
        // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. A missing
        // settings screen is only logged.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    static List<String> permissionsOf(String group) {
        if (Manifest.permission_group.CAMERA.equals(group)) {
            return Arrays.asList(Manifest.permission.CAMERA);
        }
        if (Manifest.permission_group.STORAGE.equals(group)) {
            // From API 33, storage maps to READ_MEDIA_IMAGES alone. Below that it maps to both
            // read and write external storage, so hasPermission needs both there.
            return Build.VERSION.SDK_INT >= 33
                    ? Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES)
                    : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Arrays.asList(group);
    }

    public static class Builder {
        private final Context context;
        private final List<String> permissions = new ArrayList<>();
        private Callback callback;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Expands each group at once and appends, so a second call adds to the list rather than
         * replacing it.
         */
        public Builder permissions(String... groups) {
            for (String group : groups) {
                permissions.addAll(permissionsOf(group));
            }
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public void request() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // When nothing is missing, the callback gets the full requested list at once and no
            // fragment is made. The same holds when no permissions were added at all.
            if (missing.isEmpty()) {
                if (callback != null) callback.onGranted(permissions);
                return;
            }
            // Only a FragmentActivity that is not finishing can host the fragment; any other
            // context gets onCancel.
            if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
                if (callback != null) callback.onCancel();
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            // The fields are set directly, not through arguments. A fragment the system recreates
            // therefore has null permissions and removes itself in onCreate.
            fragment.callback = callback;
            fragment.permissions = missing.toArray(new String[0]);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
        }
    }

    /** Asks for the permissions once it is added, reports, and removes itself. */
    public static class PermissionFragment extends Fragment {
        static final String TAG = "RunTimePermission";
        private static final int REQUEST_CODE = 0x5e7;
        Callback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                finish();
                return;
            }
            // Fragment.requestPermissions routes the answer back to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // Answers carrying another request code are ignored.
            if (requestCode != REQUEST_CODE) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                // A name with no matching entry in results counts as denied.
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // A denied permission that has no rationale to show is one the system will not
                    // ask for again, so it goes into deniedForever as well.
                    if (!shouldShowRequestPermissionRationale(names[i])) {
                        deniedForever.add(names[i]);
                    }
                }
            }
            if (callback != null) {
                // A single denial is enough for onDenied; the granted names are then not reported.
                if (denied.isEmpty()) {
                    callback.onGranted(granted);
                } else {
                    callback.onDenied(deniedForever, denied);
                }
            }
            finish();
        }

        private void finish() {
            // getFragmentManager is null once the fragment is detached, and removal is then
            // skipped.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
