/*
 * Entry point for the store: init starts the pay result retry handler, and pay opens the purchase
 * screen through OneStoreAct.
 */
package com.evrania.sdk.onestore;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

public class R2OneStoreApi {


    public static void init(Context context) {
        R2Logger.i("R2OneStoreApi.init() called in the thread = " + Thread.currentThread().getId());
        if (context == null) {
            return;
        }
        OneStoreIabPayResultsHandler.start(context);
    }
    
    public static void pay(final Activity activity, final String productName,
            final String productId, final String productPrice,
            final String userId, final String cno,
            final OneStoreIabCallback callback) {
        R2Logger.i("R2OneStoreApi.pay() called in the thread = " + Thread.currentThread().getId());
        // userId, productId, cno and the callback are passed on, and the two remaining OneStoreAct
        // arguments get empty strings.
        OneStoreAct.start(activity, userId, productId, "", "", cno, callback);
    }

}
