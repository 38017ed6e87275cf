/*
 * Handles a broadcast carrying a "referrer" extra: the intent goes first to R2AJ and R2AF, then
 * the referrer is URL-decoded and saved with SharedPreferenceUtil.putAdRef.
 */
package com.evrania.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class R2ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("r2", "R2ReferrerReceiver.onReceive called");
        R2AJ.getInstance().onReceive(context, intent);
        R2AF.getInstance().onReceive(context, intent);

        String referrer = intent.getStringExtra("referrer");
        // With no extra nothing is saved, though both forwards have already run.
        if (referrer == null) return;
        try {
            referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            referrer = "malformed";
        }
        Log.e("r2", "referrer = " + referrer);
        SharedPreferenceUtil.putAdRef(context, referrer);
    }
}
