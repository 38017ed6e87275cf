// Stand-in for Play Games' AchievementsClient: unlocks and increments are recorded in the static
// lists below; the achievements intent needs a signed-in account.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
    /** Unlocked achievement ids, in call order. */
    public static final List<String> unlocked = new ArrayList<>();
    /** Increments as "id:steps", in call order. */
    public static final List<String> increments = new ArrayList<>();

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getAchievementsIntent() {
        if (account == null) {
            return Task.forException(new IllegalStateException("not signed in"));
        }
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        increments.add(id + ":" + numSteps);
    }
}
