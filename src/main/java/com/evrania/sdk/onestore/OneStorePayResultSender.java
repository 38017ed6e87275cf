/*
 * Sends one pay result to the SDK server over NetworkService and reduces the reply to an integer
 * code. Integer.MIN_VALUE means there was no usable reply.
 */
package com.evrania.sdk.onestore;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.pay.RequestPayResult;
import com.evrania.sdk.network.NetworkService;

import org.json.JSONObject;

public class OneStorePayResultSender {
    
    /**
     * Treats only codes 0 and 1 as success, while the retry handler treats any code as delivered.
     */
    public static boolean notifySdkServerImmediately(Context context, OneStoreIabResult iabResult) {
        int errCode = notifySdkServer(context, iabResult);
        if (errCode == 0 || errCode == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * For example, a reply of {"code":1} returns 1. An empty reply, invalid JSON or a missing code
     * returns MIN_VALUE.
     */
    public static int notifySdkServer(Context context, OneStoreIabResult iabResult) {
        RequestPayResult request = new RequestPayResult(context, "onestore",
                iabResult.getCno(), iabResult.getOriginalJson(), iabResult.getSignature(), iabResult.getMissed());
        String resp = NetworkService.sendRequest(request);
        if (!TextUtils.isEmpty(resp)) {
            R2Logger.i("notifySdkServer response => " + resp);
            try {
                JSONObject json = new JSONObject(resp);
                return json.optInt("code", Integer.MIN_VALUE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            R2Logger.e("notifySdkServer response => null");
        }
        return Integer.MIN_VALUE;
    }

}
