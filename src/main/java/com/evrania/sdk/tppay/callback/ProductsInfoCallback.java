package com.evrania.sdk.tppay.callback;

import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;

import java.util.Map;

/**
 * Result of a products query: product infos keyed by product id, or an error.
 */
public interface ProductsInfoCallback {
    void onSuccess(Map<String, ProductInfo> productsInfo);

    void onError(PayError error);
}
