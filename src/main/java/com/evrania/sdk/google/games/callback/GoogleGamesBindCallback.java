/*
 * Receives the outcome of binding a Google Games login: the login result with the server response,
 * a bind error, or a cancel.
 */
package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

public interface GoogleGamesBindCallback {
    void onSuccess(R2GoogleGamesLoginResult googleGamesLoginResult,
                   ResponseBindThirdPartyUidData response);
    void onError(R2GoogleGamesBindError error);
    void onCancel();
}
