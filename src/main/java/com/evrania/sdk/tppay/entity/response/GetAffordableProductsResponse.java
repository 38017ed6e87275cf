/*
 * Turns the data object's country, currency and prices array into a map from product id to
 * ProductInfo. Each entry carries the reply's shared country and currency.
 */
package com.evrania.sdk.tppay.entity.response;

import android.text.TextUtils;

import com.evrania.sdk.tppay.entity.ProductInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAffordableProductsResponse extends BaseResponse {

    private static final String _COUNTRY = "country";
    private static final String _CURRENCY = "currency";
    private static final String _PRODUCTS = "prices";
    private static final String _ID = "id";
    private static final String _PRICE = "price";
    private String country;
    private String currency;
    private Map<String, ProductInfo> productsInfo;

    public GetAffordableProductsResponse(String origResp) {
        super(origResp);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // Read before the array because each ProductInfo copies country and currency when it is
        // created.
        country = dataJSON.optString(_COUNTRY, "");
        currency = dataJSON.optString(_CURRENCY, "");

        JSONArray jsonArray = dataJSON.optJSONArray(_PRODUCTS);
        if (jsonArray != null) {
            parseProductsJSON(jsonArray);
        }
    }

    /**
     * Each element is an object with id and price. An element with a missing or empty id is
     * skipped, a repeated id keeps the later price, and a JSONException on one element is logged
     * without stopping the loop. For example, [{"id":"p1","price":"1.99"},{"price":"2"}] yields
     * only p1.
     */
    private void parseProductsJSON(JSONArray jsonArray) {
        productsInfo = new HashMap<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject productObj = (JSONObject) jsonArray.get(i);
                String id = productObj.optString(_ID, "");
                String price = productObj.optString(_PRICE, "");
                if (!TextUtils.isEmpty(id)) {
                    productsInfo.put(id, new ProductInfo(id, country, currency, price));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null when data or its prices array was absent; empty when the array held no usable entries.
     */
    public Map<String, ProductInfo> getProductsInfo() {
        return productsInfo;
    }

}
