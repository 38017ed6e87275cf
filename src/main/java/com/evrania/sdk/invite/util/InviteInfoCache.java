/*
 * Persists InviteUploadRequestData entries as a set of JSON strings in shared preferences, so
 * pending invite uploads can be stored and read back later. addCache serializes with toJson and
 * adds to the stored set; getAllCaches parses each string back into an object; deleteCache removes
 * the entry whose JSON text matches exactly. Since the set is keyed by JSON text, identical data
 * is stored only once.
 */
package com.evrania.sdk.invite.util;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.invite.InviteUploadRequestData;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteInfoCache {
    //add cache
    public static void addCache(Context context, InviteUploadRequestData requestData) {
        R2Logger.d("add Cache called");
        String cacheStr = requestData.toJson();
        R2Logger.d("cacheStr : " + cacheStr);
        if (!TextUtils.isEmpty(cacheStr)) {
            // Changes are made on a new copy of the stored set, and the whole copy is written
            // back.
            Set<String> inviteInfos = new HashSet<>(SharedPreferenceUtil.getInviteInfo(context));
            inviteInfos.add(cacheStr);
            SharedPreferenceUtil.putInviteInfo(context, inviteInfos);
        }
    }

    //get all caches
    public static Set<InviteUploadRequestData> getAllCaches(Context context) {
        R2Logger.d("getAllCaches called");
        // Stays null when nothing is stored, so callers must handle null rather than an empty set.
        Set<InviteUploadRequestData> datas = null;
        Set<String> inviteInfos = SharedPreferenceUtil.getInviteInfo(context);
        R2Logger.d("inviteInfos : " + inviteInfos);
        if (inviteInfos != null && inviteInfos.size() >0) {
            datas = new HashSet<>();
            // The try wraps the whole loop, so one malformed entry stops parsing of the entries
            // after it; objects already parsed are still returned.
            try {
                for (String cache : inviteInfos) {
                    JSONObject jsonObject = new JSONObject(cache);
                    InviteUploadRequestData uploadRequestData = new InviteUploadRequestData(context, jsonObject);
                    datas.add(uploadRequestData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return datas;
    }

    public static void deleteCache(Context context, InviteUploadRequestData uploadRequestData) {
        R2Logger.d("deleteCache called");
        String cacheStr = uploadRequestData.toJson();
        Set<String> inviteInfos = new HashSet<>(SharedPreferenceUtil.getInviteInfo(context));
        // Removal only happens when toJson reproduces exactly the string that addCache stored; any
        // difference in field order or values leaves the entry in place.
        if (inviteInfos != null && inviteInfos.contains(cacheStr)) {
            inviteInfos.remove(cacheStr);
            R2Logger.d("remove called, remain inviteInfos: " + inviteInfos);
            SharedPreferenceUtil.putInviteInfo(context, inviteInfos);
        }
    }
}
