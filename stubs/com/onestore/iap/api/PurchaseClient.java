// Stand-in for the OneStore IAP SDK's PurchaseClient (v17, API 5): always connects and reports
// billing supported (unless a test cleared `availableForTests`), answers products from the static `products` list, and ends every purchase
// screen as cancelled by the user (activity result RESULT_CANCELED) unless a test set
// `paidForTests`; then the purchase completes and stays in `owned` until consumed. Callbacks
// are posted to the main looper; the purchase and login screens hand their result straight
// back to the activity's onActivityResult.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PurchaseClient {

	/** Products the store offers; set up by the host. */
	public static final List<ProductDetail> products = new CopyOnWriteArrayList<ProductDetail>();
	/** Purchases made and not consumed yet. */
	public static final List<PurchaseData> owned = new CopyOnWriteArrayList<PurchaseData>();
	/** Only tests set this: purchases then complete instead of being cancelled by the user. */
	public static volatile boolean paidForTests = false;
	/** Only tests clear this: the billing check then fails with RESULT_BILLING_UNAVAILABLE. */
	public static volatile boolean availableForTests = true;

	public interface ServiceConnectionListener {
		void onConnected();

		void onDisconnected();

		void onErrorNeedUpdateException();
	}

	/** The error callbacks every request listener has. */
	public interface ErrorListener {
		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface BillingSupportedListener extends ErrorListener {
		void onSuccess();
	}

	public interface QueryProductsListener extends ErrorListener {
		void onSuccess(List<ProductDetail> productDetails);
	}

	public interface QueryPurchaseListener extends ErrorListener {
		void onSuccess(List<PurchaseData> purchaseDataList, String continuationKey);
	}

	public interface PurchaseFlowListener extends ErrorListener {
		void onSuccess(PurchaseData purchaseData);
	}

	public interface ConsumeListener extends ErrorListener {
		void onSuccess(PurchaseData purchaseData);
	}

	public interface LoginFlowListener extends ErrorListener {
		void onSuccess();
	}

	private final Context context;
	private PurchaseFlowListener purchaseFlowListener;
	private PurchaseData pending;
	private LoginFlowListener loginFlowListener;

	public PurchaseClient(Context context, String base64PublicKey) {
		this.context = context;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Hands a screen's result to the activity, as the system does when the screen closes. */
	private static void finishScreen(final Activity activity, final int requestCode, final int resultCode) {
		post(new Runnable() {
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, requestCode, resultCode, new Intent());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public void connect(final ServiceConnectionListener l) {
		post(new Runnable() {
			public void run() {
				l.onConnected();
			}
		});
	}

	public void terminate() {
	}

	public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener l) {
		post(new Runnable() {
			public void run() {
				if (!availableForTests) {
					l.onError(IapResult.RESULT_BILLING_UNAVAILABLE);
					return;
				}
				l.onSuccess();
			}
		});
	}

	public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType, final QueryProductsListener l) {
		final List<ProductDetail> found = new ArrayList<ProductDetail>();
		for (ProductDetail p : products) {
			if (productIds.contains(p.getProductId())) {
				found.add(p);
			}
		}
		post(new Runnable() {
			public void run() {
				l.onSuccess(found);
			}
		});
	}

	public void queryPurchasesAsync(int apiVersion, String productType, final QueryPurchaseListener l) {
		final List<PurchaseData> list = new ArrayList<PurchaseData>(owned);
		post(new Runnable() {
			public void run() {
				l.onSuccess(list, "");
			}
		});
	}

	public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
			String productName, String productType, String devPayload, String gameUserId,
			boolean promotionApplicable, PurchaseFlowListener l) {
		purchaseFlowListener = l;
		pending = null;
		if (paidForTests) {
			try {
				String token = UUID.randomUUID().toString();
				JSONObject json = new JSONObject().put("orderId", "ONESTORE." + token.substring(0, 18))
						.put("packageName", context.getPackageName()).put("productId", productId)
						.put("purchaseTime", System.currentTimeMillis()).put("purchaseId", token)
						.put("developerPayload", devPayload);
				pending = new PurchaseData(json.toString(), "signature." + token);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		finishScreen(activity, requestCode, pending != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
	}

	public boolean handlePurchaseData(Intent data) {
		if (pending == null) {
			return false;
		}
		PurchaseData p = pending;
		pending = null;
		owned.add(p);
		purchaseFlowListener.onSuccess(p);
		return true;
	}

	public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener l) {
		final boolean consumed = owned.remove(purchaseData);
		post(new Runnable() {
			public void run() {
				if (consumed) {
					l.onSuccess(purchaseData);
				} else {
					l.onError(IapResult.RESULT_ITEM_NOT_OWNED);
				}
			}
		});
	}

	public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener l) {
		loginFlowListener = l;
		finishScreen(activity, requestCode, Activity.RESULT_OK);
	}

	public boolean handleLoginData(Intent data) {
		if (loginFlowListener == null) {
			return false;
		}
		loginFlowListener.onSuccess();
		return true;
	}
}
