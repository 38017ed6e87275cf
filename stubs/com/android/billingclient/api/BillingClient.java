// Stand-in for Play Billing Library 2.x's BillingClient: connects (unavailable if a test says so), answers sku details from
// the static `products` list, and ends every purchase as USER_CANCELED unless a test set
// `paidForTests`; then the purchase completes, stays in `owned` until consumed. Callbacks are posted
// to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Fakes the store in memory: connecting, looking up skus, buying and consuming each answer through
 * a callback posted to the main looper, using the static products and owned lists and the two test
 * flags.
 */
public class BillingClient {

	/** Products the store offers; set up by the host. */
	public static final List<SkuDetails> products = new CopyOnWriteArrayList<SkuDetails>();
	/** Purchases made and not consumed yet. */
	public static final List<Purchase> owned = new CopyOnWriteArrayList<Purchase>();
	/** Only tests set this: purchases then complete instead of being cancelled by the user. */
	public static volatile boolean paidForTests = false;
	/** Only tests clear this: the store then answers BILLING_UNAVAILABLE on connection (no Play account). */
	public static volatile boolean availableForTests = true;

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_ALREADY_OWNED = 7;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	private final Context context;
	private final PurchasesUpdatedListener listener;

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static BillingResult result(int code) {
		return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response code " + code);
	}

	public void startConnection(final BillingClientStateListener l) {
		post(new Runnable() {
			public void run() {
				l.onBillingSetupFinished(result(availableForTests ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
			}
		});
	}

	/**
	 * Does nothing in this stub, while the library's endConnection closes the connection to the
	 * Play service.
	 */
	public void endConnection() {
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
		final List<SkuDetails> found = new ArrayList<SkuDetails>();
		for (SkuDetails sd : products) {
			if (params.skus.contains(sd.getSku())) {
				found.add(sd);
			}
		}
		post(new Runnable() {
			public void run() {
				l.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
			}
		});
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final String sku = params.skuDetails.getSku();
		final List<Purchase> bought = new ArrayList<Purchase>();
		int code = BillingResponseCode.USER_CANCELED;
		if (paidForTests) {
			code = BillingResponseCode.ITEM_ALREADY_OWNED;
			if (find(sku) == null) {
				try {
					String token = UUID.randomUUID().toString();
					JSONObject json = new JSONObject().put("orderId", "GPA." + token.substring(0, 18))
							.put("packageName", context.getPackageName()).put("productId", sku)
							.put("purchaseTime", System.currentTimeMillis())
							.put("purchaseState", Purchase.PurchaseState.PURCHASED).put("purchaseToken", token);
					Purchase p = new Purchase(json.toString(), "signature." + token);
					owned.add(p);
					bought.add(p);
					code = BillingResponseCode.OK;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		final int c = code;
		post(new Runnable() {
			public void run() {
				listener.onPurchasesUpdated(result(c), bought.isEmpty() ? null : bought);
			}
		});
		return result(BillingResponseCode.OK);
	}

	private static Purchase find(String sku) {
		for (Purchase p : owned) {
			if (p.getSku().equals(sku)) {
				return p;
			}
		}
		return null;
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		for (Purchase p : owned) {
			if (p.getPurchaseToken().equals(params.purchaseToken)) {
				owned.remove(p);
				code = BillingResponseCode.OK;
			}
		}
		final int c = code;
		post(new Runnable() {
			public void run() {
				l.onConsumeResponse(result(c), params.purchaseToken);
			}
		});
	}

	/**
	 * Ignores skuType and returns a copy of every owned purchase, where the library returns only
	 * purchases of the given type.
	 */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new ArrayList<Purchase>(owned));
	}
}
