/*
 * Queries id bindings in one of two modes chosen by constructor: by R2 uid, or by third-party user
 * id and type. Each mode fills its own fields and sets the others to empty strings, so one request
 * class and one endpoint serve both. The request count is three.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;

/**
 * 
 * Ids relationship query.<br>
 * 
 */
public class R2IdsRelationshipQuery extends R2ApiRequest<RequestQueryIdsRelationshipData, ResponseQueryIdsRelationshipData> {

	private RequestQueryIdsRelationshipData requestData = null;
	private ResponseQueryIdsRelationshipData responseData = null;
	
	/**
	 * 通过R2Uid查询所有绑定的ids
	 * @param context the context of Application.
	 * @param r2Uid
	 * @param callback
	 */
	public R2IdsRelationshipQuery(Context context, String r2Uid, R2Callback<ResponseQueryIdsRelationshipData> callback){
		// Three arguments select the R2 uid mode; adding a second String selects the third-party
		// mode.
		super(context, callback);
		
		this.requestData = new RequestQueryIdsRelationshipData(this.getContext());
		this.requestData.setR2Uid(r2Uid);
		// In this mode the third-party fields are sent as empty strings rather than left unset.
		this.requestData.setThirdPartyType("");
		this.requestData.setThirdPartyUserId("");	
	}
	
	/**
	 * 通过第三方Uid和第三方类型查询是否已经绑定某个R2Uid
	 * @param context the context of Application.
	 * @param thirdPartyUserId
	 * @param thirdPartyType
	 * @param callback
	 */
	public R2IdsRelationshipQuery(Context context, String thirdPartyUserId, String thirdPartyType, R2Callback<ResponseQueryIdsRelationshipData> callback){
		super(context, callback);
		
		this.requestData = new RequestQueryIdsRelationshipData(this.getContext());
		// Here the R2 uid is the field sent empty.
		this.requestData.setR2Uid("");
		this.requestData.setThirdPartyUserId(thirdPartyUserId);	
		this.requestData.setThirdPartyType(thirdPartyType);
	}
	
	@Override
	public ResponseQueryIdsRelationshipData handleResponse(String response) {
		// A null or empty reply keeps the previous result, which is null on a first call.
		if(response != null && !"".equals(response))
			this.responseData = new ResponseQueryIdsRelationshipData(response);
		return this.responseData;
	}

	@Override
	public RequestQueryIdsRelationshipData requestData() {
		return this.requestData;
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.QUERY_IDS_RELATIONSHIP.getUrl(super.appContext);
	}

	@Override
	public int requestTime() {
		// Passed as the times argument to NetworkImpl.request_with_times.
		return 3;
	}

}
