/*
 * Receiver of billing results. BillingService calls these methods on the observer held by
 * ResponseHandler: one response callback per request, and one onPurchaseStateChange per verified
 * order.
 */
package com.quavilor.padifyreader.inapp.google;

import android.app.Activity;

public abstract class PurchaseObserver {

	/**
	 * The activity argument is not kept.
	 */
	public PurchaseObserver(Activity activity) {
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, long purchaseTime, String developerPayload, String orderId);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
}
