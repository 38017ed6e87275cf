// Stand-in for the OneStore IAP SDK's IapResult: the result codes the stand-in client reports.
package com.onestore.iap.api;

public enum IapResult {
	RESULT_NEED_LOGIN,
	RESULT_ITEM_NOT_OWNED,
	RESULT_BILLING_UNAVAILABLE
}
