/*
 * Keeps the given context in mCtx for the resubmitOrder entry point.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

public class IabResubmitOrderHelper {
	private Context mCtx;
	
	public IabResubmitOrderHelper(Context ctx) {
		this.mCtx = ctx;
	}
	
	public void resubmitOrder() {
	}
}
