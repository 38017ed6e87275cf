/*
 * Fetches in-app product details from Google Play Billing for a caller-supplied list of SKUs. Each
 * execute() call builds a new BillingClient and connects it asynchronously. A successful setup
 * triggers the SKU query, and its result is mapped into a HashMap. Every outcome ends in
 * quitOnSuccess or quitOnError, which close the connection and then report through the callback.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetIabProductsHelper {
	
	private GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback = null;
	private BillingClient mBillingClient;
	private ArrayList<String> skus = null;
	private volatile HashMap<String, GoogleIabProduct> products;
	private Context mAppContext = null;
	
	/**
	 * Purchase updates are ignored; this helper only reads product details.
	 */
	private PurchasesUpdatedListener emptyPurchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(
				BillingResult billingresult,
				List<Purchase> purchases) {
		}
	};
	
	private SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(BillingResult billingresult,
				List<SkuDetails> skuDetails) {

			// An empty details list is treated as an error even when the response code is OK. In
			// that case the error passed on carries the OK code and its debug message.
			if (billingresult.getResponseCode() == BillingClient.BillingResponseCode.OK
					&& skuDetails != null && skuDetails.size() > 0) {
				
				GoogleIabLogger.i("query the sku details successfully");
				handleQueryResult(skuDetails);
				
			} else {
				quitOnError(new GoogleIabError(billingresult.getResponseCode(),billingresult.getDebugMessage()));
			}
		}
	};
	
	public GetIabProductsHelper(Context context,final ArrayList<String> in_skus,GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {

		// With a null callback or context the fields stay null, and execute() later returns
		// without doing anything.
		if(callback == null || context == null){
			return ;
		}
				
		mAppContext = context.getApplicationContext();
		this.callback = callback;
		
		if (in_skus != null && in_skus.size() > 0) {
			// The SKUs are copied into a new list, so later changes to the caller's list do not
			// affect the query.
			skus = new ArrayList<String>();
			skus.addAll(in_skus);
		}
	}

	public void execute() {

		if (callback == null || mAppContext == null) {
			return;
		}
		
		// A null or empty SKU list ends execute() here, and the callback is never invoked.
		if (skus == null || skus.size() <= 0) {
			return;
		}
		
		mBillingClient = BillingClient.newBuilder(mAppContext).setListener(emptyPurchasesUpdatedListener).enablePendingPurchases().build();
		mBillingClient.startConnection(new BillingClientStateListener() {

			@Override
			public void onBillingServiceDisconnected() {
				// A dropped connection is reported with the fixed code -505 and closes the client
				// like any other error.
				quitOnError(new GoogleIabError(-505,"onBillingServiceDisconnected"));
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingresult) {
				
				if(billingresult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
					GoogleIabLogger.i("google iab set up successfully");
					querySkuDetails();
				}
				else{
					quitOnError(new GoogleIabError(billingresult.getResponseCode(),billingresult.getDebugMessage()));
				}								
			}
		});
		
	}

	private void querySkuDetails() {
		
		GoogleIabLogger.i("---google iab starts to query the sku details---");

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		// Only the INAPP type is queried, so subscription SKUs would not be found.
		params.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(params.build(),skuDetailsResponseListener);
	}

	// maps each requested sku to its product details
	private void handleQueryResult(List<SkuDetails> skuDetails) {

		// Each map key is the SKU string as the caller gave it. For example, a request for
		// "Gem_100" that Play returns as "gem_100" is stored under "Gem_100". Requested SKUs with
		// no match are absent from the map rather than mapped to null.
		products = new HashMap<String, GoogleIabProduct>();
		
		int size = skus.size();
		for (int i = 0; i < size; i++) {
			String r2_pid = skus.get(i);
			for (SkuDetails sd : skuDetails) {
				if(r2_pid.equalsIgnoreCase(sd.getSku())){
					GoogleIabLogger.i(r2_pid + " => " + sd.toString());
					products.put(r2_pid,new GoogleIabProduct(sd));
				}
			}
		}
		
		quitOnSuccess();
		
	}

	private void quitOnSuccess() {
		GoogleIabLogger.e("GetIabProductsHelper quitOnSuccess() called in thread " + Thread.currentThread().getId());
		if (callback == null) {
			return;
		}
		
		// The connection is ended before the callback runs, so the caller receives results after
		// the client is already released.
		mBillingClient.endConnection();
		callback.onSuccess(products);
	}

	private void quitOnError(GoogleIabError error) {
		GoogleIabLogger.e("GetIabProductsHelper quitOnError() called in thread " + Thread.currentThread().getId());
		if (callback == null) {
			return;
		}
		
		mBillingClient.endConnection();
		callback.onError(error);
	}

}
