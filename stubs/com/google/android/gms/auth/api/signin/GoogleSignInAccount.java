// Stand-in for Google Play services' GoogleSignInAccount: id, display name and granted scopes.
package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    final Set<String> scopes;

    GoogleSignInAccount(String id, String displayName, Set<String> scopes) {
        this.id = id;
        this.displayName = displayName;
        this.scopes = new HashSet<>(scopes);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
