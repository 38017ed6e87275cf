/*
 * Builds the signed form parameters sent with payment requests. The constructor fills a shared
 * RequestParamsMap with game, platform, device, locale and ad-referral fields, and adds tracking
 * ids only when they are non-empty. Subclasses add their own fields in buildRequestParams and
 * choose the endpoint in getUrl. getParams is the entry point: it runs sign, which adds subclass
 * fields, stamps a timestamp, hashes the values and stores the digest, then URL-encodes the map.
 * getRepresentation only prints the map, so it shows what earlier calls have already added.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.network.NetworkRequestData;

public abstract class PayBaseRequest extends NetworkRequestData
{
    private static final String _GAMEID = "gameid";
    private static final String _PLATFORM = "platform";
    private static final String _SDKVERSION = "sdkversion";
    private static final String _OS = "os";
    private static final String _DEVICEID = "deviceid";
    private static final String _TZ = "tz";
    private static final String _TZID = "tzid";
    private static final String _BRAND = "brand";
    private static final String _OSVERSION = "osversion";
    private static final String _APPVERSION = "appversion";
    private static final String _LANG = "lang";
    private static final String _ADREF = "adref";

    private static final String _TIMESTAMP = "timestamp";
    private static final String _SIGN = "sign";

    private static final String _AF_UNIQUE_DEVICE_ID = "af_uid";   //AF统计，唯一身份

    private static final String _AJ_UNIQUE_DEVICE_ID = "aj_uid";   //AJ统计，唯一身份

    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";   // AppsFlyer 归因

    /**
     * Kept so subclasses can resolve their endpoint URL from it in getUrl.
     */
    public Context mContext;

    /**
     * Shared by the constructor, subclass buildRequestParams and sign; everything put here is both
     * sent and fed into the digest.
     */
    public RequestParamsMap requestParamsMap;

    public PayBaseRequest(Context context)
    {
        mContext = context;
        requestParamsMap = new RequestParamsMap();
        requestParamsMap.put(_GAMEID, MetadataHelper.getGameId(mContext));
        requestParamsMap.put(_PLATFORM, MetadataHelper.getOpPlatform(mContext));
        requestParamsMap.put(_SDKVERSION, "v8.0.5");
        requestParamsMap.put(_OS, "android");
        requestParamsMap.put(_DEVICEID, DeviceUtil.getDeviceid(mContext));
        requestParamsMap.put(_TZ, DeviceUtil.getTimeZoneDisplayName());
        requestParamsMap.put(_TZID, DeviceUtil.getTimeZoneID());
        requestParamsMap.put(_BRAND, DeviceUtil.getPhoneModel());
        requestParamsMap.put(_OSVERSION, DeviceUtil.getOSVersion());
        requestParamsMap.put(_APPVERSION, DeviceUtil.getAppVersionName(mContext));
        requestParamsMap.put(_LANG, DeviceUtil.getLocaleLanguage(mContext));
        requestParamsMap.put(_ADREF, SharedPreferenceUtil.getAdRef(context));


        //AppsFlyer 唯一标识符
        String uniqueUserId = R2AF.getInstance().getAppsFlyerUID(mContext);
        // Null and empty ids are skipped, so the key is left out rather than sent blank; the
        // equalsIgnoreCase against "" is only an empty check.
        if (uniqueUserId != null && !"".equalsIgnoreCase(uniqueUserId)){
            requestParamsMap.put(_AF_UNIQUE_DEVICE_ID, uniqueUserId);
        }

        // AppsFlyer 归因参数
        String appsFlyerSourceInfo = PreferencesHelper.getAppsFlyerAdSourceInfo(mContext);
        // Same rule as above: attribution info is sent only when stored and non-empty.
        if (appsFlyerSourceInfo != null && !"".equalsIgnoreCase(appsFlyerSourceInfo)){
            requestParamsMap.put(_AF_AD_SOURCE_INFO_, appsFlyerSourceInfo);
        }

        //AJ 唯一身份标识符
        String adid = R2AJ.getInstance().getAdid();
        // Same rule for this id: null or empty leaves the key out of the map.
        if (adid != null && !"".equalsIgnoreCase(adid)){
            requestParamsMap.put(_AJ_UNIQUE_DEVICE_ID, adid);
        }
    }


    protected abstract void buildRequestParams();

    /**
     * Order matters: subclass fields and the timestamp must be in the map before the digest is
     * built, and the sign entry is written last so the digest does not cover itself. Only values
     * are joined, not keys, in whatever order keySet yields, so anyone recomputing the digest
     * needs the same value order.
     */
    private void sign(){
        buildRequestParams();
        // Whole seconds since the epoch, computed at signing time; for example, 1700000000123 ms
        // becomes "1700000000", so every getParams call refreshes it.
        requestParamsMap.put(_TIMESTAMP, "" + System.currentTimeMillis() / 1000 );
        StringBuilder signBuilder = new StringBuilder();
        for(String key: requestParamsMap.keySet()){
            signBuilder.append(requestParamsMap.get(key));
        }
        // The salt is appended after all joined values, and the MD5 hex is lowercased before it is
        // stored under "sign".
        String sign = MessageDigestHelper.MD5_DIGEST_HEX(signBuilder.toString() + "YOUR_SIGN_SALT").toLowerCase();
        requestParamsMap.put(_SIGN, sign);
    }

    @Override
    public String getParams()
    {
        // Each call re-runs buildRequestParams and re-signs, overwriting earlier entries that have
        // the same keys.
        sign();
        return requestParamsMap.getURLEncodeRepresentation();
    }

    @Override
    public String getRepresentation()
    {
        return requestParamsMap.toString();
    }
}
