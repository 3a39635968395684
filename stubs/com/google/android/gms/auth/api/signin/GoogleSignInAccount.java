// Stand-in for a Google Sign-In account. Sign-in is not available here, so none is ever made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
