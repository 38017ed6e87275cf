/*
 * Static entry points for payment. pay() places an order and opens PayActivity on the payment page
 * the order returns. The product methods pass a payment country, and optionally a list of product
 * IDs, to helper classes and return a ProductInfo map keyed by string, either through a callback
 * or directly. The class keeps no state; each call only logs and delegates.
 */
package com.evrania.sdk.tppay;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.tppay.callback.InternalCallback;
import com.evrania.sdk.tppay.callback.PayCallback;
import com.evrania.sdk.tppay.callback.ProductsInfoCallback;
import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;
import com.evrania.sdk.tppay.entity.response.PlaceOrderResponse;
import com.evrania.sdk.tppay.helper.AffordableProductsHelper;
import com.evrania.sdk.tppay.helper.PlaceOrderHelper;
import com.evrania.sdk.tppay.helper.ProductsInfoHelper;
import com.evrania.sdk.tppay.utils.LogUtil;

import java.util.List;
import java.util.Map;

public class R2TPPayAPI {


	/**
	 * 在线支付方法
	 * @param act - 当前UI线程的Activity
	 * @param payData - 支付参数数据包
	 * @param callback - 支付过程产生的回调
	 */
	public static void pay(final Activity act, PayData payData, final PayCallback callback) {
		LogUtil.d("R2TPPayAPI pay() is called in the thread : " + Thread.currentThread().getId());
		LogUtil.d("PayData : " + payData);
		
		// Every outcome of placing the order reaches the caller's PayCallback. An error forwards
		// the helper's code and message, and a cancel sends -404 "cancelled" as PayActivity does.
		// On success the report waits until the payment page ends.
		PlaceOrderHelper.placeOrder(act, payData, new InternalCallback<PlaceOrderResponse>() {
			@Override
			public void onSuccess(PlaceOrderResponse data) {
				String paymentUrl = data.getPaymentUrl();
				String paymentType = data.getPaymentType();
				// Passes the application context instead of act, and PayActivity.pay adds
				// FLAG_ACTIVITY_NEW_TASK so the launch works from that non-activity context.
				PayActivity.pay(act.getApplicationContext(), paymentUrl, paymentType, callback);
			}

			@Override
			public void onError(PayError data) {
				callback.callback(data.getCode(), data.getMsg());
			}

			@Override
			public void onCancel() {
				callback.callback(-404, "cancelled");
			}
		});	
	}
	
	/**
	 * 获取当前游戏的商品前置信息（在线支付、短信支付）
	 * @param context - 上下文
	 * @param paymentCountry - 支付国家，填写如：US, CN, RU
	 * @param callback - 获取商品信息的异步回调
	 * */
	public static void getAllProducts(Context context, String paymentCountry, ProductsInfoCallback callback) {
		LogUtil.d("R2TPPayAPI getAllProducts() is called in the thread : " + Thread.currentThread().getId());
		LogUtil.d("paymentCountry : " + paymentCountry);

		// Results reach the caller only through the given callback; this method returns nothing.
		AffordableProductsHelper.getAffordableProducts(context, paymentCountry, callback);
	}
	
	/**
	 * 同步获取当前游戏的商品前置信息（在线支付、短信支付）， 此方法会导致主线程卡住，因此不推荐在app主线程使用
	 * @param context - 上下文
	 * @param paymentCountry - 支付国家，填写如：US, CN, RU
	 * */
	public static Map<String, ProductInfo> getAllProductsSync(Context context, String paymentCountry) {
		LogUtil.d("R2TPPayAPI getAllProductsSync() is called in the thread : " + Thread.currentThread().getId());
		LogUtil.d("paymentCountry : " + paymentCountry);
		
		// Returns the helper's map unchanged.
		return AffordableProductsHelper.getAffordableProductsSync(context, paymentCountry);
	}
	
	/**
	 * 获取指定商品的前置信息
	 * @param context - 上下文
	 * @param paymentCountry - 支付国家，填写如：US, CN, RU
	 * @param productIds - 需要获取信息的商品列表
	 * @param callback - 获取商品信息的异步回调
	 * */
	public static void getProductsInfo(Context context, String paymentCountry, 
			List<String> productIds, ProductsInfoCallback callback) {
		LogUtil.d("R2TPPayAPI getProductsInfo() is called in the thread : " + Thread.currentThread().getId());
		LogUtil.d("paymentCountry : " + paymentCountry + ", productIds : " + productIds);

		// The helper takes the product list before the country, the reverse of this method's own
		// parameter order.
		ProductsInfoHelper.getProductsInfo(context, productIds, paymentCountry, callback);
	}
	
	/**
	 * 同步获取指定的商品信息，此方法会导致主线程卡住，因此不推荐在app主线程使用
	 * @param context - 上下文
	 * @param paymentCountry - 支付国家，填写如：US, CN, RU
	 * @param productIds - 需要获取信息的商品列表
	 * */
	public static Map<String, ProductInfo> getProductsInfoSync(Context context, String paymentCountry, 
			List<String> productIds) {
		LogUtil.d("R2TPPayAPI getProductsInfoSync() is called in the thread : " + Thread.currentThread().getId());
		LogUtil.d("paymentCountry : " + paymentCountry + ", productIds : " + productIds);
		
		// Same swap of productIds and paymentCountry as in getProductsInfo.
		return ProductsInfoHelper.getProductsInfoSync(context, productIds, paymentCountry);
	}
}
