// Stand-in for Google Sign-In. Google sign-in is not available here: no account is signed in, no
// permission is granted, and a request for permissions is refused.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public final class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";

    private GoogleSignIn() {
    }

    /** The signed-in account for the extension's scopes: null, as no one is signed in. */
    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        return null;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return false;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        Log.d(TAG, "permission request " + requestCode + " refused: Google sign-in is not available");
    }

    public static void requestPermissions(Fragment fragment, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        Log.d(TAG, "permission request " + requestCode + " refused: Google sign-in is not available");
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
