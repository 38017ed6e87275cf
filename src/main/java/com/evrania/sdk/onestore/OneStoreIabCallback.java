package com.evrania.sdk.onestore;

/**
 * OneStore支付的接口调用回调。
 */
public interface OneStoreIabCallback {

	/**
	 * 支付成功回调
	 * @param iabResult 支付结果数据
	 */
	public void onSuccess(OneStoreIabResult iabResult);

	/**
	 * 支付异常回调
	 * @param error 异常结果数据
	 */
	public void onError(OneStoreIabError error);

	/**
	 * 取消支付回调
	 */
	public void onCancel();
}
