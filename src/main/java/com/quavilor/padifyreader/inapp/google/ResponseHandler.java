/*
 * Keeps one static observer shared by every BillingService; registering replaces any earlier one.
 */
package com.quavilor.padifyreader.inapp.google;

// Answers that come while no observer is registered are dropped.
public class ResponseHandler {
	private static PurchaseObserver sObserver;

	public static void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static void unregister(PurchaseObserver observer) {
		// Unregistering a stale observer leaves a newer registration in place.
		if (sObserver == observer) {
			sObserver = null;
		}
	}

	static PurchaseObserver getObserver() {
		return sObserver;
	}
}
