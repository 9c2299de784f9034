/*
 * Wraps the in-app billing service for single-publication and subscription purchases and records
 * their results through PersistanceManager. The constructor binds the billing service to the
 * activity, checks support for "inapp" and "subs", and reports both flags to the listener. The
 * inner observer then updates those flags as asynchronous responses arrive, and requests a restore
 * of past transactions whenever single purchases turn out to be supported. Purchase state changes
 * reach the listener either as subscription changes or as item changes. Item changes are also
 * saved as a boolean under the product id, which the static queries read back. Responses are
 * delivered only between registerPurchaseObserver and unregisterPurchaseObserver, and onDestroy
 * unbinds the service.
 */
package com.quavilor.padifyreader.inapp.google;

import android.app.Activity;
import android.util.Log;

import com.quavilor.padifyreader.inapp.PurchaseManager;
import com.quavilor.padifyreader.net.PublicationManager;
import com.quavilor.padifyreader.util.PersistanceManager;

public class GooglePurchaseManager {
	private static final String TAG = "GooglePurchaseObserver";
	
	/**
	 * Persisted key set only by a RESULT_OK restore response; once it is true, restoreTransactions
	 * no longer contacts the billing service.
	 */
	private static final String ALREADY_RESTORED_TRANSACTIONS = "already_restored_transactions";
	
	private BillingService mBillingService;
    private GooglePurchaseObserver mGooglePurchaseObserver;
    
    private PurchaseManager.OnPurchaseListener onPurchaseListener;
    
    /**
     * Start with the synchronous checks made in the constructor and are later overwritten by the
     * observer's onBillingSupported.
     */
    private boolean isSinglePurchaseSupported, isSubscriptionSupported;
    
    public GooglePurchaseManager(Activity activity, PurchaseManager.OnPurchaseListener onPurchaseListener) {
    	this.onPurchaseListener = onPurchaseListener;
    	
    	String key = "YOUR_PUBLISHER_KEY";
        Security.setPublisherKey(key);
        
    	
    	mBillingService = new BillingService();
        mBillingService.setContext(activity);
        
        mGooglePurchaseObserver = new GooglePurchaseObserver(activity);
        
        isSinglePurchaseSupported = mBillingService.checkBillingSupported("inapp");
        isSubscriptionSupported = mBillingService.checkBillingSupported("subs");
        
        // The listener is called from inside the constructor, so it must be ready to handle
        // callbacks before this object is fully returned.
        onPurchaseListener.onBillingSupported(isSinglePurchaseSupported, isSubscriptionSupported);
    }
    
    /**
     * Returns only whether the request was issued; the actual outcome arrives later through the
     * observer callbacks.
     */
    public boolean buySinglePublication(String android_id) {
    	return mBillingService.requestPurchase(android_id, "inapp", null);
    }
    
    public boolean buySubscription(String android_id) {
        return mBillingService.requestPurchase(android_id, "subs", null);
    }
    
    
    
    /**
     * True only after the observer has saved PURCHASED for this id; any other state saves false,
     * and ids never seen default to false.
     */
    public static boolean hasPurchasedPublication(String android_id) {
    	return PersistanceManager.getBoolean(android_id, false);
    }
    
    /**
     * Yields PURCHASED when the persisted "subscription" flag is true and null otherwise, never
     * any other state, so callers must handle null.
     */
    public static Consts.PurchaseState getSubscriptionStatus() {
    	return PersistanceManager.getBoolean("subscription", false) ? Consts.PurchaseState.PURCHASED : null;
    }
    
    public static boolean isSubscriber() {
    	return PersistanceManager.getBoolean("subscription", false);
    }

    /**
     * ResponseHandler delivers billing responses only to registered observers, so call this before
     * purchasing and pair it with unregisterPurchaseObserver.
     */
    public void registerPurchaseObserver() {
    	ResponseHandler.register(mGooglePurchaseObserver);
    }
    public void unregisterPurchaseObserver() {
    	ResponseHandler.unregister(mGooglePurchaseObserver);
    }
    
