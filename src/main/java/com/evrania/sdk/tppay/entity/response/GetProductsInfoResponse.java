/*
 * Turns a data object whose prices field maps product id to price into a map from id to
 * ProductInfo. Each entry is tagged with the reply's country and currency, which are parsed first
 * for that reason.
 */
package com.evrania.sdk.tppay.entity.response;

import com.evrania.sdk.tppay.entity.ProductInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GetProductsInfoResponse extends BaseResponse {

    private static final String _COUNTRY = "country";
    private static final String _CURRENCY = "currency";
    private static final String _PRICES = "prices";
    private String country;
    private String currency;
    private Map<String, ProductInfo> productsInfo;

    public GetProductsInfoResponse(String origResp) {
        super(origResp);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        country = dataJSON.optString(_COUNTRY, "");
        currency = dataJSON.optString(_CURRENCY, "");

        JSONObject jsonObject = dataJSON.optJSONObject(_PRICES);
        if (jsonObject != null) {
            parsePricesJSON(jsonObject);
        }
    }

    /**
     * Every key becomes an entry. {"p1":"0.99","p2":5} yields p1 with "0.99" and p2 with "5",
     * because optString renders non-string values as text.
     */
    private void parsePricesJSON(JSONObject jsonObject) {
        productsInfo = new HashMap<>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String productId = it.next();
            String productPrice = jsonObject.optString(productId, "");
            productsInfo.put(productId, new ProductInfo(
                    productId, country, currency, productPrice)
            );
        }
    }

    /**
     * Null when data or prices was missing; because it is a HashMap, the entry order is
     * unspecified.
     */
    public Map<String, ProductInfo> getProductsInfo() {
        return productsInfo;
    }

}
