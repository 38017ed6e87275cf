/*
 * Builds the invite-page request: the common parameters from RequestData plus server, role, icon
 * and user ID, sent by POST to a fixed endpoint.
 */
package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;

public class InvitePageRequestData extends RequestData {
	private static final String _SERVERID = "serverid";
	private static final String _ROLEID = "roleid";
	private static final String _ROLENAME = "rolename";
	private static final String _ICON = "icon";
	private static final String _UID = "uid";

	private String serverid;
	private String roleid;
	private String rolename;
	private String icon;
	public static String REQUEST_URL = "https://www.game-publisher.example/activity/?ct=invite&ac=getInvitePage";

	public InvitePageRequestData(Context context, String serverid,
			String roleid, String rolename, String icon) {
		super(context);
		this.serverid = serverid;
		this.roleid = roleid;
		this.rolename = rolename;
		this.icon = icon;
	}

	@Override
	protected RequestMap buildRequestParams() {
		RequestMap params = super.buildRequestParams();
		params.put(_SERVERID, serverid);
		params.put(_ROLEID, roleid);
		params.put(_ROLENAME, rolename);
		params.put(_ICON, icon);
		// The user ID is read from preferences when the parameters are built, not at construction.
		// InviteUploadRequestData instead captures it in its constructor.
		params.put(_UID, SharedPreferenceUtil.getUserId(mContext));
		return params;
	}

	@Override
	public String getRequestUrl() {
		return REQUEST_URL;
	}

}
