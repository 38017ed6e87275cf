/*
 * Login outcome, one method per case: an R2GoogleGamesLoginResult, an R2GoogleGamesLoginError, or
 * a cancel.
 */
package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

public interface R2GoogleGamesLoginCallback {
    void onSuccess(R2GoogleGamesLoginResult result);
    void onError(R2GoogleGamesLoginError error);
    void onCancel();
}
