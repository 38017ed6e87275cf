/*
 * Stores SDK values in one private SharedPreferences file. Generic typed getters and putters do
 * the work, and the named helpers wrap them with fixed keys or key prefixes. Getters fall back to
 * an empty string, 0, false or a new empty set when a key is absent. Every put calls commit, so
 * the write happens synchronously on the calling thread before it returns.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferenceUtil {
    /**
     * Preference file name shared by every method here; changing it would leave all values already
     * stored out of reach.
     */
    private static final String NAME = "r2_sdk_sp";
    private static final String ADREF_KEY = "adref";
    private static final String IS_NEW_USER = "r2_is_new";
    private static final String USER_ID = "r2_userid";
    private static final String INVITE_INFO = "r2_invite_info";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit blocks until the write is persisted, and its boolean result is not passed back to
        // callers.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static Set<String> getStringSet(Context context, String key) {
        // A missing key yields a new empty HashSet rather than null.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getStringSet(key, new HashSet<String>());
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putStringSet(key, value).commit();
    }

    public static final String getAdRef(Context context) {
        return SharedPreferenceUtil.getString(context, ADREF_KEY);
    }

    public static final void putAdRef(Context context, String adref) {
        SharedPreferenceUtil.putString(context, ADREF_KEY, adref);
    }

    public static void putIsNewUser(Context context, boolean isNewUser) {
        SharedPreferenceUtil.putBoolean(context, IS_NEW_USER, isNewUser);
    }

    public static boolean getIsNewUser(Context context) {
        return SharedPreferenceUtil.getBoolean(context, IS_NEW_USER);
    }

    public static void putUserId(Context context, String userId) {
        SharedPreferenceUtil.putString(context, USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return SharedPreferenceUtil.getString(context, USER_ID);
    }

    public static Set<String> getInviteInfo(Context context) {
        return SharedPreferenceUtil.getStringSet(context, INVITE_INFO);
    }

    public static void putInviteInfo(Context context, Set<String> set) {
        SharedPreferenceUtil.putStringSet(context, INVITE_INFO, set);
    }

    /**
     * Already login and user agreed terms.
     */
    public static void saveReadingUserTermsFlag(Context context) {
        // The flag is stored as the int 200 rather than a boolean; alreadyReadingUserTerms treats
        // any other value, including the default 0, as not yet agreed.
        SharedPreferenceUtil.putInt(context, "alreadyLoggedInAndReadTerms", 200);
    }

    public static boolean alreadyReadingUserTerms(Context context) {
        return SharedPreferenceUtil.getInt(context, "alreadyLoggedInAndReadTerms") == 200;
    }

    public static void putProductCnoUserIdMapping(Context context, String productCno, String userId) {
        // The product value itself is the key, with no prefix, so it shares one key space with the
        // fixed keys and the prefixed mappings in this file.
        SharedPreferenceUtil.putString(context, productCno, userId);
    }

    public static String getProductCnoUserIdMapping(Context context, String productCno) {
        return SharedPreferenceUtil.getString(context, productCno);
    }

    public static void putGoogleGamesIdNameMapping(Context context, String openid, String nickName) {
        // A null or empty id or name is skipped, which leaves any earlier mapping in place.
        if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(nickName)) {
            SharedPreferenceUtil.putString(context, "googlegames" + openid, nickName);
        }
    }

    public static String getGoogleGamesIdNameMapping(Context context, String openid) {
        // openid is not checked here: a null openid builds the key "googlegamesnull" by string
        // concatenation, which the put method skips writing for a null id, so "" comes back.
        return SharedPreferenceUtil.getString(context, "googlegames" + openid);
    }

    public static void putFacebookIdNameMapping(Context context, String openid, String nickName) {
        if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(nickName)) {
            SharedPreferenceUtil.putString(context, "fb" + openid, nickName);
        }
    }

    public static String getFacebookIdNameMapping(Context context, String openid) {
        return SharedPreferenceUtil.getString(context, "fb" + openid);
    }

    public static void putGoogleAccountIdNameMapping(Context context, String email, String userId) {
        // Here an email maps to a user id rather than a nickname; the "ga", "fb" and "googlegames"
        // prefixes keep the three mappings apart.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(userId)) {
            SharedPreferenceUtil.putString(context, "ga" + email, userId);
        }
    }

    public static String getGoogleAccountIdNameMapping(Context context, String email) {
        return SharedPreferenceUtil.getString(context, "ga" + email);
    }
}
