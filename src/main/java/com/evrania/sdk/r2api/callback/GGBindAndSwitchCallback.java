/*
 * Reports one bind-and-switch outcome: a code, a message, and the Google Games user and login
 * data, which failure paths leave null.
 */
package com.evrania.sdk.r2api.callback;

import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

public interface GGBindAndSwitchCallback {
    void onCompleted(int resultCode, String resultMsg, GoogleGamesUserInfo googleGamesUserInfo, ResponseLoginData loginData);
}
