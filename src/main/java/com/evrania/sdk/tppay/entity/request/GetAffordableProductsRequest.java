/*
 * Asks for the product prices available in one payment country by adding payment_country to the
 * shared base fields. It posts them to a fixed URL that GetProductsInfoRequest also uses.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.utils.RequestParamsMap;

public class GetAffordableProductsRequest extends BaseRequest {

    private static final String _PAYMENT_COUNTRY = "payment_country";
    private String paymentCountry;
    /**
     * Public and non-final, so it can be reassigned at runtime, and GetProductsInfoRequest reads
     * it too.
     */
    public static String REQUEST_URL = "https://www.paystore.example/mstore/?ct=product&ac=localInfo";

    public GetAffordableProductsRequest(Context context, String paymentCountry) {
        super(context);
        this.paymentCountry = paymentCountry;
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamsMap = super.buildRequestParams();
        requestParamsMap.put(_PAYMENT_COUNTRY, paymentCountry);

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
