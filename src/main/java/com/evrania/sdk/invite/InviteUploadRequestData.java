/*
 * Describes one activation upload: role fields, user ID, temporary login ID as device ID, referrer
 * and clipboard copy, all captured at construction. toJson and the JSONObject constructor
 * round-trip these values, so a request can be stored and rebuilt with the same fields.
 */
package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteUploadRequestData extends RequestData {
	private static final String _SERVERID = "serverid";
	private static final String _ROLEID = "roleid";
	private static final String _ROLENAME = "rolename";
	private static final String _UID = "uid";
	private static final String _DEVICEID = "deviceid";
	private static final String _REFERRER = "referrer";
	private static final String _COPY = "copy";
	private static final String _TIMESTAMP = "time";

	private String serverid;
	private String roleid;
	private String rolename;
	private String uid;
	private String deviceId;
	private String referrer;
	private String copy;
	public static String REQUEST_URL = "https://www.game-publisher.example/activity/?ct=invite&ac=uploadActivateInfo";

	public InviteUploadRequestData(Context context, String serverid,
			String roleid, String rolename, String copy) {
		super(context);
		this.serverid = serverid;
		this.roleid = roleid;
		this.rolename = rolename;
		this.uid = SharedPreferenceUtil.getUserId(context);
		this.deviceId = R2APINewTempLoginUtil.getTempLoginId(context);
		this.referrer = SharedPreferenceUtil.getAdRef(context);
		this.copy = copy;
	}

	/**
	 * Rebuilds a request from toJson output. Any missing field becomes an empty string, and the
	 * user ID and device ID come from the JSON rather than from current preferences.
	 */
	public InviteUploadRequestData(Context context, JSONObject data) {
		super(context);
		this.serverid = data.optString(_SERVERID, "");
		this.roleid = data.optString(_ROLEID, "");
		this.rolename = data.optString(_ROLENAME, "");
		this.uid = data.optString(_UID, "");
		this.deviceId = data.optString(_DEVICEID, "");
		this.referrer = data.optString(_REFERRER, "");
		this.copy = data.optString(_COPY, "");
	}

	/**
	 * The timestamp is not stored, so a rebuilt request gets a fresh time when it is sent.
	 */
	public String toJson() {
		JSONObject data = new JSONObject();
		try {
			data.put(_SERVERID, serverid);
			data.put(_ROLEID, roleid);
			data.put(_ROLENAME, rolename);
			data.put(_UID, uid);
			data.put(_DEVICEID, deviceId);
			data.put(_REFERRER, referrer);
			data.put(_COPY, copy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	@Override
	protected RequestMap buildRequestParams() {
		RequestMap params = super.buildRequestParams();
		params.put(_SERVERID, serverid);
		params.put(_ROLEID, roleid);
		params.put(_ROLENAME, rolename);
		params.put(_UID, uid);
		params.put(_DEVICEID, deviceId);
		params.put(_REFERRER, referrer);
		params.put(_COPY, copy);
		// Uses the same "time" key as RequestData, in seconds, set anew each time the parameters
		// are built.
		params.put(_TIMESTAMP, "" + System.currentTimeMillis() / 1000);
		return params;
	}

	@Override
	public String getRequestUrl() {
		return REQUEST_URL;
	}

}
