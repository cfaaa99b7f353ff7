// Stand-in for the Google Play in-app billing service: an unpaid store. Billing is not supported
// and a purchase request answers RESULT_BILLING_UNAVAILABLE.
// Only tests call setBillingSupported and setPurchaseResponse, to play a paid store or a failing one;
// they are static, so a test that changes them puts the defaults back when done.
package com.garbelio.lib.billing.google;

import android.content.Context;

public class BillingService {
	private static volatile boolean billingSupported = false;
	private static volatile Consts.ResponseCode purchaseResponse = Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE;

	public static class RequestPurchase {
		public final String sku;
		public final String payload;

		public RequestPurchase(String sku, String payload) {
			this.sku = sku;
			this.payload = payload;
		}
	}

	public static class RestoreTransactions {
	}

	private Context context;

	/** For tests only. */
	public static void setBillingSupported(boolean supported) {
		billingSupported = supported;
	}

	/** For tests only. */
	public static void setPurchaseResponse(Consts.ResponseCode code) {
		purchaseResponse = code;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void checkBillingSupported(String type) {
		ResponseHandler.billingSupported(billingSupported, type);
	}

	/** Sends the request; the answer, and on RESULT_OK the purchase, come through ResponseHandler. */
	public boolean requestPurchase(String sku, String type, String payload) {
		Consts.ResponseCode code = purchaseResponse;
		ResponseHandler.requestPurchaseResponse(new RequestPurchase(sku, payload), code);
		if (code == Consts.ResponseCode.RESULT_OK) {
			ResponseHandler.purchaseStateChange(Consts.PurchaseState.PURCHASED, sku, 1, System.currentTimeMillis(), payload);
		}
		// This is always true here; the sample's service returns false when it cannot reach the
		// store.
		return true;
	}
}
