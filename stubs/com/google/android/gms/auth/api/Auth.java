// Stand-in for Google Play services' Auth: its GoogleSignInApi reads sign-in activity results.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class Auth {
    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi GoogleSignInApi = GoogleSignIn::resultFromIntent;
}
