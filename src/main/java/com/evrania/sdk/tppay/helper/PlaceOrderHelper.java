/*
 * Places an order from an Activity: the pay data becomes a PlaceOrderRequest, a background
 * R2LoadingAsyncTask sends it, and the raw body is turned into either the parsed
 * PlaceOrderResponse or a PayError for the InternalCallback. Unlike the product helpers,
 * cancelling the task is passed on to the callback through onCancel.
 */
package com.evrania.sdk.tppay.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.tppay.callback.InternalCallback;
import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.request.BaseRequest;
import com.evrania.sdk.tppay.entity.request.PlaceOrderRequest;
import com.evrania.sdk.tppay.entity.response.PlaceOrderResponse;
import com.evrania.sdk.tppay.execute.R2ExecuteCallback;
import com.evrania.sdk.tppay.execute.R2LoadingAsyncTask;
import com.evrania.sdk.tppay.execute.R2Runnable;
import com.evrania.sdk.tppay.utils.LogUtil;
import com.evrania.sdk.tppay.utils.NetworkUtil;

public class PlaceOrderHelper {

    public static void placeOrder(final Activity context, PayData payData, final InternalCallback<PlaceOrderResponse> callback) {
        // The request holds only the application context; the Activity itself goes only to
        // R2LoadingAsyncTask.
        PlaceOrderRequest request = new PlaceOrderRequest(context.getApplicationContext(), payData);
        placeOrder(context, request, callback);
    }

    private static void placeOrder(final Activity context, final BaseRequest request, final InternalCallback<PlaceOrderResponse> callback) {
        new R2LoadingAsyncTask<String>(context).start(new R2Runnable<String>() {
            @Override
            public String run() {
                return NetworkUtil.doRequest(request);
            }
        }, new R2ExecuteCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    private static void handleResponse(String response, InternalCallback<PlaceOrderResponse> callback) {
        LogUtil.d("handleResponse() called");
        // An empty body stands for any network exception or non-200 status and is reported as
        // error -304.
        if (TextUtils.isEmpty(response)) {
            PayError error = new PayError(-304, "response is null");
            callback.onError(error);
            return;
        }
        PlaceOrderResponse order = new PlaceOrderResponse(response);
        // On code 0 the whole response object is delivered so callers read the order fields from
        // it; any other code carries the server's code and message into the PayError.
        if (order.getCode() == 0) {
            callback.onSuccess(order);
        } else {
            PayError error = new PayError(order.getCode(), order.getMsg());
            callback.onError(error);
        }
    }
}
