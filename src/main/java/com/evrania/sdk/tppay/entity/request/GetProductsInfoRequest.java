/*
 * Asks for price info on specific products in one payment country. It posts to the same endpoint
 * as GetAffordableProductsRequest and differs by adding productIds as one comma-joined string next
 * to payment_country.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.utils.RequestParamsMap;

import java.util.List;

public class GetProductsInfoRequest extends BaseRequest {

    private static final String _PAYMENT_COUNTRY = "payment_country";
    private static final String _PRODUCT_IDS = "productIds";
    private List<String> productIds;
    private String paymentCountry;

    public GetProductsInfoRequest(Context context, List<String> productIds, String paymentCountry) {
        super(context);
        this.productIds = productIds;
        this.paymentCountry = paymentCountry;
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamsMap = super.buildRequestParams();
        requestParamsMap.put(_PAYMENT_COUNTRY, paymentCountry);
        requestParamsMap.put(_PRODUCT_IDS, buildProductIds());

        return requestParamsMap;
    }

    /**
     * Appends a comma after each id and then removes the trailing one: ["a","b"] gives "a,b," and
     * then "a,b", and an empty list gives "". A null list throws NullPointerException in the loop.
     */
    private String buildProductIds() {
        StringBuilder productsBuilder = new StringBuilder();

        for (String productId : productIds)
            productsBuilder.append(productId+",");

        if (productsBuilder.length() > 0)
            productsBuilder.deleteCharAt(productsBuilder.length()-1);

        return productsBuilder.toString();
    }

    @Override
    public String getRequestUrl() {
        return GetAffordableProductsRequest.REQUEST_URL;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

}
