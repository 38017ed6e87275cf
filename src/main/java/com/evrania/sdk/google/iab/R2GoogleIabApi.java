package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class R2GoogleIabApi {

    /**
     * Public and mutable; init() sets it to true.
     */
    public static boolean IS_GOOGLE_IAB_DEBUG_ON = true;

    /**
     * for SDK only.
     * @param ctx
     */
    public static void init(Context ctx) {
        // With a null context nothing runs, including the resend loop for stored pay results.
        if (ctx == null) {
            return;
        }
        // log
        IS_GOOGLE_IAB_DEBUG_ON = true;

        // sdk failure
        IabResubmitOrderHelper failureOrderHelper = new IabResubmitOrderHelper(ctx);
        // Returns before the resend loop starts. That loop then runs on its own thread, so init
        // does not block.
        failureOrderHelper.resubmitOrder();

        // sdk pay result
        GoogleIabOrdersHandler.start(ctx.getApplicationContext());
    }

    /**
     * one step to pay
     * create order --> get google-generated order token --> pay, only using the externally trackable data
     *  @param act activity which called this method
     * @param productId the productId of the commodity to be pay.
     * @param serverId the server id of the game has been entered in.
     * @param userId the user id of the game has been entered in.
     * @param roleId the role name of the game has been entered in.
     * @param mobileTransId mobile-generated unique transaction id
     * @param adjustTrackToken Only when the adjust sdk is used,the value needs  to be specified,otherwise it should be an empty string.
     *                         for adref is only for evrania adjust.In other cases,this value will be an empty string.
     * @param adjustTrackAmount Only when the adjust sdk is used,the value needs  to be specified,otherwise it should be 0.
     *                          for adref is only for evrania adjust.In other cases,this value will be 0.
     * @param resultCallback iab result response
     */
    public static void doIabPayExternalTrack(final Activity act, final String productId, String serverId, final String userId, String roleId,
                                             String mobileTransId, final String adjustTrackToken, final double adjustTrackAmount,
                                             final GoogleIabCallback<GoogleIabResult> resultCallback) {
        GoogleIabLogger.d("R2GoogleIabApi.doIabPayExternalTrack(...) is called, thread = " + Thread.currentThread().getId());
        GoogleIabLogger.d("Pay Data => [ productId : " + productId + ", serverId : " + serverId + ", userId : " + userId + ", roleId : " + roleId +
                                ", mobileTransId : " + mobileTransId + ", adjustTrackToken : " + adjustTrackToken + ", adjustTrackAmount : " + adjustTrackAmount + " ]");

        // With a null activity or callback nothing happens and no callback fires; only a log line
        // is written.
        if (act != null && resultCallback != null) {
            // The application context is used for the order and the payment step, so neither keeps
            // the activity.
            final Context appCtx = act.getApplicationContext();
            R2PlaceOrder placeOrder = new R2PlaceOrder(appCtx, productId, userId, serverId, mobileTransId, roleId);

            // The order is placed first, and the payment starts only once a cno arrives. Cancel
            // and error from the order step go straight to resultCallback.
            new PlaceOrderHelper(act, placeOrder).placeOrderToSDKServer(new GoogleIabCallback<String>() {
                @Override
                public void onSuccess(String cno) {
                    GoogleIabLogger.d("Place Order Successfully, cno = " + cno);

                    // 下单成功，进行支付
                    R2GoogleIabApi.doInternalIabPay(appCtx, userId, productId, cno, adjustTrackToken, adjustTrackAmount, resultCallback);

                }

                @Override
                public void onCancel() {
                    resultCallback.onCancel();
                }

                @Override
                public void onError(GoogleIabError error) {
                    resultCallback.onError(error);
                }
            });
        } else {
            GoogleIabLogger.e("pay with invalid data");
        }
    }
    /**
     * Passes the server-issued cno and the adjust tracking values into the payment activity.
     */
    private static void doInternalIabPay(Context ctx, String uid, String pid, String cno, String adjustTrackToken, double adjustTrackAmount,
                                         GoogleIabCallback<GoogleIabResult> resultCallback) {

        GoogleIabAct.start(ctx, uid, pid, cno, adjustTrackToken, adjustTrackAmount, resultCallback);
    }

    /**
     * 获取当前游戏的所有商品 iabProduct，主要用于提供给 CP 获取商品的信息，使其构建商品的购买界面
     * @param ctx
     * @param productIds
     * @param iabCallback
     */
    public static void getIabProducts(Context ctx, ArrayList<String> productIds, GoogleIabCallback<HashMap<String, GoogleIabProduct>> iabCallback) {
        // Returns without any callback when ctx or iabCallback is null. productIds is passed on
        // unchecked.
        if (ctx == null || iabCallback == null) {
            return;
        }
        GoogleIabLogger.d("getIabProducts called, THREAD = "+ Thread.currentThread().getId());
        new GetIabProductsHelper(ctx, productIds, iabCallback).execute();
    }
}
