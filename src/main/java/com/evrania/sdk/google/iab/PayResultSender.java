/*
 * Sends a stored pay result to the SDK server through NetworkService and reads the integer code
 * from its JSON reply. The resend path (notifySdkServer) counts any reply that has a code as
 * delivered, while the first-send path (notifySdkServerFirstTime) maps the reply to one of three
 * NotifyResult values. A code of 0 or 1 marks the order as valid and triggers notifyAdjust, which
 * looks up the tracking token and amount stored for the product and reports the purchase through
 * R2AJ when the adjust event class can be loaded.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.network.NetworkService;

import java.util.HashMap;

import org.json.JSONObject;

public class PayResultSender {

    /**
     * 发送 R2PayResult
     * @return SDK Server 是否接收
     */
    public static boolean notifySdkServer(R2PayResult r2PayResult, Context ctx) {
        // True means the server answered with a code, not that the order was valid: a reply with
        // code 5 returns true, so GoogleIabOrdersHandler deletes the row, while a reply without a
        // code returns false and the row stays queued.
        boolean isSuccess = false;

        if (r2PayResult == null) {
            return isSuccess;
        }

        GoogleIabLogger.i("PayResultSender.notifySdkServer() called");
        // Network errors and non-JSON bodies end in the empty catch below before isSuccess is set,
        // so they return false.
        try {
            // Integer.MIN_VALUE marks that there is no code, because optInt returns that default
            // when the field is missing or not numeric.
            int code = Integer.MIN_VALUE;
            String resp = NetworkService.sendRequest(r2PayResult);
            if (!"".equals(resp) && resp != null) {
                GoogleIabLogger.i("notifySdkServer() succeeded,resp=" + resp);
                JSONObject respJo = new JSONObject(resp);
                code = respJo.optInt("code", Integer.MIN_VALUE);

                if (code != Integer.MIN_VALUE) {
                    isSuccess = true;
                }
                if (code == 0 || code == 1) {
                    // Adjust failures are caught here, so they cannot undo a delivery the server
                    // has already confirmed.
                    try {
                        GoogleIabLogger.i("valid order for sure,now let the adjust know");
                        notifyAdjust(r2PayResult.getProductId(), r2PayResult.getUserId(), ctx);
                    } catch (Exception e) {
                        GoogleIabLogger.i("failed to notify adjust");
                    }
                }
            } else {
                GoogleIabLogger.e("notifySdkServer() failed with resp=null");
            }
        } catch (Exception e) {

        }

        return isSuccess;
    }

    /**
     * FAILED covers null input, an empty reply, a reply without a code and any exception; code 0
     * or 1 gives SUCCESS_AND_VALID, and any other code, for example 3, gives SUCCESS_BUT_INVALID.
     */
    public static NotifyResult notifySdkServerFirstTime(R2PayResult payResult, Context ctx) {
        GoogleIabLogger.i("PayResultSender.notifySdkServerFirstTime() called");
        NotifyResult notifyResult = NotifyResult.FAILED;

        if (payResult == null) {
            return notifyResult;
        }

        try {
            int code = Integer.MIN_VALUE;
            String response = NetworkService.sendRequest(payResult);
            if (!TextUtils.isEmpty(response)) {
                GoogleIabLogger.i("notifySdkServerFirstTime() succeeded,resp = " + response);
                code = new JSONObject(response).optInt("code", Integer.MIN_VALUE);

                if (code != Integer.MIN_VALUE) {
                    if (code == 0 || code == 1) {
                        notifyResult = NotifyResult.SUCCESS_AND_VALID;
                        // notifyResult is set before notifyAdjust runs, so an exception thrown
                        // from it is caught below and SUCCESS_AND_VALID is still returned.
                        notifyAdjust(payResult.getProductId(), payResult.getUserId(), ctx);
                    } else {
                        notifyResult = NotifyResult.SUCCESS_BUT_INVALID;
                    }
                }
            } else {
                GoogleIabLogger.e("notifySdkServerFirstTime() failed with resp=null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notifyResult;
    }

    /**
     * Does nothing for an empty product id, or when no adjust data is stored for it.
     */
    private static void notifyAdjust(String pid, String r2uid,final Context ctx) {
        if (pid == null || "".equals(pid)) {
            return;
        }
        GoogleIabLogger.i("notifyAdjust() called with pid = " + pid);
        AdjustDataDbHelper dbHelper = new AdjustDataDbHelper(ctx);
        R2AdjustData adjustData = dbHelper.getAdjustDataByProductId(pid);
        if (adjustData != null && !adjustData.isEmpty()) {
            GoogleIabLogger.i(adjustData + " is retrived from db");
            String token = adjustData.getTrackToken();
            double amount = adjustData.getTrackAmount();

            try {
                // Class.forName throws when the class is absent; the outer catch then logs that
                // Adjust is not found and nothing is tracked.
                Class adjust = Class.forName("com.adjust.sdk.Adjust");
                if (adjust == null) {
                    return;
                }

                boolean isNewInterfaceUsed = false;
                try {
                    // Tracking happens only when AdjustEvent can also be loaded; the adjust
                    // variable is reused for this check and is not read afterwards.
                    adjust = Class.forName("com.adjust.sdk.AdjustEvent");
                    isNewInterfaceUsed = true;
                } catch (Exception e) {
                    GoogleIabLogger.i("com.adjust.sdk.AdjustEvent not found");
                }
                if (isNewInterfaceUsed) {
                    GoogleIabLogger.i("new adjust sdk is used");
                    HashMap<String, String> extraParamMap = new HashMap<String, String>();
                    extraParamMap.put("uid", r2uid);
                    // The amount comes from the stored adjust data, the currency is always USD,
                    // and the game user id travels in the extra parameter map under uid.
                    R2AJ.getInstance().trackInAppPurchase(token, amount, "USD", "", extraParamMap);

                }
            } catch (Exception e) {
                GoogleIabLogger.e("com.adjust.sdk.Adjust not found");
            }
        }
    }
}
