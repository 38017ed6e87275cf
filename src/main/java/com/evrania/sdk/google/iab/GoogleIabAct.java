/*
 * Runs one in-app purchase for one product id inside a short-lived Activity. start() keeps the
 * caller's callback in a static field and launches the activity with the product id, a JSON
 * payload built from the user id and cno, and those two values as extras. onCreate reads them and
 * startIab connects a BillingClient. After setup it queries SkuDetails and launches the billing
 * flow on the UI thread. On a matching purchase it fills googleIabResult, consumes the purchase,
 * saves an R2PayResult in the local database and reports it to the server from a background
 * thread. If Play answers ITEM_ALREADY_OWNED, the owned purchase for the same SKU is looked up,
 * consumed and queued for later sending instead.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.google.iab.utils.R2LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoogleIabAct extends Activity {
	
	/**
	 * Static so that start(), which runs before the activity exists, can hand the callback over.
	 * Each call to start replaces it, so only the latest caller is notified, and the quitOn
	 * methods skip the call when it is null.
	 */
	private static GoogleIabCallback<GoogleIabResult> iabCallback;
	
	/**
	 * Intent extra keys: PAY_DATA holds a Bundle carrying PRODUCT_ID and PAYLOAD, while USER_ID
	 * and CNO are put directly on the Intent.
	 */
	private static final String PAY_DATA = "_pay_data";
	
	private static final String PRODUCT_ID = "_product_id";
	
	private static final String PAYLOAD = "_payload";
	
	private static final String USER_ID = "user_id";
	
	private static final String CNO = "cno";
	
	private static final String INTERNAL_TRACK = "is_internal_track";
	
	private BillingClient mBillingClient; 
	
	/**
	 * Written in onCreate on the UI thread and read in billing callbacks and on the worker thread
	 * of queryToExecute, hence volatile. Every match against it ignores case.
	 */
	private volatile String SKU = "";
	
	private volatile String payload = "";
	
	
	private volatile String userId = "";
	private volatile String cno = "";
	
	/**
	 * Set only when the query response contains the requested SKU; purchase() builds its
	 * BillingFlowParams from it.
	 */
	private volatile SkuDetails SKU_DETAILS;
	
	private PayResultDbHelper payResultDbHelper = null;
	
	/**
	 * Created in onCreate and filled by dealWithSuccessfulPurchase before consumption, so
	 * notifySdkServer can later read the order id, JSON and signature from it.
	 */
	private volatile GoogleIabResult googleIabResult = null;
	
	private volatile R2PayResult r2PayResult = null;
	
	
	/**
	 * Picks the first SkuDetails whose id equals SKU, ignoring case, and hands it to the purchase
	 * step.
	 */
	private SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener()
	{
		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list)
		{
			int errCode = billingResult.getResponseCode();
			// An OK response with a null or empty list takes the error branch as well, so
			// quitOnError then carries the OK response code.
			if( errCode == BillingResponseCode.OK &&
				 list != null && list.size() > 0)
			{
				GoogleIabLogger.i("--- query the sku details successfully ---" );
				SkuDetails sdTemp = null;
				for(SkuDetails sd : list)
				{
					if( SKU.equalsIgnoreCase(sd.getSku() ) )
					{
						sdTemp = sd;
						break;
					}
				}
				
				if(sdTemp != null)
				{
					GoogleIabLogger.i(sdTemp.toString());
					// Stored before purchaseInTheMainUiThread posts purchase(), which reads this
					// field when it runs.
					SKU_DETAILS = sdTemp;
					
					// go to purchase
					purchaseInTheMainUiThread();
				}
				
			} else {
				String msg = billingResult.getDebugMessage();
				GoogleIabLogger.e("failed to query the sku details, [ errCode = " +  errCode + ", errMsg = " + msg + " ]");
				GoogleIabError iabErr = new GoogleIabError(errCode, "QUERY SKU DETAILS FAILED [" + msg  +"]");
				quitOnError(iabErr);
			}
		}
	};
	
	
	
	
	
	/**
	 * Receives the outcome of the billing flow started by purchase(). Only a purchase whose SKU
	 * matches is handled; other items in the list are ignored. USER_CANCELED ends through
	 * quitOnCancel, and any other non-OK code except ITEM_ALREADY_OWNED ends through quitOnError.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		
		@Override
		public void onPurchasesUpdated(BillingResult billingResult , List<Purchase> list) {
			
			int errCode = billingResult.getResponseCode();
			
			if( errCode == BillingResponseCode.OK && 
				list != null &&   list.size() > 0)
			{
				Purchase tempPurchase = null;
				
				for(Purchase p : list)
				{
					if( SKU.equalsIgnoreCase(p.getSku() ))
					{
						tempPurchase = p;
						break;
					}
				}
				
				if( tempPurchase != null)
				{
					GoogleIabLogger.i("purchasesUpdatedListener => callback SUCCESS");
					handlePurchaseSuccessfully(tempPurchase);
				}
			}
			else if(errCode == BillingResponseCode.USER_CANCELED)
			{
				GoogleIabLogger.e("purchasesUpdatedListener => callback CANCELED");
				quitOnCancel();
			}
			else
			{
				errCode = billingResult.getResponseCode();
				String errMsg = billingResult.getDebugMessage();
				GoogleIabLogger.e("purchasesUpdatedListener => callback ERROR [ errCode = " +  errCode + ", errMsg = " + errMsg + " ]");
				
				// The user already owns the item, so an earlier purchase of it was never consumed;
				// queryPurchases recovers and consumes that purchase instead of completing this
				// one.
				if( errCode == BillingResponseCode.ITEM_ALREADY_OWNED)
				{
					queryPurchases();
				} else {
					GoogleIabError iabError = new GoogleIabError(errCode, errMsg);
					quitOnError(iabError);
				}
			}
		}
	};
	
	
	
	
	/**
	 * Consumption is the step after dealWithSuccessfulPurchase. Only once Play confirms it are the
	 * pay results stored and sent; a failed consume ends with quitOnError and nothing is saved.
	 */
	private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener()
	{
		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
		{
			int errCode = billingResult.getResponseCode();
			if(errCode == BillingResponseCode.OK)
			{
				GoogleIabLogger.i("--- comsume async successfully ---");
				notifySdkServer();
			} else {
				errCode = billingResult.getResponseCode();
				String errMsg = billingResult.getDebugMessage();
				GoogleIabLogger.e("failed to comsume async => [ errCode = " + errCode + ", errMsg = " + errMsg + " ]" );
				GoogleIabError iabError = new GoogleIabError(errCode, errMsg);
				quitOnError(iabError);
			}
		}
	};
	
	
	
	/**
	 * Written by queryToExecute on a worker thread and read later on the UI thread by the consume
	 * runnable and handleTheMissingPurchase, hence volatile.
	 */
	private volatile Purchase missingPurchase = null;
	
	/**
	 * Runs on the thread started by queryPurchases, because BillingClient.queryPurchases is a
	 * synchronous call. It keeps the first owned in-app purchase whose SKU matches. When none is
	 * found, the activity ends through quitOnCancel.
	 */
	private Runnable queryToExecute = new Runnable() {
			@Override
			public void run() {
				
				Purchase.PurchasesResult purResult = mBillingClient.queryPurchases( BillingClient.SkuType.INAPP);
				if( purResult != null )
				{
					List<Purchase> purchases = purResult.getPurchasesList();
					
					if( purchases != null && purchases.size() > 0 )
					{
						GoogleIabLogger.e("================= purchases =================");
						for(Purchase p : purchases)
						{
							GoogleIabLogger.i("purchase => " + p.toString() );
							
							if( SKU.equalsIgnoreCase(p.getSku() ) )
							{
								missingPurchase = p;
								break;
							}
						}
						GoogleIabLogger.e("==================== end ====================");
					} else {
						GoogleIabLogger.e("**** Purchases List Is Empty ****");
					}
				}
				
				if(missingPurchase != null)
				{
					GoogleIabLogger.e("--- Opps,find the missing purchase ---");
					consumeMissingPurchaseInTheMainUiThread();
				} else {
					quitOnCancel();
				}
			}
		};
	
	
	
	
	/**
	 * On a successful consume, the recovered purchase is recorded and queued before quitting.
	 * Either way the caller receives onCancel, never onSuccess, for the current request.
	 */
	private ConsumeResponseListener consumeMissingPurchaseResponseListener = new ConsumeResponseListener()
	{
		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
		{
			int errCode = billingResult.getResponseCode();
			if(errCode == BillingResponseCode.OK)
			{
				GoogleIabLogger.i("--- [missing] comsume async successfully ---");
				handleTheMissingPurchase();
				quitOnCancel();
			} else {
				errCode = billingResult.getResponseCode();
				String errMsg = billingResult.getDebugMessage();
				GoogleIabLogger.e("[missing] failed to comsume async => [ errCode = " + errCode + ", errMsg = " + errMsg + " ]" );
				quitOnCancel();
			}
		}
	};
	
	/**
	 * Tells the dialog's cancel listener whether code cancelled the dialog (when replacing or
	 * destroying it); only other cancels call quitOnCancel. isCancelled only records that some
	 * cancel happened.
	 */
	private volatile boolean cancelledByProgram = false;
	
	private volatile boolean isCancelled = false;
	
	private R2LoadingView dialog = null;
	
	
	
	/**
	 * When externalPlacementId is non-empty, first stores an R2AdjustData record made of the
	 * product id, the placement id as track token and the revenue, but only if context is non-null
	 * and the record is not empty. Any exception while saving is logged and ignored, so the
	 * purchase still starts through the other overload.
	 */
	public static void start(Context context, String userId, String productId, String cno,
                              String externalPlacementId, double revenue, GoogleIabCallback<GoogleIabResult> callback) {
            if (!TextUtils.isEmpty(externalPlacementId)) {
                try {
                    R2AdjustData r2AdjustData = new R2AdjustData();
                    r2AdjustData.setProductId(productId);
                    r2AdjustData.setTrackToken(externalPlacementId);
                    r2AdjustData.setTrackAmount(revenue);
                    if (context != null && !r2AdjustData.isEmpty()) {
                        AdjustDataDbHelper adjustDataDbHelper = new AdjustDataDbHelper(context);
                        adjustDataDbHelper.insertNewAdjustData(r2AdjustData);
                    }
                } catch (Exception e) {
                    GoogleIabLogger.i("exception when saving the adjust data");
                }
            }
            start(context, userId, productId, cno, callback);
    }
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
	 * the activity. The payload JSON made from userId and cno is later saved in preferences and
	 * sent with the consume call.
	 */
	public static void start(Context context, String userId, String productId, String cno,
			GoogleIabCallback<GoogleIabResult> callback) {
		
		// Assigned before startActivity so it is already in place when onCreate may call
		// quitOnError.
		iabCallback = callback;
		String payloadJson = GooglePayLoad.toJSONStr(userId, cno);
		Bundle payData = new  Bundle();
		payData.putString(PRODUCT_ID, productId);
		payData.putString(PAYLOAD, payloadJson);
		Intent intent = new Intent(context,GoogleIabAct.class);
		intent.putExtra(PAY_DATA, payData);
		
		intent.putExtra(USER_ID, userId);
		intent.putExtra(CNO, cno);
		
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent == null)
		{
			finish();
			return;
		}
		
		
		// A missing bundle or empty product id ends with error -2 before any billing connection or
		// database helper is created.
		Bundle bundle = intent.getBundleExtra(PAY_DATA);
		if( bundle != null )
		{
			SKU = bundle.getString(PRODUCT_ID);
			payload = bundle.getString(PAYLOAD);
			
			GoogleIabLogger.i("this.payload = " + payload);
		}
		
		if( TextUtils.isEmpty(SKU))
		{
			GoogleIabError error = new GoogleIabError(-2, "NO IAB PAY DATA");
			quitOnError(error);
			return;
		}
		
		// Read separately from the payload; these are the fallback values when a recovered
		// purchase yields no usable user id or cno.
		userId = intent.getStringExtra(USER_ID);
		cno = intent.getStringExtra(CNO);
		
		payResultDbHelper = new PayResultDbHelper(getApplicationContext());
		googleIabResult = new GoogleIabResult();
		
		startIab();
		
	}
	
	
	
	
	/**
	 * Resets the cancel flag, shows a non-cancelable loading dialog, builds the client with
	 * purchasesUpdatedListener, then connects. Successful setup continues to querySkuDetails. A
	 * setup failure ends with its response code, and a disconnect ends with -1.
	 */
	private void startIab()
	{
		GoogleIabLogger.i("--- google iab starts to set up ---");
		
		// set the init status for the dialog
		isCancelled = false;
		
		showSystemDefaultProgressDialog();
		
		// The library requires enablePendingPurchases before build.
		mBillingClient = BillingClient.newBuilder(GoogleIabAct.this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
		
		mBillingClient.startConnection(new BillingClientStateListener() {
			
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				
				int errCode = billingResult.getResponseCode();
				if(errCode == BillingResponseCode.OK)
				{
					GoogleIabLogger.i("google iab set up successfully");
					querySkuDetails();
				} else {
					String msg = billingResult.getDebugMessage();
					GoogleIabLogger.e("google iab failed to set up,"+ "[ errCode = " +  errCode + ", errMsg = " + msg + " ]");
					
					GoogleIabError iabErr = new GoogleIabError(errCode, "IAB SETUP FAILED [" + msg  +"]");
					quitOnError(iabErr);
				}
			}
			
			@Override
			public void onBillingServiceDisconnected() {
				GoogleIabLogger.e("google iab failed to set up => onBillingServiceDisconnected");
				GoogleIabError iabErr = new GoogleIabError(-1, "google iab failed to set up => onBillingServiceDisconnected");
				quitOnError(iabErr);
			}
		});
	}
	
	
	
	/**
	 * Asks about this one SKU as an INAPP item; the answer arrives asynchronously at
	 * skuDetailsResponseListener.
	 */
	private void querySkuDetails()
	{
		GoogleIabLogger.i("--- google iab starts to query the sku details ---" );
		List<String> skuList = new ArrayList<String>();
		skuList.add(SKU);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync( params.build(), skuDetailsResponseListener);
	}
	
	private void purchaseInTheMainUiThread()
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() {
				purchase();
			}
		});
	}
	
	
	/**
	 * The result of the purchase screen arrives at purchasesUpdatedListener, not here.
	 */
	private void purchase()
	{
		GoogleIabLogger.i("--- google iab starts to purchase ---" );
		
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(SKU_DETAILS).build();
		
		int responseCode = mBillingClient.launchBillingFlow(GoogleIabAct.this, billingFlowParams).getResponseCode();
		if(responseCode == BillingResponseCode.OK)
		{
			GoogleIabLogger.i("--- launch Billing Flow successfully ---");
			
			// Saves the payload under the SKU so handleTheMissingPurchase can still find the user
			// id and cno for an unconsumed purchase that carries no developer payload.
			SharedPreferenceUtil.putProductCnoUserIdMapping(getBaseContext(), SKU, payload);
			
			
		} else {
			GoogleIabLogger.e("failed to the launch Billing Flow, errCode = " +  responseCode);
		}
	}
	
	private volatile Purchase mCurrentPurchase;
	
	/**
	 * Only the PURCHASED state with a non-empty token goes on; a pending or other state does
	 * nothing here. The result is filled before consuming because notifySdkServer, reached from
	 * the consume callback, reads it.
	 */
	private void handlePurchaseSuccessfully(Purchase purchase)
	{
		int purchaseState = purchase.getPurchaseState();
		GoogleIabLogger.i("purchase state => " + purchaseState );
		
		GoogleIabLogger.i("purchase data(json) => " + purchase.getOriginalJson() );
		GoogleIabLogger.i("signature => " + purchase.getSignature() );
		
		mCurrentPurchase = purchase;
		
		String purchaseToken = mCurrentPurchase.getPurchaseToken();
		if( purchaseState == Purchase.PurchaseState.PURCHASED &&
			!TextUtils.isEmpty(purchaseToken))
		{
			dealWithSuccessfulPurchase();
			consumePurchaseAsync(purchaseToken);
		}
	}
	
	
	
	private void dealWithSuccessfulPurchase()
	{
		GoogleIabLogger.i("--- build the iab result for the callback ---");
		googleIabResult.mResponse = 0;
		googleIabResult.mMessage = "success";
		
		googleIabResult.mItemType = BillingClient.SkuType.INAPP;
		googleIabResult.mOrderId = mCurrentPurchase.getOrderId();
		googleIabResult.mPackageName = mCurrentPurchase.getPackageName();
		googleIabResult.mSku = mCurrentPurchase.getSku();
		googleIabResult.mPurchaseTime = mCurrentPurchase.getPurchaseTime();
		googleIabResult.mDeveloperPayload = mCurrentPurchase.getDeveloperPayload();
		
		googleIabResult.mToken = mCurrentPurchase.getPurchaseToken();
		googleIabResult.mOriginalJson = mCurrentPurchase.getOriginalJson();
		
		googleIabResult.mSignature = mCurrentPurchase.getSignature();
		
		try {
			// optInt yields 0 when the key is absent; a parse failure leaves mPurchaseState as it
			// was.
			int purchaseState  = 0;
			JSONObject purchaseJson = new JSONObject(googleIabResult.getOriginalJson());
			purchaseState = purchaseJson.optInt("purchaseState");
			
			googleIabResult.mPurchaseState = purchaseState;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void consumePurchaseAsync(String purchaseToken)
	{	
		GoogleIabLogger.i("--- google iab starts to comsume async the purchase ---" );
		
		final ConsumeParams consumeParams = 
				ConsumeParams.newBuilder()
		        	.setPurchaseToken(purchaseToken)
		        	.setDeveloperPayload(payload)
		        .build();
		
		mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
	}
	
	
	/**
	 * Saves the record with flag "n" first, so it survives in the database if sending fails, and
	 * then sends it from a new thread.
	 */
	private void notifySdkServer()
	{	
		GoogleIabLogger.i("---- notifySdkServer called ----" );
		
		GoogleIabLogger.i("--- saving the pay result in the local database ---");
		
		String gameId = MetadataHelper.getGameId(getApplicationContext());
		
		String adref = R2IABUtil.getAdref(getApplicationContext());
		
		r2PayResult = new R2PayResult(getApplicationContext(),
				
				SKU,
				userId,
				gameId,
				cno,
				
				googleIabResult.getOrderId(),
				googleIabResult.getOriginalJson(),
				googleIabResult.getSignature(),
				
				adref,
				"n"
				);
		
		
		if( payResultDbHelper != null)
		{
			try {
				payResultDbHelper.insertNewPayResult(r2PayResult);
				GoogleIabLogger.i("r2 pay result is locally saved");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
		new Thread()
		{
			@Override
			public void run()
			{
				NotifyResult notifyResult = NotifyResult.FAILED;
				
				// Up to three attempts. retryCount drops 3→2→1→0 on failures and the loop stops at
				// 0 or at the first success. An exception leaves notifyResult at its last failed
				// value, so it counts as a failure.
				int retryCount = 3;
				
				while(retryCount > 0)
				{
					try {
						notifyResult = PayResultSender.notifySdkServerFirstTime(r2PayResult, getApplicationContext());
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					
					if( !notifyResult.isSuccess() )
					{
						--retryCount;
					} else {
						break;
					}
				}
				
				// On success the saved record is deleted, and isValid picks between quitOnSuccess
				// and error -11. On failure the record stays, GoogleIabOrdersHandler is started to
				// resend it, and the caller gets -12.
				if( notifyResult.isSuccess() )
				{
					GoogleIabLogger.e("pay result is successfully sent to the server this time,now delete it from the db");
					
					if( payResultDbHelper != null)
					{
						try {
							payResultDbHelper.deletePayResult(r2PayResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if( notifyResult.isValid() )
					{
						quitOnSuccess(googleIabResult);
					} else {
						quitOnError(new GoogleIabError(-11, "Although pay result is successfully sent to the server this time, response code is not 0 or 1"));
					}
					
					
				} else {
					GoogleIabLogger.e("failed to send pay result to the server this time,now start the sending thread to handle it");
					
					GoogleIabOrdersHandler.start(getBaseContext());
					
					GoogleIabError iabErr = new GoogleIabError(-12, "failed to send pay result to the server this time");
					
					quitOnError(iabErr);
				}
			}
		}.start();
	}
	
	
	

	
	
	private void queryPurchases()
	{
		GoogleIabLogger.i("--- google iab starts to query the purchases ---");
		// Cleared so that a result left over from an earlier query cannot be consumed.
		missingPurchase = null;
		
		new Thread(queryToExecute).start();
	}
	
	
	/**
	 * The consume call is posted to the UI thread. Unlike consumePurchaseAsync, it sets no
	 * developer payload.
	 */
	private void consumeMissingPurchaseInTheMainUiThread()
	{
		GoogleIabLogger.i("--- consumeMissingPurchaseInTheMainUiThread is called ---" );
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				String purchaseToken = missingPurchase.getPurchaseToken();
				final ConsumeParams consumeParams = 
						ConsumeParams.newBuilder()
				        	.setPurchaseToken(purchaseToken)
				        .build();
				
				mBillingClient.consumeAsync(consumeParams, consumeMissingPurchaseResponseListener);
			}
		});
	}
	
	
	/**
	 * Finds the user id and cno in order: the purchase's developer payload, then the preference
	 * entry saved by purchase() for that SKU, parsed by GooglePayLoad. For example, an empty
	 * payload with no saved entry leaves both fields empty, so this request's userId and cno are
	 * used.
	 */
	private void handleTheMissingPurchase()
	{
		String tempProductId = missingPurchase.getSku();
		String tempUserId = "";
		String tempCno = "";
		String tempPayload = missingPurchase.getDeveloperPayload();
		
		
		if( TextUtils.isEmpty(tempPayload) )
		{
			GoogleIabLogger.e("missingPurchase.getDeveloperPayload() is empty");
			
			tempPayload = SharedPreferenceUtil.getProductCnoUserIdMapping(getBaseContext(), tempProductId);
			
			if( TextUtils.isEmpty(tempPayload) )
			{
				GoogleIabLogger.e("getProductCnoUserIdMapping() is empty");
			} else {

				GoogleIabLogger.i("getProductCnoUserIdMapping() => " + tempPayload);
			}
		} else {
			GoogleIabLogger.i("missingPurchase.getDeveloperPayload() => " + tempPayload);
		}
		
		if( !TextUtils.isEmpty(tempPayload) )
		{
			GoogleIabLogger.e("using the developer_payload => " + tempPayload);
			
			GooglePayLoad googlePayLoad = new GooglePayLoad(tempPayload);
			
			tempUserId = googlePayLoad.getUserid();
			tempCno = googlePayLoad.getCno();
		}
		
		
		if( TextUtils.isEmpty(tempUserId) ||
			TextUtils.isEmpty(tempCno))
		{
			GoogleIabLogger.e("FAILED to find the userid and cno from the google payload or the local preference file");
			
			tempUserId = userId;
			tempCno = cno;
		} else {
			GoogleIabLogger.i("find the userid and cno from the google payload or the local preference file");
			GoogleIabLogger.i("_userId = " + tempUserId);
			GoogleIabLogger.i("_cno = " + tempCno);
		}
		
		
		String gameId = MetadataHelper.getGameId(getApplicationContext());
		
		String adref = R2IABUtil.getAdref(getApplicationContext());
		
		// Marked "y", unlike "n" on the normal path. It is not sent here; it is stored, and
		// GoogleIabOrdersHandler is started to send it.
		R2PayResult missingR2PayResult = new R2PayResult(getApplicationContext(),
				
				tempProductId,
				tempUserId,
				gameId,
				tempCno,
				
				missingPurchase.getOrderId(),
				missingPurchase.getOriginalJson(),
				missingPurchase.getSignature(),
				
				adref,
				"y"
				);
		
		
		if( payResultDbHelper != null)
		{
			try {
				payResultDbHelper.insertNewPayResult(missingR2PayResult);
				GoogleIabLogger.i("missingR2PayResultis locally saved");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		
		GoogleIabOrdersHandler.start(getBaseContext());
		
	}	
	
	
	/**
	 * Each quitOn method posts to the UI thread, so the callback and finish run on the main thread
	 * even when called from the worker threads of notifySdkServer and queryToExecute.
	 */
	private void quitOnSuccess(final GoogleIabResult result)
	{
		GoogleIabLogger.i("quitOnSuccess() called");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iabCallback != null)
					iabCallback.onSuccess(result);
				finish();
			}
		});
	}
	
	private void quitOnCancel()
	{
		GoogleIabLogger.e("quitOnCancel() called");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iabCallback != null)
					iabCallback.onCancel();
				finish();
			}
		});
	}
	
	private void quitOnError(final GoogleIabError error)
	{
		GoogleIabLogger.e("quitOnError => [ errCode:" + error.getCode() + ", errMsg = " + error.getDescription() +" ]");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iabCallback != null)
					iabCallback.onError(error);
				finish();
			}
		});
	}
	
	
	
	
	/**
	 * Any existing dialog is cancelled with cancelledByProgram set, so replacing it does not
	 * report a cancel. The flags are reset afterwards for the new dialog. Back presses and outside
	 * touches cannot cancel it.
	 */
	private void showSystemDefaultProgressDialog()
	{
		// cancel the dialog that might exists
		if( dialog != null)
		{
			cancelledByProgram = true;
			dialog.cancel();
			dialog = null;
		}
		
		dialog = new R2LoadingView(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		// set the init status for the dialog
		isCancelled = false;
		cancelledByProgram = false;
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				isCancelled = true;
				
				// Only a cancel not marked by code reaches quitOnCancel.
				if(cancelledByProgram == false)
				{
					GoogleIabLogger.e("--- user cancelled the purchase process,OnCancelListener() called ---");
					quitOnCancel();
				} else {
					GoogleIabLogger.e("--- dialog is cancelled,OnCancelListener() called ---");
				}
			}
		});
		
		dialog.show();
	}
	
	
	private void cancelSystemDefaultProgressDialog()
	{
		try {
			if(dialog != null)
			{
				// Clearing the flag makes the listener treat this cancel as a user cancel and call
				// quitOnCancel.
				cancelledByProgram = false;
				dialog.cancel();
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	/**
	 * These lifecycle overrides only log before calling super.
	 */
	@Override
	protected void onStart()
	{
		GoogleIabLogger.i(getClass().getSimpleName() + "-onStart() called");
		super.onStart();
	}
	
	@Override
	protected void onRestart()
	{
		GoogleIabLogger.i(getClass().getSimpleName() + "-onRestart() called");
		super.onRestart();
	}
	
	@Override
	protected void onResume()
	{
		GoogleIabLogger.i(getClass().getSimpleName() + "-onResume() called");
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		GoogleIabLogger.i(getClass().getSimpleName() + "-onPause() called");
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		GoogleIabLogger.i(getClass().getSimpleName() + "-onStop() called");
		
		super.onStop();
	}
	
	/**
	 * Ends the billing connection and cancels the dialog marked as programmatic, so destruction
	 * does not trigger quitOnCancel. Exceptions are logged so that super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy()
	{
		GoogleIabLogger.i(getClass().getSimpleName() + "-onDestroy() called");
		
		try {
			
			if( mBillingClient != null)
				mBillingClient.endConnection();
			
			if(dialog != null)
			{
				cancelledByProgram = true;
				dialog.cancel();
				dialog = null;
			}
				
				
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	
	
}
