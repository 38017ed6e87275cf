/*
 * Static helpers for the ad dialog. They post the game id and device locale to the ad server and
 * return the raw reply, store long values keyed by image name in a private SharedPreferences file,
 * read screen metrics, convert between dp and px, and look up resource ids by name in the calling
 * package. Errors are mostly caught and turned into null, 0 or Integer.MIN_VALUE results instead
 * of being thrown.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class R2AdUtils {

    public static String RETRIEVE_AD_IMAGE_URL = "http://www.adserver.example/?ct=getGameNotice";

    /**
     * Name of the preferences file used by the timestamp helpers, with image names as keys and
     * long values.
     */
    public static final String RT_ADS_SHARED_PRE_NAME = "rtsdksharedpredataforads";

    /**
     * Builds a form body from the default locale, and Chinese is split by region. Example:
     * language zh with region CN sends "zh-Hans", while zh with TW sends "zh-Hant". English in the
     * US with game id 7 gives "gameid=7&os=android&languageCode=en&regionCode=US".
     */
    private static String buildPostData(String gameId) {
        String countryCode = Locale.getDefault().getCountry();
        String languageCode = Locale.getDefault().getLanguage();
        if ("zh".equals(languageCode)) {
            if ("CN".equals(countryCode)) { 
                languageCode = "zh-Hans";
            } else {
                languageCode = "zh-Hant";
            }
        }
        StringBuilder postDataBuilder = new StringBuilder();
        postDataBuilder.append("gameid=");
        postDataBuilder.append(gameId);
        postDataBuilder.append("&os=android");
        postDataBuilder.append("&languageCode=").append(languageCode);
        postDataBuilder.append("&regionCode=").append(countryCode);
        return postDataBuilder.toString();
    }

    /**
     * A blocking POST, so it must run off the Android main thread. It returns the body decoded as
     * UTF-8 only for HTTP 200 with a non-empty body, and null for any other status, an empty body
     * or any exception.
     */
    public static String retrieveAdImageInfo(String gameId) {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream is = null;
        String postData = buildPostData(gameId);
        try {

            Log.i("r2_sdk", "request url -> " + RETRIEVE_AD_IMAGE_URL);
            URL url = new URL(RETRIEVE_AD_IMAGE_URL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            dos = new DataOutputStream(conn.getOutputStream());

            Log.i("r2_sdk", "request data -> " + postData);
            dos.writeBytes(postData);
            dos.flush();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                byte[] bytes = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = 0;
                // Reads 1 KB chunks until read returns -1 at the end of the stream, building up
                // the whole body in memory.
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                bytes = baos.toByteArray();
                if (bytes != null && bytes.length > 0) {
                    String jsonStr = new String(bytes, "UTF-8");
                    Log.i("r2_sdk", "ad image server response -> " + jsonStr);
                    return jsonStr;
                }
                return null;
            } 
            return null;
        } catch (Exception e) {
            Log.e("r2_sdk", "retrieveAdImageInfo EXCEPTION");
            e.printStackTrace();
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != dos) {
                try {
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != conn) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns seconds, not milliseconds, since the epoch; Integer.MAX_VALUE is only the fallback
     * if an exception is thrown.
     */
    public static long getNowTimestamp() {
        long timestamp = Integer.MAX_VALUE;
        try {
            timestamp = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            timestamp = Integer.MAX_VALUE;
        }
        return timestamp;
    }

    /**
     * A null context or a null or empty image name stores nothing.
     */
    public static void saveLatestTimestampForShowingAdImage(
            Context appContext, String imageName, long timestamp) {
        if (appContext == null || imageName == null
                || imageName.length() <= 0) {
            return; 
        }
        Log.e("r2_sdk", "saved -> imgid = " + imageName
                + ", lasttimestamp = " + timestamp);
        putLongToSharedPreferences(appContext, imageName, timestamp);
    }

    /**
     * Returns 0 for bad arguments, for a missing key (Integer.MIN_VALUE clamped to 0) and for any
     * stored negative value.
     */
    public static long getLatestTimestampForShowingAdImage(
            Context appContext, String imageName) {
        long timestamp = 0;
        if (appContext == null || imageName == null
                || imageName.length() <= 0) {
            return timestamp;
        }
        timestamp = getLongFromSharedPreferences(appContext, imageName);
        if (timestamp < 0) {
            timestamp = 0;
        }
        return timestamp;
    }


    private static SharedPreferences getSharedPreferencesByName(
            Context appContext, String name) {
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Integer.MIN_VALUE is the result for a null argument, a missing key or a caught exception.
     */
    public static long getLongFromSharedPreferences(Context appContext,
            String key) {
        long result = Integer.MIN_VALUE;
        if (appContext == null || key == null) {
            return result;
        }
        try {
            SharedPreferences sharedPreferences = getSharedPreferencesByName(
                    appContext, RT_ADS_SHARED_PRE_NAME);
            if (null == sharedPreferences) {
                return result;
            }
            result = sharedPreferences.getLong(key, Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * commit() writes synchronously and its boolean result is not checked; null arguments store
     * nothing.
     */
    public static void putLongToSharedPreferences(Context appContext,
            String key, long value) {
        if (appContext == null || key == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = getSharedPreferencesByName(
                    appContext, RT_ADS_SHARED_PRE_NAME);
            if (sharedPreferences == null) {
                return;
            }
            if (sharedPreferences.edit() == null) {
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width in pixels of the default display, read fresh on each call.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Adding 0.5 before truncating rounds half up: 7dp at density 1.5 gives 10.5 + 0.5 = 11px.
     */
    public static int dip2px(Context context, int dip) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (dip * displayMetrics.density + 0.5f);
    }

    /**
     * Same rounding in reverse: 11px at density 1.5 gives 7.33 + 0.5, which truncates to 7dp.
     */
    public static int px2dip(Context context, int px) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (px / displayMetrics.density + 0.5f);
    }

    /**
     * Every lookup below resolves a resource by name and type in the context's own package and
     * returns 0 when no such resource exists.
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout",
                context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string",
                context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name,
                "drawable", context.getPackageName());
    }

    /**
     * The dialog constructor passes this result as its theme, so a missing style name yields 0.
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style",
                context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id",
                context.getPackageName());
    }

    public static int getDimenId(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen",
                context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color",
                context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim",
                context.getPackageName());
    }
}
