/*
 * Builds the signed POST body that the purchase requests share. Subclasses extend
 * buildRequestParams with their own fields after calling the base version, which gathers device,
 * app, locale and attribution values. getParams drives each send by calling buildSign. buildSign
 * rebuilds the whole parameter map, adds an MD5 sign over its values and keeps the map in
 * requestParamsMap for URL encoding and for getRepresentation. Because the map is rebuilt on every
 * getParams call, each call carries a fresh timestamp and so a different sign.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.google.iab.utils.MessageDigestHelper;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.network.NetworkRequestData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequest extends NetworkRequestData {
    private static final String _PLATFORM = "platform";
    private static final String _DEVICEID = "deviceid";
    private static final String _GAMEID = "gameid";
    private static final String _ADREF = "adref";
    private static final String _AF_UNIQUE_DEVICE_ID = "af_uid";
    private static final String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
    private static final String _OS = "os";
    private static final String _OSVERSION = "osversion";
    private static final String _SDKVERSION = "sdkversion";
    private static final String _APPVERSION = "appversion";
    private static final String _BRAND = "brand";
    private static final String _LANG = "lang";
    private static final String _TIMESTAMP = "timestamp";

    /**
     * Passed to every helper in buildRequestParams and read by subclasses in getUrl to pick their
     * endpoint.
     */
    public Context ctx;
    /**
     * Stays null until getParams runs, so getRepresentation only has content after a first
     * getParams call.
     */
    private RequestParamsMap requestParamsMap;

    public BaseRequest(Context ctx) {
        this.ctx = ctx;
        this.requestParamsMap = null;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamsMap = new RequestParamsMap();

        requestParamsMap.put(_DEVICEID, R2IABUtil.getDeviceid(ctx));
        requestParamsMap.put("tz", DeviceUtil.getTimeZoneDisplayName());
        requestParamsMap.put("tzid", DeviceUtil.getTimeZoneID());
        requestParamsMap.put(_GAMEID, MetadataHelper.getGameId(ctx));
        requestParamsMap.put(_PLATFORM, R2IABUtil.getPlatform(ctx));
        requestParamsMap.put(_ADREF, R2IABUtil.getAdref(ctx));
        requestParamsMap.put(_OS, R2IABUtil.getOs());
        requestParamsMap.put(_OSVERSION, R2IABUtil.getOsversion());
        requestParamsMap.put(_SDKVERSION, "v8.0.5");
        requestParamsMap.put(_APPVERSION, R2IABUtil.getAppversion(ctx));
        requestParamsMap.put(_BRAND, R2IABUtil.getBrand());
        requestParamsMap.put(_LANG, R2IABUtil.getLang());

        // Each attribution id below is sent only when it is non-null and non-empty; the
        // case-insensitive comparison against the empty string still matches only an empty value.
        String af_uid = R2AF.getInstance().getAppsFlyerUID(ctx);
        if (af_uid != null && !"".equalsIgnoreCase(af_uid)) {
            requestParamsMap.put(_AF_UNIQUE_DEVICE_ID, af_uid);
        }

        String af_ad_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo(ctx);
        if (af_ad_source_info != null && !"".equalsIgnoreCase(af_ad_source_info)) {
            requestParamsMap.put(_AF_AD_SOURCE_INFO_, af_ad_source_info);
        }

        String aj_uid = R2AJ.getInstance().getAdid();
        if (aj_uid != null && !"".equalsIgnoreCase(aj_uid)) {
            requestParamsMap.put(_AJ_UNIQUE_DEVICE_ID, aj_uid);
        }

        // Whole seconds as a decimal string: 1500 ms becomes "1". This value also goes into the
        // signed string.
        long systime = System.currentTimeMillis();
        requestParamsMap.put(_TIMESTAMP, (systime / 1000) + "");

        return requestParamsMap;
    }

    // Signs the request: MD5 over all parameter values in key order plus the shared key
    private void buildSign() {
        requestParamsMap = buildRequestParams();
        StringBuffer stringBuffer = new StringBuffer();
        // Values are joined in the map's key iteration order with no separators, so the sign
        // depends on that order and on every value, including the timestamp.
        List<String> sortedKeyList = new ArrayList<String>(requestParamsMap.keySet());
        for (String key : sortedKeyList) {
            stringBuffer.append(requestParamsMap.get(key));
        }

        String sign = MessageDigestHelper.MD5_DIGEST_HEX(stringBuffer.toString() + "SIGN_KEY_PLACEHOLDER");
        // Lowercased so the hex digest has one fixed case whatever case the helper returns.
        sign = sign.toLowerCase();
        // Added after hashing, so the sign itself is not part of the digested string.
        requestParamsMap.put("sign", sign);
    }

    @Override
    public String getParams() {
        buildSign();
        return requestParamsMap.getURLEncodeRepresentation();
    }

    @Override
    public String getRepresentation() {
        return requestParamsMap.toString();
    }

    @Override
    public int getRequestTimes() {
        return 1;
    }
}
