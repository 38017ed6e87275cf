/*
 * Requests a new order from the pay server. It adds product, user, server, transaction and role
 * fields to the base device parameters, and getUrl picks the place-order endpoint. Signing and the
 * POST method come from the base class.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.entity.RequestParamsMap;

/**
 * 
 * R2PlaceOrder is used for sending and getting R2 trade result from R2Pay API.
 * 
 */
public class R2PlaceOrder extends BaseRequest {

    // Request parameter names for placing an order
    private static final String _PRODUCTID = "productId";
    private static final String _USERID = "userid";
    private static final String _SERVERID = "server";
    private static final String _MOBILE_TRANSID = "mobile_transid";
    private static final String _ROLEID = "role";

    /**
     * These default to empty strings, but the constructor overwrites all five, so a null argument
     * is stored as null.
     */
    private String productId = "";
    private String userId = "";
    private String serverId = "";
    private String mobile_transid = "";
    private String roleId = "";

    public R2PlaceOrder(Context context, String productId, String userId, String serverId, String mobile_transid,
                        String roleId) {
        super(context);

        this.productId = productId;
        this.userId = userId;
        this.serverId = serverId;
        this.mobile_transid = mobile_transid;
        this.roleId = roleId;
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamsMap = super.buildRequestParams();

        // The product key is camelCase productId while the other keys are lowercase, and the
        // server must expect these exact names. Every one of these values also joins the signed
        // string.
        requestParamsMap.put(_PRODUCTID, productId);
        requestParamsMap.put(_USERID, userId);
        requestParamsMap.put(_SERVERID, serverId);
        requestParamsMap.put(_MOBILE_TRANSID, mobile_transid);
        requestParamsMap.put(_ROLEID, roleId);

        return requestParamsMap;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getMobile_transid() {
        return mobile_transid;
    }

    @Override
    public String getUrl() {
        return R2PayRequestURL.getPlaceOrderUrl(ctx);
    }
}
