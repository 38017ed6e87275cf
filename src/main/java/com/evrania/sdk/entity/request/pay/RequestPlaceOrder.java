/*
 * Order-placing request that adds user, product, server, role and a mobile transaction id to
 * PayBaseRequest's common fields. getParams then signs the parameters, and getUrl picks the
 * endpoint by payment type.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;

public class RequestPlaceOrder extends PayBaseRequest
{

    private static final String _USERID = "userid";
    private static final String _PRODUCTID = "productId";
    private static final String _SERVERID = "server";
    private static final String _ROLEID = "role";
    private static final String _MOBILE_TRANSID = "mobile_transid";

    public String paymentType;
    public String userId;
    public String productId;
    public String serverId;
    public String roleId;
    public String mobile_transid;

    public RequestPlaceOrder(Context context, String paymentType, String userId, String productId, String serverId, String roleId, String mobile_transid)
    {
        super(context);
        this.paymentType = paymentType;
        this.userId = userId;
        this.productId = productId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.mobile_transid = mobile_transid;
    }

    @Override
    public String getUrl()
    {
        // An empty URL is returned unless paymentType equals "onestore" ignoring case; a null
        // paymentType also yields "".
        String url = "";
        if ("onestore".equalsIgnoreCase(this.paymentType)){
            url = R2PayRequestURL.getOneStorePlaceOrderUrl(mContext);
        }
        return url;
    }

    @Override
    protected void buildRequestParams()
    {
        // Runs inside sign before the timestamp and digest are added, so these values are covered
        // by the signature; note the key "productId" is camel case unlike the others.
        requestParamsMap.put(_USERID, userId);
        requestParamsMap.put(_PRODUCTID, productId);
        requestParamsMap.put(_SERVERID, serverId);
        requestParamsMap.put(_ROLEID, roleId);
        requestParamsMap.put(_MOBILE_TRANSID, mobile_transid);
    }
}
