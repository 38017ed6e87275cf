/*
 * Fetches the products a payment country can afford, either blocking the caller and returning a
 * map, or in the background and reporting to a ProductsInfoCallback. Both paths build the same
 * GetAffordableProductsRequest, send it once through NetworkUtil.doRequest and parse the body into
 * GetAffordableProductsResponse. They differ in how failures surface: the blocking path falls back
 * to an empty map, while the callback path reports a PayError.
 */
package com.evrania.sdk.tppay.helper;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.tppay.callback.ProductsInfoCallback;
import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;
import com.evrania.sdk.tppay.entity.request.GetAffordableProductsRequest;
import com.evrania.sdk.tppay.entity.response.GetAffordableProductsResponse;
import com.evrania.sdk.tppay.execute.R2AsyncTask;
import com.evrania.sdk.tppay.execute.R2ExecuteCallback;
import com.evrania.sdk.tppay.execute.R2Runnable;
import com.evrania.sdk.tppay.utils.LogUtil;
import com.evrania.sdk.tppay.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class AffordableProductsHelper {

    /**
     * Runs the HTTP call on the calling thread and blocks until it finishes or times out; the
     * returned map is never null, because failures fall back to an empty map.
     */
    public static Map<String, ProductInfo> getAffordableProductsSync(Context context, String paymentCountry) {
        GetAffordableProductsRequest request = new GetAffordableProductsRequest(context, paymentCountry);
        String response = NetworkUtil.doRequest(request);
        return handleResponseSync(response);
    }

    public static void getAffordableProducts(final Context context, final String paymentCountry, final ProductsInfoCallback callback) {
        final GetAffordableProductsRequest request = new GetAffordableProductsRequest(context, paymentCountry);
        new R2AsyncTask<String>().start(new R2Runnable<String>() {
            @Override
            public String run() {
                return NetworkUtil.doRequest(request);
            }
        }, new R2ExecuteCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result, callback);
            }

            // Cancellation is dropped here, so in that case the callback receives neither
            // onSuccess nor onError.
            @Override
            public void onCancel() {

            }
        });
    }

    private static Map<String, ProductInfo> handleResponseSync(String response) {
        LogUtil.d("handleResponseSync() called");
        Map<String, ProductInfo> productInfoMap = new HashMap<String, ProductInfo>();
        if (!TextUtils.isEmpty(response)) {
            GetAffordableProductsResponse productsResponse = new GetAffordableProductsResponse(response);
            // A non-zero code or a missing product map keeps the empty map, so to the caller a
            // failed call looks the same as a country with no affordable products.
            if (productsResponse.getCode() == 0 && productsResponse.getProductsInfo() != null) {
                productInfoMap = productsResponse.getProductsInfo();
            }
        }

        return productInfoMap;
    }

    private static void handleResponse(String response, ProductsInfoCallback callback) {
        LogUtil.d("handleResponse() called");
        // NetworkUtil returns an empty string on exceptions and on any non-200 status, so every
        // transport failure arrives here and becomes error -304.
        if (TextUtils.isEmpty(response)) {
            PayError error = new PayError(-304, "response is null");
            callback.onError(error);
            return;
        }
        GetAffordableProductsResponse productsResponse = new GetAffordableProductsResponse(response);
        // Code 0 means success and the map is handed on as parsed, so onSuccess may receive null
        // here, which the blocking path turns into an empty map.
        if (productsResponse.getCode() == 0) {
            Map<String, ProductInfo> productInfoMap = productsResponse.getProductsInfo();
            callback.onSuccess(productInfoMap);
        } else {
            PayError error = new PayError(productsResponse.getCode(), productsResponse.getMsg());
            callback.onError(error);
        }
    }
}
