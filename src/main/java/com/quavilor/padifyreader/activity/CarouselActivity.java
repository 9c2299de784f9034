/*
 * Screen that hosts the purchase flow: on creation it passes itself to
 * PadifyReaderApp.setCarouselContext and builds a GooglePurchaseManager that reports back through
 * the listener methods below, and on destroy it unregisters and tears that manager down before the
 * activity goes. Of the callbacks only the subscription state is persisted, under the preference
 * key "subscription". Billing support and item changes are only logged, and failures are shown as
 * a long toast.
 */
package com.quavilor.padifyreader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quavilor.padifyreader.PadifyReaderApp;
import com.quavilor.padifyreader.inapp.PurchaseManager;
import com.quavilor.padifyreader.inapp.google.Consts.PurchaseState;
import com.quavilor.padifyreader.inapp.google.GooglePurchaseManager;
import com.quavilor.padifyreader.util.PersistanceManager;

public class CarouselActivity extends Activity implements PurchaseManager.OnPurchaseListener {
	private static final String TAG = "CarouselActivity";

	/**
	 * Public because GooglePurchaseManagerTest reads it straight after the activity is set up.
	 */
	public GooglePurchaseManager purchaseManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PadifyReaderApp.setCarouselContext(this);

		purchaseManager = new GooglePurchaseManager(this, this);
		purchaseManager.registerPurchaseObserver();
	}

	@Override
	protected void onDestroy() {
		purchaseManager.unregisterPurchaseObserver();
		purchaseManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBillingSupported(boolean singlePurchaseSupported, boolean subscriptionSupported) {
		Log.d(TAG, "onBillingSupported: " + singlePurchaseSupported + " | " + subscriptionSupported);
	}

	@Override
	public void onItemStateChanged(String id, PurchaseState state) {
		Log.d(TAG, "onItemStateChanged: " + id + " | " + state);
	}

	@Override
	public void onSubscriptionStateChanged(PurchaseState state, String orderId, String id, long purchaseTime) {
		// Any state other than PURCHASED, such as CANCELED or REFUNDED, stores false.
		PersistanceManager.saveBoolean("subscription", state == PurchaseState.PURCHASED);
	}

	@Override
	public void onPurchaseFailed(String message, String id) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
