// Stand-in for the Google Play in-app billing response handler: passes the store's answers to the
// registered observer, posted on its Handler. A new registration replaces the old one.
package com.garbelio.lib.billing.google;

public class ResponseHandler {
	private static PurchaseObserver observer;

	public static synchronized void register(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	static synchronized void billingSupported(final boolean supported, final String type) {
		final PurchaseObserver o = observer;
		if (o == null) return;
		o.handler.post(new Runnable() {
			public void run() {
				o.onBillingSupported(supported, type);
			}
		});
	}

	static synchronized void requestPurchaseResponse(final BillingService.RequestPurchase request, final Consts.ResponseCode code) {
		final PurchaseObserver o = observer;
		if (o == null) return;
		o.handler.post(new Runnable() {
			public void run() {
				o.onRequestPurchaseResponse(request, code);
			}
		});
	}

	static synchronized void purchaseStateChange(final Consts.PurchaseState state, final String itemId, final int quantity,
			final long purchaseTime, final String payload) {
		final PurchaseObserver o = observer;
		// With no observer, the purchase is lost; the sample still saves it to its database.
		if (o == null) return;
		o.handler.post(new Runnable() {
			public void run() {
				o.onPurchaseStateChange(state, itemId, quantity, purchaseTime, payload);
			}
		});
	}
}
