// Stand-in for Google Sign-In's options extension (the scopes an API such as Fit asks for).
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInOptionsExtension {
}
