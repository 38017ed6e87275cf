/*
 * Bind outcome reported as the login result plus the server response, or as an R2Error; unlike
 * GoogleGamesBindCallback it has no cancel case.
 */
package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

public interface R2GoogleGamesBindCallback {
    void onSuccess(R2GoogleGamesLoginResult googleGamesLoginResult,
                   ResponseBindThirdPartyUidData response);
    void onError(R2Error error);
}
