/*
 * Builds a purchase request from a PayData by adding userid, role, server, payment_type,
 * productId, mobile_transid and payment_country to the shared base fields. It posts them by POST
 * to its own endpoint.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.tppay.utils.RequestParamsMap;

public class PlaceOrderRequest extends BaseRequest {
    private static final String _USER_ID        = "userid";
    private static final String _ROLE           = "role";
    private static final String _SERVER         = "server";
    private static final String _PAYMENT_TYPE   = "payment_type";
    private static final String _PRODUCT_ID     = "productId";
    private static final String _MOBILE_TRANSID = "mobile_transid";
    private static final String _PAYMENT_COUNTRY = "payment_country";
    /**
     * Only a reference is stored, and it is read inside buildRequestParams. Changes made to the
     * PayData fields after construction therefore still show up in parameters built later, and a
     * null paydata throws there rather than in the constructor.
     */
    private PayData paydata;
    public static String REQUEST_URL = "https://pay.paystore.example/payment/sdkcheck/";

    public PlaceOrderRequest(Context context, PayData paydata) {
        super(context);
        this.paydata = paydata;
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamsMap = super.buildRequestParams();
        requestParamsMap.put(_USER_ID,        paydata.userid);
        requestParamsMap.put(_ROLE,           paydata.role);
        requestParamsMap.put(_SERVER,         paydata.server);
        requestParamsMap.put(_PAYMENT_TYPE,   paydata.payment_type);
        requestParamsMap.put(_PRODUCT_ID,     paydata.productId);
        requestParamsMap.put(_MOBILE_TRANSID, paydata.mobile_transid);
        requestParamsMap.put(_PAYMENT_COUNTRY, paydata.payment_country);

        return requestParamsMap;
    }

    @Override
    public String getRequestUrl() {
        return REQUEST_URL;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

}
