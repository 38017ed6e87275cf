// Stand-in for Google Play services' GoogleSignIn, holding the sign-in state: the host sets the
// account that signs in (setUser); the sign-in activity result (the sign-in intent as data) signs
// it in with the asked scopes, or fails with status 12501 (cancelled) when none is set or the data
// is null.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashSet;

public class GoogleSignIn {
    private static String userId;
    private static String userName;
    static GoogleSignInAccount signedIn;

    /** The account that signs in next; a null id makes sign-in fail as cancelled. */
    public static void setUser(String id, String displayName) {
        userId = id;
        userName = displayName;
    }

    /** Forgets the host's account and signs out. */
    public static void reset() {
        setUser(null, null);
        signedIn = null;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        for (Scope scope : scopes) {
            if (account == null || !account.scopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Reads the sign-in activity result for Auth.GoogleSignInApi. */
    public static GoogleSignInResult resultFromIntent(Intent data) {
        if (data == null || userId == null) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        ArrayList<String> scopes = data.getStringArrayListExtra(GoogleSignInClient.EXTRA_SCOPES);
        signedIn = new GoogleSignInAccount(userId, userName, scopes == null ? new HashSet<>() : new HashSet<>(scopes));
        return new GoogleSignInResult(signedIn, new Status(0, null));
    }
}
