/*
 * Runs, in its own task, either a Google Play Games sign-in or the achievements screen, chosen by
 * an int extra that one of the two static launch methods sets. Sign-in reuses the last signed-in
 * account when it already holds the games-lite scope; otherwise it starts the sign-in intent and
 * handles the answer in onActivityResult. Either way, the current player is then fetched
 * asynchronously, and the static callback is told the outcome through one of the finishOn methods,
 * each of which closes through end(). After a successful login, the game activity's content view
 * is registered for Play Games popups.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.GoogleGamesUtil;

import java.lang.ref.WeakReference;

public class R2GoogleGamesLoginAct extends Activity {

    /**
     * Static so the caller and callback outlive the launch call and reach this new instance; each
     * launchForLogin overwrites them. The game activity is held weakly, so a destroyed one is not
     * kept; the callback is cleared before the caller is notified.
     */
    private static WeakReference<Activity> mGameActivity = new WeakReference<Activity>(null);
    private static GoogleGamesCallback<GoogleGamesUserInfo> mLoginCallback = null;

    private static final String RC_TYPE = "rc_type";
    /**
     * Each code is both the RC_TYPE extra value that onCreate switches on and the request code
     * that onActivityResult matches, so the two must stay distinct.
     */
    private static final int RC_SIGN_IN = 1001;
    private static final int RC_SHOW_ACHIEVEMENTS = 2001;

    /**
     * Per-instance clients that end() drops before finishing; popupView builds mGamesClient
     * against the game activity, not against this one.
     */
    private AchievementsClient mAchievementsClient;
    private GamesClient mGamesClient;
    private PlayersClient mPlayersClient;
    private GoogleSignInClient mGoogleSignInClient = null;

    /**
     * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed for startActivity to work; a second call before the first finishes replaces the
     * stored caller and callback.
     */
    public static void launchForLogin(Activity activity, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        mGameActivity = new WeakReference<Activity>(activity);
        mLoginCallback = callback;
        Context appCtx = activity.getApplicationContext();
        Intent intent = new Intent(appCtx, R2GoogleGamesLoginAct.class);
        intent.putExtra(RC_TYPE, RC_SIGN_IN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appCtx.startActivity(intent);
    }

    /**
     * Takes no callback and leaves mGameActivity untouched; the activity just closes once the
     * achievements screen returns or fails to open.
     */
    public static void launchForShowAchievements(Context ctx) {
        Intent intent = new Intent(ctx, R2GoogleGamesLoginAct.class);
        intent.putExtra(RC_TYPE, RC_SHOW_ACHIEVEMENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onCreate() called");

        Intent intent = getIntent();
        if (intent == null) {
            end();
            return;
        }

        // A missing extra yields -1, which matches neither mode, so the activity closes without
        // notifying anyone.
        int rc_type = intent.getIntExtra(RC_TYPE, -1);
        if (RC_SIGN_IN == rc_type) {
            signIn();
        } else if (RC_SHOW_ACHIEVEMENTS == rc_type) {
            showAchievements();
        } else {
            end();
        }
    }

    private void showAchievements() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct showAchievements() called");
        mAchievementsClient = GoogleGamesUtil.buildAchievementsClient(this);
        // On success, the achievements UI is started for result and closing waits for
        // onActivityResult; on failure the activity closes at once.
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        GoogleGamesLogger.d("getAchievementsIntent onSuccess() called");
                        R2GoogleGamesLoginAct.this.startActivityForResult(intent, RC_SHOW_ACHIEVEMENTS);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        GoogleGamesLogger.d("getAchievementsIntent onFailure() called, exception : " + e);
                        R2GoogleGamesLoginAct.this.end();
                    }
                });
    }

    private void signIn() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct signIn() called");

        // A cached account alone is not enough: without SCOPE_GAMES_LITE it goes through the full
        // sign-in flow, which can grant the scope.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signInAccount != null &&
                GoogleSignIn.hasPermissions(
                        signInAccount,
                        Games.SCOPE_GAMES_LITE)) {
            GoogleGamesLogger.d("already logged in with google games,permissions checked successfully,try to get the player info");
            try {
                onGoogleAccountLoggedInSuccessfully(signInAccount);
            } catch (Exception ex) {
                ex.printStackTrace();
                GoogleGamesLogger.e(ex.toString());
                // -5000 marks an exception thrown synchronously while setting up the player
                // request, as distinct from the asynchronous -1 failures.
                finishOnError(new GoogleGamesError(-5000, "exception:-5000"));
            }
            return;
        }

        GoogleGamesLogger.d("start the google games login process");
        // A builder that throws is folded into the null case, so both report error -5.
        try {
            mGoogleSignInClient = GoogleGamesUtil.buildSignInClient(this);
        } catch (Exception e) {
            e.printStackTrace();
            mGoogleSignInClient = null;
        }

        if (mGoogleSignInClient == null) {
            GoogleGamesLogger.e("failed to build the Google SignIn Client");
            finishOnError(new GoogleGamesError(-5, "failed to build the Google SignIn Client"));
            return;
        }

        // The answer comes back to onActivityResult under RC_SIGN_IN.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onActivityResult() called => requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // The user backing out of the sign-in screen goes to onCancel; any other failed
            // outcome goes to onError with -1.
            if (result != null && result.getStatus() != null
                    && result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                finishOnCancel();
                return;
            }
            // A result that is null, unsuccessful or lacks an account is reported as -1. The
            // message is the status message, or "Unknown Error" when there is no status or the
            // message is null or empty.
            if (result == null || !result.isSuccess() || result.getSignInAccount() == null) {
                GoogleGamesLogger.e("onActivityResult:failed after the login process");
                String errorMsg = "Unknown Error";
                if (result != null && result.getStatus() != null) {
                    errorMsg = result.getStatus().getStatusMessage();
                    if (errorMsg == null || errorMsg.isEmpty()) {
                        errorMsg = "Unknown Error";
                    }
                }
                finishOnError(new GoogleGamesError(-1, errorMsg));
                return;
            }

            GoogleGamesLogger.d("onActivityResult:login successfully");
            // Same player lookup as the already-signed-in path in signIn.
            onGoogleAccountLoggedInSuccessfully(result.getSignInAccount());
        } else if (RC_SHOW_ACHIEVEMENTS == requestCode) {
            GoogleGamesLogger.d("onActivityResult:return from showing achievements");
            end();
        }
    }

    /**
     * Reports success only after the player lookup completes, so the callback gets the Play Games
     * player id and display name rather than the Google account's fields. A failed lookup becomes
     * error -1 with the exception's message, or "Unknown Error".
     */
    private void onGoogleAccountLoggedInSuccessfully(final GoogleSignInAccount googleSignInAccount) {
        mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);
        mPlayersClient.getCurrentPlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        String name = player.getDisplayName();
                        String userId = player.getPlayerId();
                        // Stored here through NickNameUtils and again in finishOnSuccess through
                        // SharedPreferenceUtil.
                        NickNameUtils.updateGoogleGamesNickname(R2GoogleGamesLoginAct.this.getApplicationContext(), userId, name);
                        GoogleGamesUserInfo googleGamesUserInfo = new GoogleGamesUserInfo(name, userId);
                        GoogleGamesLogger.d("login with google games successfully => " + googleGamesUserInfo);
                        // The caller is told of success before the popup view is set up, and popup
                        // exceptions are swallowed, so a popup problem can never turn a login
                        // success into an error. popupView still runs after finish() is requested
                        // because it works on the game activity.
                        finishOnSuccess(googleGamesUserInfo);
                        try {
                            popupView(googleSignInAccount);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        String err = e.getLocalizedMessage();
                        if (err == null || err.isEmpty()) {
                            err = "Unknown Error";
                        }
                        GoogleGamesLogger.e("failed to login with google games, err => " + err);
                        finishOnError(new GoogleGamesError(-1, err));
                    }
                });
    }


    /**
     * Lets Play Games draw its popups over the game by handing it the game activity's root content
     * view. It returns quietly if the weakly held activity is gone, the games client cannot be
     * built, or there is no content view.
     */
    private void popupView(GoogleSignInAccount googleSignInAccount) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct popupGoogleGamesLoginView() called");

        Activity gameActivity = mGameActivity.get();
        if (gameActivity == null) return;

        try {
            mGamesClient = Games.getGamesClient(gameActivity, googleSignInAccount);
        } catch (Exception e) {
            e.printStackTrace();
            mGamesClient = null;
        }

        try {
            if (mGamesClient == null) {
                return;
            }

            View contentView = null;
            if (gameActivity.findViewById(android.R.id.content) != null) {
                contentView = gameActivity.findViewById(android.R.id.content);
            } else {
                return;
            }

            // The outcome is only logged; no caller is told whether the banner showed.
            Task<Void> task = mGamesClient.setViewForPopups(contentView);
            if (task != null) {
                task.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task != null && task.isSuccessful()) {
                            GoogleGamesLogger.d("- show the banner successfully - ");
                        } else {
                            GoogleGamesLogger.d(" - failed to show the banner - ");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the static callback, then clears it before calling, so a callback hears at most one of
     * onSuccess, onError or onCancel even if two finish paths run.
     */
    private void finishOnError(GoogleGamesError error) {
        GoogleGamesLogger.e("R2GoogleGamesLoginAct finishOnError() called, error : " + error);
        GoogleGamesCallback<GoogleGamesUserInfo> callback = mLoginCallback;
        mLoginCallback = null;
        if (callback != null) {
            callback.onError(error);
        }
        end();
    }

    private void finishOnCancel() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct finishOnCancel() called");
        GoogleGamesCallback<GoogleGamesUserInfo> callback = mLoginCallback;
        mLoginCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
        end();
    }

    private void finishOnSuccess(GoogleGamesUserInfo googleGamesUserInfo) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct finishOnSuccess() called");
        // Saves the id-to-name mapping before the callback runs, so it is already stored when the
        // caller reacts.
        SharedPreferenceUtil.putGoogleGamesIdNameMapping(getBaseContext(), googleGamesUserInfo.getUserId(), googleGamesUserInfo.getName());
        GoogleGamesCallback<GoogleGamesUserInfo> callback = mLoginCallback;
        mLoginCallback = null;
        if (callback != null) {
            callback.onSuccess(googleGamesUserInfo);
        }
        end();
    }

    /**
     * These lifecycle overrides only log and hold no state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onResume() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStop() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onPause() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onDestroy() called");
    }

    /**
     * Only the instance clients are cleared; the static game activity reference stays until the
     * next launchForLogin replaces it.
     */
    private void end() {
        mAchievementsClient = null;
        mGamesClient = null;
        mPlayersClient = null;
        mGoogleSignInClient = null;
        finish();
    }
}
