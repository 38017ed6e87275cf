// Stand-in for Google Play services' GoogleSignInStatusCodes: the status code of a sign-in the user
// backed out of.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
