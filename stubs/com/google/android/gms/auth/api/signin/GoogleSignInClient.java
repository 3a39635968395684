// Stand-in for the Google Sign-In client. Google sign-in is not available here: a sign-in
// attempt is refused.
package com.google.android.gms.auth.api.signin;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        Log.d("GoogleSignIn", "silent sign-in refused: Google sign-in is not available");
        return Tasks.forException(new IllegalStateException("SIGN_IN_REQUIRED: Google sign-in is not available"));
    }
}