    /**
     * Returns false without a service call once a successful restore has been recorded; otherwise
     * it returns whether the restore request was sent, and the result arrives in
     * onRestoreTransactionsResponse.
     */
    public boolean restoreTransactions() {
    	boolean result = false;
    	boolean restoredAlready = PersistanceManager.getBoolean(ALREADY_RESTORED_TRANSACTIONS);
    	
    	long subscriptionUntil = PersistanceManager.getLong("subscriptionExpiry");
    	long now = System.currentTimeMillis();
    	
		if(!restoredAlready) {
    		result = mBillingService.restoreTransactions();
    	}
    	return result;
    }
    
    public void onDestroy() {
        mBillingService.unbind();
    }

    private class GooglePurchaseObserver extends PurchaseObserver {
        public GooglePurchaseObserver(Activity activity) {
            super(activity);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            Log.e(TAG, "onBillingSupported: " + supported + " | type: " + type);
            // A null type is treated as "inapp", and only "inapp" support triggers a restore of
            // past transactions.
            if (type == null || type.equals("inapp")) {
            	isSinglePurchaseSupported = supported;
            	if(supported) {
                	restoreTransactions();
            	}
            } else if (type.equals("subs")) {
            	isSubscriptionSupported = supported;
            }
            
            // Both current flags are sent each time, so a "subs" response repeats the last known
            // "inapp" value alongside it.
            onPurchaseListener.onBillingSupported(isSinglePurchaseSupported, isSubscriptionSupported);
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String id, long purchaseTime, String developerPayload, String orderId) {
            Log.e(TAG, "onPurchaseStateChange - id: " + id
                    + " | state: " + purchaseState.name());
            
            // Subscription ids go to the listener with their order id and purchase time and are
            // not persisted here; every other id gets a saved boolean.
            if(PublicationManager.checkIfSubscriptionById(id)){
            	
            	onPurchaseListener.onSubscriptionStateChanged(purchaseState, orderId, id, purchaseTime);
            	
            }else{
            	// Any state other than PURCHASED, such as a cancellation or refund, clears the
            	// saved flag for that id.
            	if(purchaseState == Consts.PurchaseState.PURCHASED) {
	            	PersistanceManager.saveBoolean(id, true);
	            } else {
	            	PersistanceManager.saveBoolean(id, false);
	            }
	            
	            onPurchaseListener.onItemStateChanged(id, purchaseState);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
            Log.d(TAG, "onRequestPurchaseResponse: " + request.mProductId + ": " + responseCode);
            // RESULT_OK only means the request was accepted; whether the item was bought arrives
            // later through onPurchaseStateChange.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "onRequestPurchaseResponse: purchase was successfully sent to server");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            	onPurchaseListener.onPurchaseFailed("Error response with code: " + responseCode.name(), request.mProductId);
            	Log.d(TAG, "onRequestPurchaseResponse: user canceled purchase");
            } else if (responseCode == Consts.ResponseCode.RESULT_DEVELOPER_ERROR) {
        		onPurchaseListener.onPurchaseFailed("Error response with code: " + responseCode.name(), request.mProductId);
        		Log.d(TAG, "onRequestPurchaseResponse: user canceled purchase");
            } else {
                Log.d(TAG, "onRequestPurchaseResponse: purchase failed");
            	onPurchaseListener.onPurchaseFailed("Error response with code: " + responseCode.name(), request.mProductId);
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
            // Only a successful response sets the flag, so after an error the next supported
            // "inapp" check tries the restore again.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            	PersistanceManager.saveBoolean(ALREADY_RESTORED_TRANSACTIONS, true);
                Log.d(TAG, "onRestoreTransactionsResponse: completed RestoreTransactions request");
            } else {
                Log.d(TAG, "onRestoreTransactionsResponse: RestoreTransactions error: " + responseCode);
            }
        }
    }
}
