// Stand-in for Play Games' PlayersClient: the current player is the client's account (player id =
// account id); it fails without an account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null) {
            return Task.forException(new IllegalStateException("not signed in"));
        }
        return Task.forResult(new Player(account.getDisplayName(), account.getId()));
    }
}
