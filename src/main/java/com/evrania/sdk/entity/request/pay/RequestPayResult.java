/*
 * Payment-result request that sends an order number, the order JSON, its signature and a missed
 * flag through PayBaseRequest's signed parameters, to an endpoint chosen by payment type.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;

public class RequestPayResult extends PayBaseRequest
{
    private static final String _CNO = "cno";
    private static final String _ORDER_JSON = "order_json";
    private static final String _SIGNATURE = "signature";
    private static final String _MISSED = "missed";

    public String paymentType = "";
    public String cno;
    public String originalJson;
    public String signature;
    public String missed;

    public RequestPayResult(Context context, String paymentType, String cno, String originalJson, String signature,String missed)
    {
        super(context);
        this.paymentType = paymentType;
        this.cno = cno;
        this.originalJson = originalJson;
        this.signature = signature;
        this.missed = missed;
    }

    @Override
    public String getUrl()
    {
        // Only a paymentType of "onestore" in any letter case gets a URL; any other value,
        // including null, returns an empty string.
        String url = "";
        if ("onestore".equalsIgnoreCase(this.paymentType)){
            url = R2PayRequestURL.getOneStoreSendPayResultUrl(mContext);
        }
        return url;
    }

    @Override
    protected void buildRequestParams()
    {
        requestParamsMap.put(_CNO, cno);
        requestParamsMap.put(_ORDER_JSON, originalJson);
        requestParamsMap.put(_SIGNATURE, signature);
        requestParamsMap.put(_MISSED, missed);
    }

}
