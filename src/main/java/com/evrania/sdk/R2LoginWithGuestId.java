/*
 * Guest login that picks a guest id on a background thread and hands it back on the main thread.
 * It reads the temporary login id, then asks R2SDK synchronously which Facebook or Google uid is
 * bound to it. If either is bound, a refreshed temporary id is used, so the guest does not log in
 * to the bound account. Results are posted through a main-looper handler, so loginCallback and
 * onThirdPartyLoginFinished run on the main thread.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.acct.AcctConstants;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;

public class R2LoginWithGuestId extends R2NewLoginWithThirdPartyUidBindedHelper {

	public R2LoginWithGuestId(Activity activity,
			R2Callback<ResponseLoginData> callback) {
		super(activity, AcctConstants.ACCOUNT_TYPE_GUEST, callback);
	}

	@Override
	public void doThirdPartyLogin() {
		
		// Bound to the main looper whatever thread doThirdPartyLogin is called on, so the posts
		// below reach the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper()); //Obtain a mainLooper handler.
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
			
				final String tempLoginId = R2APINewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());
				 
				// A blocking query, which is why this block runs off the main thread.
				final ResponseQueryIdsRelationshipData data = R2SDK.getInstance(mainActivity).queryR2UidByThirdPartyUidSync(tempLoginId, AcctConstants.ACCOUNT_TYPE_GUEST);
				if(data == null) {
					
					R2Logger.d("query result is null, so callback error");
					
					final R2Error error = new R2Error();
					// The code is set locally here; the query returned nothing to report.
					error.setCode("-404");
					error.setDesc("null network response");
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if(loginCallback != null) {
								loginCallback.onError(error);
							}
						}
					});
					
					
				} else {
					R2Logger.e("--- query successfully ---");
					String code = data.getCode();
				
					String id = tempLoginId;
				
					// Any code other than RESPONSE_OK keeps the original temporary id.
					if (code.equals(R2Constants.RESPONSE_OK)) {
						String fbUid = data.getFBUid();
						String gpUid = data.getGPUid();

						R2Logger.e("=> [ fb uid = " + fbUid + ", google uid = " + gpUid + " ]");

						// 临时 id 已绑定 Facebook 或 Google 账号时，改用新的临时登录 id
						if (!TextUtils.isEmpty(gpUid) || !TextUtils.isEmpty(fbUid)) {
							// For example, an id already bound to a Google uid is swapped for a
							// refreshed temporary id before login.
							id = R2APINewTempLoginUtil.getRefreshTempLoginId(mainActivity.getApplicationContext());
						}
					}
					// A final copy is needed so the anonymous Runnable can capture the chosen id.
					final String guestId = id;
					
					handler.post(new Runnable() {										
						@Override
						public void run() {
							onThirdPartyLoginFinished(guestId);
						}
					});
					
				}
		
			}
		}).start();
	}

}
