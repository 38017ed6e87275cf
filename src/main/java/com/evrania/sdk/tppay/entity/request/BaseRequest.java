/*
 * Collects the device and app fields shared by all requests into a RequestParamsMap and serializes
 * it for sending. Subclasses supply the URL and HTTP method, and extend buildRequestParams by
 * calling the super version first and then adding their own keys. In each shown subclass,
 * getRequestParams therefore yields the shared fields plus that subclass's fields.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.utils.DeviceInfoUtil;
import com.evrania.sdk.tppay.utils.RequestParamsMap;

public abstract class BaseRequest {
    private static final String _DEVICE_ID      = "deviceid";
    private static final String _GAME_ID        = "gameid";
    private static final String _PLATFORM       = "platform";
    private static final String _AD_ID          = "adid";
    private static final String _OS             = "os";
    private static final String _OS_VERSION     = "osversion";
    private static final String _SDK_VERSION    = "sdkversion";
    private static final String _APP_VERSION    = "appversion";
    private static final String _BRAND          = "brand";
    private static final String _COUNTRY        = "country";
    private static final String _LANG           = "lang";
    private static final String _TIMESTAMP      = "timestamp";
    /**
     * Kept for the life of the request and passed to the DeviceInfoUtil lookups that need it; it
     * is read only when parameters are built.
     */
    private Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    abstract public String getRequestUrl();
    abstract public String getRequestMethod();

    /**
     * Builds a fresh map on every call, so the timestamp reflects when the request is serialized,
     * not when it was constructed.
     */
    public String getRequestParams() {
        RequestParamsMap rpMap = buildRequestParams();
        return rpMap.getRequestStr();
    }

    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestMap = new RequestParamsMap();
        requestMap.put(_DEVICE_ID,    DeviceInfoUtil.getDeviceid(context));
        requestMap.put(_GAME_ID,      DeviceInfoUtil.getGameid(context));
        requestMap.put(_PLATFORM,     DeviceInfoUtil.getPlatform(context));
        requestMap.put(_AD_ID,        DeviceInfoUtil.getAdref(context));
        requestMap.put(_OS,           DeviceInfoUtil.getOs());
        requestMap.put(_OS_VERSION,   DeviceInfoUtil.getOsversion());
        requestMap.put(_SDK_VERSION,  DeviceInfoUtil.getSdkversion());
        requestMap.put(_APP_VERSION,  DeviceInfoUtil.getAppversion(context));
        requestMap.put(_BRAND,        DeviceInfoUtil.getBrand());
        requestMap.put(_COUNTRY,      DeviceInfoUtil.getCountry());
        requestMap.put(_LANG,         DeviceInfoUtil.getLang());
        // Unix time in whole seconds as a string; integer division drops the milliseconds, so
        // 12345 ms becomes "12".
        requestMap.put(_TIMESTAMP,    System.currentTimeMillis()/1000+"");
        return requestMap;
    }
}
