/*
 * Builds payment endpoint URLs and reads the game ID from metadata on each call. The Google Play
 * order and result URLs switch to a fixed alternate host when that ID is "488". Both OneStore URLs
 * always use PAY_DOMAIN and ignore their context.
 */
package com.evrania.sdk.config;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;

public class R2PayRequestURL {

    public static String getPlaceOrderUrl(Context context) {
        // An absent game ID fails equals and falls through to PAY_DOMAIN.
        if ("488".equals(MetadataHelper.getGameId(context))) {
            return "https://pay-alt.gamehost.example/payment/androidCheck";
        }
        return R2Constants.PAY_DOMAIN + "/payment/androidCheck";
    }

    public static String getSendPayResultUrl(Context context) {
        if ("488".equals(MetadataHelper.getGameId(context))) {
            return "https://pay-alt.gamehost.example/payment/androidresponse";
        }
        return R2Constants.PAY_DOMAIN + "/payment/androidresponse";
    }

    public static String getOneStorePlaceOrderUrl(Context context) {
        return R2Constants.PAY_DOMAIN + "/payment/onestoreCheck";
    }

    public static String getOneStoreSendPayResultUrl(Context context) {
        return R2Constants.PAY_DOMAIN + "/payment/onestoreResponse";
    }
}
