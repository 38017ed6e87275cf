/*
 * Gathers device, app and locale facts for SDK requests from system settings, Build fields, the
 * package manager, the app's manifest meta-data and a private SharedPreferences file. Lookups that
 * can fail are caught and turned into an empty string, "-1" or null instead of being thrown, so
 * callers must expect blank values. The meta-data reader also accepts positive integer entries and
 * returns them as decimal strings.
 */
package com.evrania.sdk.tppay.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class DeviceInfoUtil {

    public static final String R2TPPAY_SDK_VERSION = "tppay_v1.0.0";

    private static final String R2_GAME_ID_KEY = "R2_GAME_ID";

    private static final String R2_CHANNEL_KEY = "R2_CHANNEL_ID";

    /**
     * SharedPreferences key from which getAdref reads the referrer; nothing in this class writes
     * it.
     */
    private static final String REFERRER_KEY = "adref";

    /**
     * Name of the private SharedPreferences file that getString reads.
     */
    private static final String NAME = "r2_sdk_sp";

    public static String getDeviceid(Context context) {
        String deviceid = "";
        try {
            // If the lookup throws, the empty default is kept and returned instead.
            deviceid = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceid;
    }

    public static String getGameid(Context context) {
        return getMetadataAsStringByName(context, R2_GAME_ID_KEY);
    }

    public static String getPlatform(Context context) {
        // Falls back to a fixed store name when the channel entry is missing, empty, or not a
        // positive integer.
        String platform = getMetadataAsStringByName(context, R2_CHANNEL_KEY);
        if (TextUtils.isEmpty(platform)) {
            platform = "Google Play";
        }
        return platform;
    }

    public static String getOs() {
        return "Android";
    }

    public static String getSdkversion() {
        return R2TPPAY_SDK_VERSION;
    }

    public static final String getAdref(Context context) {
        return getString(context, REFERRER_KEY);
    }

    public static String getOsversion() {
        String osversion = "";
        try {
            osversion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osversion;
    }

    public static String getAppversion(Context context) {
        PackageManager manager = context.getPackageManager();
        // Starts at -1 so that a package the manager cannot find is reported as "-1"; the value
        // returned is the integer version code, not the version name.
        int code = -1;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code + "";
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    private static String getString(Context context, String key) {
        // A missing key yields the empty-string default.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Returns null for a null context, a null or empty name, a missing entry, an empty value, or
     * any lookup failure, so callers only ever see a non-empty string or null.
     */
    public static String getMetadataAsStringByName(Context context, String name) {
        if (context == null || name == null || "".equals(name)) {
            return null;
        }
        Bundle metadataBundle = null;
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return value;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return value;
            }
            metadataBundle = applicationInfo.metaData;
            if (metadataBundle == null) {
                return value;
            }
            value = metadataBundle.getString(name);
        } catch (Exception e) {
        }
        // Meta-data values may be stored as integers instead of strings
        if (value == null || "".equals(value)) {
            try {
                // If the earlier lookup threw before the bundle was read, metadataBundle is still
                // null here, and the resulting exception is swallowed, leaving null.
                int i = metadataBundle.getInt(name);
                // Bundle.getInt gives 0 for a missing key, so only values above 0 count; an entry
                // stored as 1234 becomes "1234", while 0 or a negative number is treated as
                // absent.
                if (i > 0) {
                    Log.d("r2_sdk", name + " " + "is considered as an integer");
                    value = "" + i;
                }
            } catch (Exception e) {
            }
        }
        if (value != null && !"".equals(value)) {
            return value;
        }
        return null;
    }
}
