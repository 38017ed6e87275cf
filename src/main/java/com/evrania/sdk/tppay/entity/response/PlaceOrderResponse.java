/*
 * Reads cno, the payment type and the payment URL from a reply's data object.
 */
package com.evrania.sdk.tppay.entity.response;

import org.json.JSONObject;

public class PlaceOrderResponse extends BaseResponse {
    private static final String _CNO            = "cno";
    /**
     * The wire key here is paymenttype, while the request sends payment_type.
     */
    private static final String _PAYMENT_TYPE   = "paymenttype";
    private static final String _PAYMENT_URL    = "url";
    /**
     * Each field stays null when the reply has no data object and becomes "" when data lacks the
     * key, so callers must handle both cases.
     */
    protected String cno;
    protected String paymenttype;
    protected String paymenturl;

    public PlaceOrderResponse(String origResp) {
        super(origResp);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        cno = dataJSON.optString(_CNO, "");
        paymenttype = dataJSON.optString(_PAYMENT_TYPE, "");
        paymenturl = dataJSON.optString(_PAYMENT_URL, "");
    }

    public String getCno() {
        return cno;
    }

    public String getPaymentType() {
        return paymenttype;
    }

    public String getPaymentUrl() {
        return paymenturl;
    }

}
