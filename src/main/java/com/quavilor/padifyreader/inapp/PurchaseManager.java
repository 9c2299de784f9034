/*
 * Holds only the callback contract through which a purchase manager reports billing support, item
 * and subscription state changes, and failures to a screen. CarouselActivity implements it.
 */
package com.quavilor.padifyreader.inapp;

import com.quavilor.padifyreader.inapp.google.Consts.PurchaseState;

public class PurchaseManager {

	public interface OnPurchaseListener {
		void onBillingSupported(boolean singlePurchaseSupported, boolean subscriptionSupported);

		void onItemStateChanged(String id, PurchaseState state);

		void onSubscriptionStateChanged(PurchaseState state, String orderId, String id, long purchaseTime);

		void onPurchaseFailed(String message, String id);
	}
}
