/*
 * Payload for reporting a game login. User id, role id, role name, level and server id are set
 * through the setters or initGameLoginData. They are written into myJson under "userid", "roleid",
 * "rolename", "level" and "server_id" when the request is serialized.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestGameLoginData extends RequestData {
	/**
	 * The uid goes out under the "userid" key, not under "muid" as in the bind requests.
	 */
	private final static String _R2_UID_ = "userid";
	private final static String _ROLE_ID_ = "roleid";
	private final static String _ROLE_NAME_ = "rolename";
	private final static String _LEVEL_ = "level";
	private final static String _SERVER_ID_ = "server_id";

	private String r2Uid = "";
	private String roleId = "";
	private String roleName = "";
	private String level = "";
	private String serverId = "";

	public RequestGameLoginData(Context context) {
		super(context);
	}
	
	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	/**
	 * Sets only the role fields. r2Uid must still be set separately through setR2Uid.
	 */
	public void initGameLoginData(String roleId, String roleName, String level, String serverId) {
		setRoleId(roleId);
		setRoleName(roleName);
		setLevel(level);
		setServerId(serverId);
	}

	@Override
	public void setMyDataIntoJson() {
		// Each field is checked with R2Checker on its own, so any subset of them can be sent. A
		// value that was serialized earlier and then emptied keeps its old key in myJson, because
		// nothing here removes keys.
		if(myJson != null) {
			if(R2Checker.isStringNotNullAndEmpty(r2Uid)) {
				try {
					myJson.put(_R2_UID_, r2Uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(roleId)) {
				try {
					myJson.put(_ROLE_ID_, roleId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(roleName)) {
				try {
					myJson.put(_ROLE_NAME_, roleName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(level)) {
				try {
					myJson.put(_LEVEL_, level);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(R2Checker.isStringNotNullAndEmpty(serverId)) {
				try {
					myJson.put(_SERVER_ID_, serverId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}


}
