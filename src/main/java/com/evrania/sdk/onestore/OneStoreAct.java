/*
 * Runs a single in-app purchase as a short-lived Activity: start() stores the caller's callback in
 * a static field and launches the Activity with the player and product ids as extras. onCreate
 * shows a loading view, then a background thread places an order with the SDK server to get an
 * order number (cno) and a public key. Back on the UI thread, the PurchaseClient connects, checks
 * billing support (logging in if needed), looks up the product, consumes any owned purchase of the
 * same SKU and launches the purchase flow. A new purchase is saved locally, consumed and reported
 * to the SDK server with up to three attempts, and every ending goes through a quitOn* method that
 * calls the callback and finishes.
 */
package com.evrania.sdk.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.pay.RequestPlaceOrder;
import com.evrania.sdk.network.NetworkService;
import com.evrania.sdk.widget.R2LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneStoreAct extends Activity {

	/**
	 * API version passed to each versioned PurchaseClient call in this class.
	 */
	private static final int IAP_API_VERSION = 5;

	/**
	 * Filled from the place-order response on the UI thread just before the PurchaseClient is
	 * built with it, so it is empty until then.
	 */
	public volatile String Base64PublicKey = "";

	/**
	 * The two request codes are how onActivityResult tells the purchase flow from the login flow,
	 * so they must differ.
	 */
	private static final int PURCHASE_REQUEST_CODE = 1001;
	private static final int LOGIN_REQUEST_CODE = 2001;

	private final static String USER_ID = "user_id";
	private final static String PRODUCT_ID = "product_id";
	private final static String SERVER_ID = "server_id";
	private final static String ROLE_ID = "role_id";
	private final static String EXTRA_DATA = "extra_data";

	// 以SKU的值来标识商品

	private volatile String user_id = "";
	/**
	 * Product id taken from the launch extra; it is matched case-insensitively against the ids
	 * returned by the product and purchase queries.
	 */
	private volatile String SKU = "";
	private volatile String server_id = "";
	private volatile String role_id = "";
	private volatile String extra_data = "";

	/**
	 * Built on the UI thread in placeOrder and read by the request thread; volatile so that thread
	 * sees the new object.
	 */
	private volatile RequestPlaceOrder mPlaceOrder;

	/**
	 * Order number issued by the SDK server; it goes into the developer payload and into the
	 * reported result.
	 */
	private volatile String cno = "";

	/**
	 * Built in handlePurchaseSuccessfully and then read by the reporting thread in
	 * notifySdkServer.
	 */
	private volatile OneStoreIabResult iabResult;

	/**
	 * Stays null until the product query finds a matching id; purchase() reads it, so purchase()
	 * is only reached after that query has succeeded.
	 */
	private volatile ProductDetail currentProductDetail;

	/**
	 * Created in startIab; every billing step after that goes through this instance, and onDestroy
	 * terminates it.
	 */
	private PurchaseClient mPurchaseClient;

	/**
	 * Static so that start() can hand the callback to the instance that Android creates; onDestroy
	 * clears it, so results posted after destruction reach no one.
	 */
	private static OneStoreIabCallback iabCallback;

	public static void start(Context context, String userId, String productId, String serverId, String roleId,
			String extraData, OneStoreIabCallback delegation) {
		// The callback is stored before startActivity, so it is already set when onCreate or any
		// listener runs.
		OneStoreAct.iabCallback = delegation;
		Intent intent = new Intent(context, OneStoreAct.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(PRODUCT_ID, productId);
		intent.putExtra(SERVER_ID, serverId);
		intent.putExtra(ROLE_ID, roleId);
		intent.putExtra(EXTRA_DATA, extraData);
		// The context may not be an Activity, and Android needs FLAG_ACTIVITY_NEW_TASK to start an
		// Activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		user_id = intent.getStringExtra(USER_ID);
		SKU = intent.getStringExtra(PRODUCT_ID);
		server_id = intent.getStringExtra(SERVER_ID);
		role_id = intent.getStringExtra(ROLE_ID);
		extra_data = intent.getStringExtra(EXTRA_DATA);

		// An empty product id ends with code -1 before any dialog or network work, so
		// payResultDbHelper stays null on this path.
		if (TextUtils.isEmpty(SKU)) {
			quitOnError(OneStoreIabError.create(-1, "empty product id"));
			return;
		}

		R2Logger.i("start to purchase [ " + SKU + " ]");

		payResultDbHelper = new OneStorePayResultDbHelper(this.getApplicationContext());

		// The loading view goes up before the order request starts and stays until onDestroy
		// cancels it.
		showSystemDefaultProgressDialog();
		placeOrder();
	}

	private void placeOrder() {
		R2Logger.i("--- place order ---");

		// "onestore" is sent as the payment channel together with the ids from the extras.
		mPlaceOrder = new RequestPlaceOrder(getBaseContext(), "onestore", user_id, SKU, server_id, role_id, extra_data);

		// sendRequest blocks, so it runs on a new thread, and the response is parsed on that same
		// thread.
		new Thread(placeOrderRunnable).start();
	}

	private Runnable placeOrderRunnable = new Runnable() {
		public void run() {
			// 在此方法中执行请求请求
			String response = NetworkService.sendRequest(mPlaceOrder);
			onPlaceOrderResponse(response);
		}
	};

	/**
	 * Success needs code 0, a data object, and a non-empty cno and publicKey. For example,
	 * {"code":3,"msg":"x"} leaves cno empty and quits with -5 "sdk err:[ code = 3, msg = x]". A
	 * body that fails to parse also quits with -5.
	 */
	private void onPlaceOrderResponse(String response) {

		R2Logger.i("handle place order response => " + response);

		if (TextUtils.isEmpty(response)) {
			quitOnError(OneStoreIabError.create(-5, "null response when placing the order"));
			return;
		}

		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code", -5);
			String msg = json.optString("msg", "unknown");
			JSONObject data = json.optJSONObject("data");
			// This local shadows the cno field, which is only written later on the UI thread.
			String cno = "";
			String publicKey = "";
			if (code == 0 && data != null) {
				cno = data.optString("cno", "");
				publicKey = data.optString("publicKey", "");
			}

			if (TextUtils.isEmpty(cno) || TextUtils.isEmpty(publicKey)) {
				R2Logger.e("failed to place order,invalid response");
				String detail = "[ code = " + code + ", msg = " + msg + "]";
				quitOnError(OneStoreIabError.create(-5, "sdk err:" + detail));
				return;
			}

			R2Logger.i("place order successfully,cno = " + cno);

			startIabInMainUiThread(cno, publicKey);
		} catch (Exception e) {
			e.printStackTrace();
			quitOnError(OneStoreIabError.create(-5, "exception when placing the order"));
		}
	}

	/**
	 * PurchaseClient is built with the Activity, so setup moves to the UI thread; the fields are
	 * set there before startIab reads them.
	 */
	private void startIabInMainUiThread(final String sdkCno, final String publicKey) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cno = sdkCno;
				Base64PublicKey = publicKey;
				startIab();
			}
		});
	}

	/**
	 * When connect succeeds, onConnected calls checkBillingSupport, which starts the chain of
	 * listener callbacks.
	 */
	private void startIab() {
		R2Logger.i("--- iab starts to set up ---");
		mPurchaseClient = new PurchaseClient(this, Base64PublicKey);
		mPurchaseClient.connect(mServiceConnectionListener);
	}

	private void checkBillingSupport() {
		R2Logger.i("--- check billing support ---");
		mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, mBillingSupportedListener);
	}

	/**
	 * Queries only the one SKU as an in-app product; mQueryProductsListener then picks the
	 * matching detail.
	 */
	private void queryProductDetails() {
		R2Logger.i("--- query the product details ---");

		String type = IapEnum.ProductType.IN_APP.getType();

		ArrayList<String> productIds = new ArrayList<String>();
		productIds.add(SKU);

		mPurchaseClient.queryProductsAsync(IAP_API_VERSION, productIds, type, mQueryProductsListener);
	}

	/**
	 * Lists the owned in-app purchases so an unconsumed purchase of the same SKU can be consumed
	 * before buying again.
	 */
	private void queryPurchases() {
		R2Logger.i("--- query the purchases ---");
		String type = IapEnum.ProductType.IN_APP.getType();
		mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, type, mQueryPurchaseListener);
	}

	/**
	 * The payload JSON carries user_id and cno, so handleMissingPurchase can later recover them
	 * from a purchase found in a later run.
	 */
	private void purchase() {
		R2Logger.i("--- purchase ---");
		String type = IapEnum.ProductType.IN_APP.getType();
		String payload = new OneStorePayload(user_id, cno).toJsonString();
		mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION,
				this,
				PURCHASE_REQUEST_CODE,
				currentProductDetail.getProductId(),
				currentProductDetail.getTitle(),
				type,
				payload,
				"",
				false,
				mPurchaseFlowListener);
	}

	/**
	 * Tells mConsumeListener which path follows a consume: true reports a new purchase, false
	 * records an old one and buys again. It is set just before each consumeAsync.
	 */
	private volatile boolean isNewPurchase = true;

	/**
	 * The record is stored in the database before consuming, and it is deleted only after the
	 * server accepts it. Insert errors are swallowed, so the purchase is still consumed.
	 */
	private void handlePurchaseSuccessfully(PurchaseData purchaseData) {
		iabResult = new OneStoreIabResult();
		iabResult.productId = SKU;
		iabResult.userId = user_id;
		iabResult.gameId = MetadataHelper.getGameId(getBaseContext());
		iabResult.cno = cno;
		iabResult.iabOrderId = purchaseData.getOrderId();
		iabResult.originalJson = purchaseData.getPurchaseData();
		iabResult.signature = purchaseData.getSignature();
		iabResult.adref = "onestore";
		iabResult.missed = "n";

		if (payResultDbHelper != null) {
			try {
				payResultDbHelper.insertNewPayResult(iabResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		consume(purchaseData);
	}

	private void consumeOldPurchase(PurchaseData purchaseData) {
		R2Logger.e("--- comsume old purchase ---");
		isNewPurchase = false;
		mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
	}

	private void consume(PurchaseData purchaseData) {
		R2Logger.i("--- comsume ---");
		isNewPurchase = true;
		mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
	}

	/**
	 * Runs on a new thread because the send blocks. It makes up to three attempts, and an
	 * exception counts as a failed attempt. On success it deletes the stored record and quits with
	 * the result; otherwise it calls OneStoreIabPayResultsHandler.start and quits with -1.
	 */
	private void notifySdkServer() {

		R2Logger.e("=========== notifySdkServer CALLED ===========");

		new Thread() {
			@Override
			public void run() {

				boolean sent = false;

				for (int i = 3; i > 0; i--) {
					try {
						sent = OneStorePayResultSender.notifySdkServerImmediately(getBaseContext(), iabResult);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (sent) {
						break;
					}
				}

				if (sent) {
					R2Logger.e("pay result is successfully sent to " +
							"the server this time,now delete it from the db");
					if (payResultDbHelper != null) {
						try {
							payResultDbHelper.deletePayResult(iabResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					quitOnSuccess(iabResult);
				} else {
					OneStoreIabPayResultsHandler.start(getApplicationContext());
					quitOnError(OneStoreIabError.create(-1, "sdk server failed to verify the purchase"));
				}
			}
		}.start();
	}

	/**
	 * The uid and cno come from the old purchase's own payload, not from the current fields,
	 * because that purchase may belong to an earlier order. It is marked missed "y" and saved, and
	 * OneStoreIabPayResultsHandler is started. The Activity is not ended here, because the consume
	 * listener goes on to purchase().
	 */
	private void handleMissingPurchase(PurchaseData purchaseData) {

		R2Logger.e("=========== handleMissingPurchase CALLED ===========");

		OneStoreIabResult oneStoreIabResult = new OneStoreIabResult();
		oneStoreIabResult.productId = purchaseData.getProductId();
		oneStoreIabResult.gameId = MetadataHelper.getGameId(getBaseContext());

		String developerPayload = purchaseData.getDeveloperPayload();
		OneStorePayload oneStorePayload = new OneStorePayload(developerPayload);

		oneStoreIabResult.userId = oneStorePayload.uid;
		oneStoreIabResult.cno = oneStorePayload.cno;

		oneStoreIabResult.iabOrderId = purchaseData.getOrderId();
		oneStoreIabResult.originalJson = purchaseData.getPurchaseData();
		oneStoreIabResult.signature = purchaseData.getSignature();
		oneStoreIabResult.adref = "onestore";
		oneStoreIabResult.missed = "y";

		if (payResultDbHelper != null) {
			try {
				payResultDbHelper.insertNewPayResult(oneStoreIabResult);
				R2Logger.e("one missing pay result is locally saved to the db");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		OneStoreIabPayResultsHandler.start(getApplicationContext());
	}

	private void login() {
		R2Logger.i("--- login ---");
		mPurchaseClient.launchLoginFlowAsync(IAP_API_VERSION, this, LOGIN_REQUEST_CODE, mLoginFlowListener);
	}

	/**
	 * On RESULT_OK the data goes to PurchaseClient, which then calls the matching flow listener; a
	 * false return is only logged. Any other result counts as a cancel, and other request codes
	 * are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {

		R2Logger.i("onActivityResult [ requestCode = " +
				requestCode +
				", resultCode = " +
				resultCode +
				" ]");

		if (requestCode == PURCHASE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (!mPurchaseClient.handlePurchaseData(intentData)) {
					R2Logger.e("PURCHASE_REQUEST_CODE => onActivityResult handlePurchaseData false");
				}
			} else {
				R2Logger.e("PURCHASE_REQUEST_CODE => onActivityResult resultCode is NOT RESULT_OK");
				quitOnCancel();
			}
			return;
		}

		if (requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (!mPurchaseClient.handleLoginData(intentData)) {
					R2Logger.e("LOGIN_REQUEST_CODE => onActivityResult handlePurchaseData false");
				}
			} else {
				R2Logger.e("LOGIN_REQUEST_CODE => onActivityResult resultCode is NOT RESULT_OK");
				quitOnCancel();
			}
			return;
		}
	}

	/**
	 * Error codes show the failing stage: -100s connection, -500s billing check, -400s product
	 * query, -300s purchase query, -600s purchase flow, -1000s login, -2000s consume.
	 */
	PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
		@Override
		public void onConnected() {
			R2Logger.i("--- service connect successfully ---");
			checkBillingSupport();
		}

		@Override
		public void onDisconnected() {
			quitOnError(OneStoreIabError.create(-101, "mServiceConnectionListener.onDisconnected"));
		}

		@Override
		public void onErrorNeedUpdateException() {
			quitOnError(OneStoreIabError.create(-102, "mServiceConnectionListener.onErrorNeedUpdateException"));
		}
	};

	PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
		@Override
		public void onSuccess() {
			R2Logger.i("--- billing is supported and ready to go ---");
			queryProductDetails();
		}

		@Override
		public void onError(IapResult result) {
			// RESULT_NEED_LOGIN starts the login flow, whose success goes straight to
			// queryProductDetails without checking billing again.
			if (IapResult.RESULT_NEED_LOGIN.equals(result)) {
				R2Logger.e("--- must log in firstly before purchase the product ---");
				login();
			} else {
				quitOnError(OneStoreIabError.create(-500, "mBillingSupportedListener.onError = " + result.toString()));
			}
		}

		@Override
		public void onErrorRemoteException() {
			quitOnError(OneStoreIabError.create(-501, "mBillingSupportedListener.onErrorRemoteException"));
		}

		@Override
		public void onErrorSecurityException() {
			quitOnError(OneStoreIabError.create(-502, "mBillingSupportedListener.onErrorSecurityException"));
		}

		@Override
		public void onErrorNeedUpdateException() {
			quitOnError(OneStoreIabError.create(-503, "mBillingSupportedListener.onErrorNeedUpdateException"));
		}
	};

	PurchaseClient.QueryProductsListener mQueryProductsListener = new PurchaseClient.QueryProductsListener() {
		@Override
		public void onSuccess(List<ProductDetail> productDetails) {
			// Only the first detail whose id matches SKU is kept; a null or empty list leaves
			// currentProductDetail null.
			if (productDetails != null && productDetails.size() > 0) {
				for (ProductDetail product : productDetails) {
					if (SKU.equalsIgnoreCase(product.getProductId())) {
						currentProductDetail = product;
						break;
					}
				}
			}

			// If no detail matched, the purchase cannot be launched, so the flow ends with -400.
			if (currentProductDetail != null) {
				R2Logger.i("currentProductDetail: { " +
						currentProductDetail.toString() +
						" }");

				queryPurchases();
			} else {
				quitOnError(OneStoreIabError.create(-400, "fatal error = failed to query the current product details"));
			}
		}

		@Override
		public void onErrorRemoteException() {
			quitOnError(OneStoreIabError.create(-401, "mQueryProductsListener.onErrorRemoteException"));
		}

		@Override
		public void onErrorSecurityException() {
			quitOnError(OneStoreIabError.create(-402, "mQueryProductsListener.onErrorSecurityException"));
		}

		@Override
		public void onErrorNeedUpdateException() {
			quitOnError(OneStoreIabError.create(-403, "mQueryProductsListener.onErrorNeedUpdateException"));
		}

		@Override
		public void onError(IapResult result) {
			quitOnError(OneStoreIabError.create(-404, "mQueryProductsListener.onError =>" + result.toString()));
		}
	};

	PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
		@Override
		public void onSuccess(List<PurchaseData> alreadyPurchaseds, String continuationKey) {

			R2Logger.i("--- query the purchases successfully ---");

			PurchaseData oldPurchase = null;

			// Only the first owned purchase with a matching id is consumed; mConsumeListener then
			// records it and calls purchase().
			if (alreadyPurchaseds != null && alreadyPurchaseds.size() > 0) {
				for (PurchaseData purchaseData : alreadyPurchaseds) {
					if (SKU.equalsIgnoreCase(purchaseData.getProductId())) {
						oldPurchase = purchaseData;
						break;
					}
				}
			}

			if (oldPurchase != null) {
				R2Logger.e("--- must consume the old purchase before purchase it again ---");
				consumeOldPurchase(oldPurchase);
			} else {
				R2Logger.i("--- the product is ready to be purchased ---");
				purchase();
			}
		}

		@Override
		public void onError(IapResult result) {
			quitOnError(OneStoreIabError.create(-300, "mQueryPurchaseListener.onError =>" + result.toString()));
		}

		@Override
		public void onErrorRemoteException() {
			quitOnError(OneStoreIabError.create(-301, "mQueryPurchaseListener.onErrorRemoteException"));
		}

		@Override
		public void onErrorSecurityException() {
			quitOnError(OneStoreIabError.create(-302, "mQueryPurchaseListener.onErrorSecurityException"));
		}

		@Override
		public void onErrorNeedUpdateException() {
			quitOnError(OneStoreIabError.create(-303, "mQueryPurchaseListener.onErrorNeedUpdateException"));
		}
	};

	PurchaseClient.PurchaseFlowListener mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
		@Override
		public void onSuccess(PurchaseData purchaseData) {
			R2Logger.i("--- purchase successfully ---");
			R2Logger.i("purchaseData => " + purchaseData.toString());
			handlePurchaseSuccessfully(purchaseData);
		}

		@Override
		public void onError(IapResult result) {
			quitOnError(OneStoreIabError.create(-600, "mPurchaseFlowListener.onError =>" + result.toString()));
		}

		@Override
		public void onErrorRemoteException() {
			quitOnError(OneStoreIabError.create(-601, "mPurchaseFlowListener.onErrorRemoteException"));
		}

		@Override
		public void onErrorSecurityException() {
			quitOnError(OneStoreIabError.create(-602, "mPurchaseFlowListener.onErrorSecurityException"));
		}

		@Override
		public void onErrorNeedUpdateException() {
			quitOnError(OneStoreIabError.create(-603, "mPurchaseFlowListener.onErrorNeedUpdateException"));
		}
	};

	PurchaseClient.ConsumeListener mConsumeListener = new PurchaseClient.ConsumeListener() {
		@Override
		public void onSuccess(PurchaseData purchaseData) {
			R2Logger.i("--- consume successfully ---");
			// After an old purchase is consumed, it is recorded as missed and the product is
			// bought again; with isNewPurchase false this path does not report to the server.
			if (isNewPurchase) {
				notifySdkServer();
			} else {
				handleMissingPurchase(purchaseData);
				R2Logger.i("the old purchase is consumed successfully," +
						"now ready to purchase it again");
				purchase();
			}
		}

		@Override
		public void onError(IapResult result) {
			quitOnError(OneStoreIabError.create(-2000, "mConsumeListener.onError =>" + result.toString()));
		}

		@Override
		public void onErrorRemoteException() {
			quitOnError(OneStoreIabError.create(-2001, "mConsumeListener.onErrorRemoteException"));
		}

		@Override
		public void onErrorSecurityException() {
			quitOnError(OneStoreIabError.create(-2002, "mConsumeListener.onErrorSecurityException"));
		}

		@Override
		public void onErrorNeedUpdateException() {
			quitOnError(OneStoreIabError.create(-2003, "mConsumeListener.onErrorNeedUpdateException"));
		}
	};

	PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
		@Override
		public void onSuccess() {
			R2Logger.i("--- login successfully---");
			queryProductDetails();
		}

		@Override
		public void onError(IapResult result) {
			quitOnError(OneStoreIabError.create(-1000, "mLoginFlowListener.onError => " + result.toString()));
		}

		@Override
		public void onErrorRemoteException() {
			quitOnError(OneStoreIabError.create(-1001, "mLoginFlowListener.onErrorRemoteException"));
		}

		@Override
		public void onErrorSecurityException() {
			quitOnError(OneStoreIabError.create(-1002, "mLoginFlowListener.onErrorSecurityException"));
		}

		@Override
		public void onErrorNeedUpdateException() {
			quitOnError(OneStoreIabError.create(-1003, "mLoginFlowListener.onErrorNeedUpdateException"));
		}

	};

	private OneStorePayResultDbHelper payResultDbHelper;

	private volatile boolean isCancelled = false;

	/**
	 * The quitOn* methods can be called from background threads, so the callback and finish() are
	 * posted to the UI thread. A callback that onDestroy has cleared is skipped.
	 */
	private void quitOnSuccess(final OneStoreIabResult result) {
		R2Logger.i("quitOnSuccess() called");
		runOnUiThread(new Runnable() {
			public void run() {
				if (iabCallback != null) {
					iabCallback.onSuccess(result);
				}
				finish();
			}
		});
	}

	private void quitOnCancel() {
		R2Logger.e("quitOnCancel() called");
		runOnUiThread(new Runnable() {
			public void run() {
				if (iabCallback != null) {
					iabCallback.onCancel();
				}
				finish();
			}
		});
	}

	private void quitOnError(final OneStoreIabError error) {
		R2Logger.e("quitOnError => " + error.toString());
		runOnUiThread(new Runnable() {
			public void run() {
				if (iabCallback != null) {
					iabCallback.onError(error);
				}
				finish();
			}
		});
	}

	private R2LoadingView dialog = null;

	/**
	 * Any existing view is cancelled before it is replaced. Making it non-cancelable keeps Back
	 * and outside taps from closing it; the cancel listener does nothing.
	 */
	private void showSystemDefaultProgressDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new R2LoadingView(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		isCancelled = false;

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		dialog.show();
	}

	/**
	 * Uses cancel() to close the view, and errors are only printed.
	 */
	private void dismissSystemDefaultProgressDialog() {
		try {
			if (dialog != null) {
				dialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		R2Logger.i(getClass().getSimpleName() + "-onStart() called");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		R2Logger.i(getClass().getSimpleName() + "-onRestart() called");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		R2Logger.i(getClass().getSimpleName() + "-onResume() called");
		super.onResume();
	}

	@Override
	public void onPause() {
		R2Logger.i(getClass().getSimpleName() + "-onPause() called");
		super.onPause();
	}

	@Override
	public void onStop() {
		R2Logger.i(getClass().getSimpleName() + "-onStop() called");
		super.onStop();
	}

	/**
	 * Terminates the billing client, closes the loading view and clears the static callback.
	 * Errors are swallowed so that super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		R2Logger.i(getClass().getSimpleName() + "-onDestroy() called");
		try {
			if (mPurchaseClient != null) {
				mPurchaseClient.terminate();
			}

			dismissSystemDefaultProgressDialog();
			iabCallback = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
}
