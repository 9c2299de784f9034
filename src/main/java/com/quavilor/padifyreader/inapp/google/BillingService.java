/*
 * Sends requests to the market's billing service over a bound connection and passes the answers to
 * the one observer held by ResponseHandler. Each public call builds a BillingRequest. That request
 * runs at once when the binder is connected; otherwise it binds the service and waits in
 * mPendingRequests until onServiceConnected drains the queue in order. setContext must be called
 * before the first request, because binding goes through that context. A run maps the numeric
 * response code to a Consts.ResponseCode by position, then hands any signed order data, once
 * Security verifies it, to the observer one order at a time.
 */
package com.quavilor.padifyreader.inapp.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";

	private Context mContext;
	private IMarketBillingService mService;
	private boolean mBound;
	/**
	 * Filled only while a bind is pending and bindService returned true; each queued request is
	 * removed as it runs, so it runs at most once.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<>();

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Inner class: it reads and changes the outer service's mService, mBound and queue, so every
	 * request belongs to one BillingService.
	 */
	abstract class BillingRequest {
		final Bundle mRequest = new Bundle();

		BillingRequest(String method, String type) {
			mRequest.putString("BILLING_REQUEST", method);
			mRequest.putString("ITEM_TYPE", type);
		}

		// True when sent, or queued until the service is connected.
		boolean runRequest() {
			if (mService != null) {
				return run();
			}
			// After a disconnect mBound is still true, so the request is queued for the
			// reconnection instead of binding again. If bindService fails, mBound stays false,
			// nothing is queued and the call returns false.
			if (!mBound) {
				Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
				mBound = mContext.bindService(intent, BillingService.this, Context.BIND_AUTO_CREATE);
			}
			if (mBound) {
				mPendingRequests.add(this);
			}
			return mBound;
		}

		/**
		 * Called directly when connected, or from onServiceConnected. It returns false only when
		 * the binder call or the JSON parsing throws, and it still returns true when no observer
		 * is registered and the answer is dropped.
		 */
		boolean run() {
			try {
				Bundle response = mService.sendBillingRequest(mRequest);
				PurchaseObserver observer = ResponseHandler.getObserver();
				if (observer != null) {
					// The number indexes ResponseCode: 1 gives RESULT_USER_CANCELED and 5 gives
					// RESULT_DEVELOPER_ERROR. A missing RESPONSE_CODE reads as 0, RESULT_OK.
					responseCodeReceived(observer, Consts.ResponseCode.values()[response.getInt("RESPONSE_CODE")]);
					// Absent keys give null strings, which purchaseStateChanged treats as no
					// orders.
					purchaseStateChanged(observer, response.getString("inapp_signed_data"), response.getString("inapp_signature"));
				}
				return true;
			} catch (RemoteException | JSONException e) {
				Log.e(TAG, "Billing request failed", e);
				return false;
			}
		}

		abstract void responseCodeReceived(PurchaseObserver observer, Consts.ResponseCode responseCode);
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported(String type) {
			super("CHECK_BILLING_SUPPORTED", type);
		}

		@Override
		void responseCodeReceived(PurchaseObserver observer, Consts.ResponseCode responseCode) {
			// Support means exactly RESULT_OK, and the item type is read back from the request
			// bundle so the observer knows which type the answer concerns.
			observer.onBillingSupported(responseCode == Consts.ResponseCode.RESULT_OK, mRequest.getString("ITEM_TYPE"));
		}
	}

	public class RequestPurchase extends BillingRequest {
		/**
		 * Public so the observer can tell which product a purchase response refers to.
		 */
		public final String mProductId;

		RequestPurchase(String productId, String type, String developerPayload) {
			super("REQUEST_PURCHASE", type);
			mProductId = productId;
			mRequest.putString("ITEM_ID", productId);
			mRequest.putString("DEVELOPER_PAYLOAD", developerPayload);
		}

		@Override
		void responseCodeReceived(PurchaseObserver observer, Consts.ResponseCode responseCode) {
			observer.onRequestPurchaseResponse(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super("RESTORE_TRANSACTIONS", null);
		}

		@Override
		void responseCodeReceived(PurchaseObserver observer, Consts.ResponseCode responseCode) {
			observer.onRestoreTransactionsResponse(this, responseCode);
		}
	}

	public boolean checkBillingSupported(String type) {
		return new CheckBillingSupported(type).runRequest();
	}

	/**
	 * True means the request was sent or queued, not that anything was bought; the outcome arrives
	 * later through the observer.
	 */
	public boolean requestPurchase(String productId, String type, String developerPayload) {
		return new RequestPurchase(productId, type, developerPayload).runRequest();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactions().runRequest();
	}

	// Orders are passed on only when their signature verifies.
	private void purchaseStateChanged(PurchaseObserver observer, String signedData, String signature) throws JSONException {
		// Missing data and a failed check are both skipped without a callback; the response code
		// has already been delivered by then.
		if (signedData == null || !Security.verify(signedData, signature)) {
			return;
		}
		JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			// purchaseState indexes PurchaseState: 0 is PURCHASED, 1 CANCELED, 2 REFUNDED. An
			// absent developerPayload is passed as null. The other keys must exist, or getX throws
			// JSONException; run() then logs and returns false, after earlier orders in the array
			// were already delivered.
			observer.onPurchaseStateChange(Consts.PurchaseState.values()[order.getInt("purchaseState")], order.getString("productId"), order.getLong("purchaseTime"), order.optString("developerPayload", null), order.getString("orderId"));
		}
	}

	/**
	 * A second call does nothing because mBound is already false. Clearing mService makes the next
	 * request bind again.
	 */
	public void unbind() {
		if (mBound) {
			mContext.unbindService(this);
			mBound = false;
			mService = null;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = (IMarketBillingService) service;
		// Drains in the order the requests were made, each now sending through the newly set
		// mService.
		while (!mPendingRequests.isEmpty()) {
			mPendingRequests.remove().run();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
