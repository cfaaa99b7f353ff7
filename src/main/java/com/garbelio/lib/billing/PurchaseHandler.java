package com.garbelio.lib.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garbelio.lib.billing.google.BillingService;
import com.garbelio.lib.billing.google.Consts;
import com.garbelio.lib.billing.google.PurchaseObserver;
import com.garbelio.lib.billing.google.ResponseHandler;

/**
 * Handler that has an instance of a purchaseobserver and a billing service
 */
public class PurchaseHandler {

	private Activity activity;
	private Consts.ResponseCode purchaseResponse;
	private BillingService billingService;
	
	private boolean inAppSupported;
	private boolean inSubscriptionSupported;
	private PurchaseCallback callback;	
	private ProductItem currentProduct;
	private Handler handler;
	
	public PurchaseHandler(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Check whether inapp purchases have been enabled
	 * @return
	 */
	public boolean supportsInAppPurchases() {
		// Every public method except init and the read/clear of the response requires init to have
		// run first; callback doubles as the initialised flag.
		if(callback == null) throw new IllegalStateException("Handler not initalised");
		return inAppSupported;
	}
	
	/**
	 * Check whether subscriptions have been enabled
	 * @return
	 */
	public boolean supportsSubscriptions() {
		if(callback == null) throw new IllegalStateException("Handler not initalised");
		return inSubscriptionSupported;
	}
	
	/**
	 * Purchase the provided product through the billing service,
	 * passing the product's payload along with the request.
	 * 
	 * @param product
	 */
	public void purchase(ProductItem product) {
		if(callback == null) throw new IllegalStateException("Handler not initalised");
		// Only the latest product is kept; a second purchase before a response replaces it.
		currentProduct = product;
		String sku = product.getSku();
		String payload = product.getPayload();
		// Always requested as "inapp"; subscriptions are only reported through
		// supportsSubscriptions.
		billingService.requestPurchase(sku, "inapp", payload);
	}
	
	/**
	 * Confirm this purchase.
	 * @param product
	 */
	public void confirmPurchase(ProductItem product) {
		//TODO: NOT SUPPORTED YET
	}
	
	/**
	 * Get the response from the last issued purchase
	 * @return
	 */
	public Consts.ResponseCode getPurcaseResponseCode() {
		return purchaseResponse;
	}
	
	/**
	 * Clear the saved purchase response 
	 */
	public void clearResponse() {
		this.purchaseResponse = null;
	}

	/**
	 * Initialises the purchase handler and activates the billing service
	 */
	public void init() {
		// init may run only once, since it registers a new observer with ResponseHandler each
		// time.
		if(callback != null) throw new IllegalStateException("Handler already initalised");
		// The Handler binds to the calling thread's looper, so init must be called on a thread
		// that has one.
		handler = new Handler();
		callback = new PurchaseCallback(activity, handler);
		billingService = new BillingService();
		billingService.setContext(activity);
		ResponseHandler.register(callback);
		// Support flags stay false until onBillingSupported answers; only "inapp" is checked, so
		// the subscription flag never changes here.
		billingService.checkBillingSupported("inapp");
	}

	/**
	 * Find whether the purchase handler is currently working
	 * @return
	 */
	public boolean working() {
		if(callback == null) throw new IllegalStateException("Handler not initalised");
		//TODO: THIS SHOULD BE IMPLEMENTED AS A CALLBACK OBSERVER
		return false;
	}
	
	/**
	 * The observer that gets notification of responses from google
	 */
	private class PurchaseCallback extends PurchaseObserver {

		public PurchaseCallback(Activity activity, Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			// Any type other than "inapp" or "subs" is ignored.
			if(type.equals("inapp")) inAppSupported = supported;
			if(type.equals("subs")) inSubscriptionSupported = supported;
		}

		
		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			Log.i("purchase state change", "test");
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			if(responseCode == Consts.ResponseCode.RESULT_OK) {				
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
			}
			// The code is stored whatever its value, overwriting any earlier response until
			// clearResponse.
			PurchaseHandler.this.purchaseResponse = responseCode;
		}

		@Override
		public void onRestoreTransactionsResponse(
				BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
		}
		
		
	}
	
}
