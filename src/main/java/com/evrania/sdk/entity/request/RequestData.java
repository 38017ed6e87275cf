/*
 * Base of every request payload. The constructor builds a JSONObject with fields common to all
 * requests: OS, game and channel ids, platform, device info, time zone, SDK version, ad referrer,
 * attribution ids and a timestamp. Subclasses add their own keys in setMyDataIntoJson. Both
 * toString and toBase64EncodedEncryptedData call that hook first and then turn myJson into text,
 * which the second passes to NetworkDataProtection.encrypt_base64. Each setter swallows a
 * JSONException by printing it, so a failing field is left out rather than aborting the request.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.DeviceInfo;
import com.evrania.sdk.sec.NetworkDataProtection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestData {
	private final static String _GAME_ID_ = "gameid";
	private final static String _CHANNEL_ID_ = "channel";
	private final static String _OS_ = "os";
	private final static String _TIMESTAMP_ = "timestamp";
	private final static String _DEVICE_INFO_ = "device";
	private final static String _OP_PLATFORM_ = "platform";
	private final static String _SDK_VERSION_ = "sdk_version";
	private final static String _ADREF = "adref";
	private final static String _AF_UNIQUE_DEVICE_ID_="af_uid";
	private final static String _AF_AD_SOURCE_INFO_ = "af_ad_source";
	private final static String _AJ_UNIQUE_DEVICE_ID = "aj_uid";

	private String timestamp = "";
	private String gameId = "";
	private String channelId = "";
	private String OS = "";
	private DeviceInfo deviceInfo = null;
	private String opPlatform = "googleplay";
	private String sdkVersion = "";
	private String adref = "";
	private String af_unique_device_id = "";
	private String appsflyer_source_info = "";
	private String aj_unique_device_id = "";

	private Context mContext = null;

	/**
	 * Public and shared with subclasses, which write into it in setMyDataIntoJson. It is created
	 * before any setter runs, because every setter puts into it.
	 */
	public JSONObject myJson = null;

	/**
	 * The setters run inside this constructor, so a subclass's own fields are not yet assigned
	 * while they run. Subclass data only enters myJson later, through setMyDataIntoJson.
	 */
	public RequestData(Context context) {
		mContext = context;

		myJson = new JSONObject();

		/* set os */
		setOS();

		/* set gameId */
		setGameId();

		/* set channelId */
		setChannelId();

		/* set opPlatform */
		setOpPlatform();

		/* set deviceInfo */
		setDeviceInfo();
		
		/* set time zone display name */
		setTimeZoneDisplayName();
		
		/* set time zone id */
		setTimeZoneID();

		/* set sdk version */
		setSdkVersion();
		
		/* set google referrer */
		setGlreferrer();
		
		/* set af id */
		setAfUniqueDeviceId();

		/* set aj id */
		setAjUniqueDeviceId();
		
		/* set timestamp */
		setTimestamp();
	}

	private void setOS() {
		OS = "android";
		try {
			myJson.put(_OS_, OS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setGameId() {
		gameId = MetadataHelper.getGameId(mContext);

		try {
			if (R2Checker.isStringNotNullAndEmpty(gameId)) {
				myJson.put(_GAME_ID_, gameId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setChannelId() {
		channelId = MetadataHelper.getChannelId(mContext);

		try {
			if (R2Checker.isStringNotNullAndEmpty(channelId)) {
				myJson.put(_CHANNEL_ID_, channelId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setOpPlatform() {
		// Replaces the default with the metadata value. When R2Checker rejects that value, the
		// field still holds it, but the "platform" key is not written.
		opPlatform = MetadataHelper.getOpPlatform(mContext);

		try {
			if (R2Checker.isStringNotNullAndEmpty(opPlatform)) {
				myJson.put(_OP_PLATFORM_, opPlatform);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setDeviceInfo() {
		deviceInfo = DeviceUtil.getDeviceInfo(mContext);

		try {
			if (deviceInfo != null) {
				myJson.put(_DEVICE_INFO_, deviceInfo.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setTimeZoneDisplayName() {
		String timeZoneDisplayName = DeviceUtil.getTimeZoneDisplayName();
		
		try {
			// TextUtils.isEmpty is true for both null and "", so either case skips the "tz" key.
			if(!TextUtils.isEmpty(timeZoneDisplayName)) {
				myJson.put("tz", timeZoneDisplayName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setTimeZoneID() {
		String timeZoneID = DeviceUtil.getTimeZoneID();
		
		try {
			if(!TextUtils.isEmpty(timeZoneID)) {
				myJson.put("tzid", timeZoneID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setSdkVersion() {
		sdkVersion = R2Constants.VERSION.NAME;
		
		try {
			myJson.put(_SDK_VERSION_, sdkVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setGlreferrer(){
		
		adref = SharedPreferenceUtil.getAdRef(mContext);
		
		try {
			if (R2Checker.isStringNotNullAndEmpty(adref)) {
				myJson.put(_ADREF, adref);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void setAfUniqueDeviceId(){
		// Both lookups share one try that catches Exception. If the UID lookup throws, the ad
		// source info is skipped too, but construction goes on with the next setter.
		try {
			af_unique_device_id = R2AF.getInstance().getAppsFlyerUID(mContext);
			if (af_unique_device_id != null && !"".equalsIgnoreCase(af_unique_device_id))
				myJson.put(_AF_UNIQUE_DEVICE_ID_, af_unique_device_id);

			appsflyer_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo(mContext);
			if (appsflyer_source_info != null && !"".equalsIgnoreCase(appsflyer_source_info))
				myJson.put(_AF_AD_SOURCE_INFO_, appsflyer_source_info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAjUniqueDeviceId(){
		try {
			aj_unique_device_id = R2AJ.getInstance().getAdid();
			if (aj_unique_device_id != null && !"".equalsIgnoreCase(aj_unique_device_id))
				myJson.put(_AJ_UNIQUE_DEVICE_ID, aj_unique_device_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTimestamp() {
		// Whole seconds since the epoch, as a decimal string: 12345 ms gives 12345 / 1000 = 12,
		// stored as "12".
		timestamp = (System.currentTimeMillis() / 1000L) + "";
		try {
			myJson.put(_TIMESTAMP_, timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public abstract void setMyDataIntoJson();
	
	public String toBase64EncodedEncryptedData() {
		// The hook runs on every serialization and writes into the same myJson. Keys are added or
		// overwritten, but this path never removes one.
		setMyDataIntoJson();

		return NetworkDataProtection.getInstance().encrypt_base64(
				myJson.toString());
	}

	@Override
	public String toString() {
		setMyDataIntoJson();

		return myJson.toString();
	}
}
