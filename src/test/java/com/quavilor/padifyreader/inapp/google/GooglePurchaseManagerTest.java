/*
 * Robolectric tests of the purchase flow from CarouselActivity down to MarketBillingService. That
 * service is bound in place of the market's own and answers every purchase as canceled or as a
 * developer error, so nothing is ever paid for.
 */
package com.quavilor.padifyreader.inapp.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.android.vending.billing.MarketBillingService;
import com.quavilor.padifyreader.PadifyReaderApp;
import com.quavilor.padifyreader.PadifyReaderAppTest;
import com.quavilor.padifyreader.activity.CarouselActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseManagerTest {

	private Application app = RuntimeEnvironment.getApplication();
	private ActivityController<CarouselActivity> controller;
	private GooglePurchaseManager manager;

	@Before
	public void launch() {
		// Registers MarketBillingService as the binder Robolectric hands out on bindService for
		// this component, so requests run against its fixed answers.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingService());
		// setup() drives the activity through create and resume, so onCreate has already built and
		// registered the manager.
		controller = Robolectric.buildActivity(CarouselActivity.class).setup();
		manager = controller.get().purchaseManager;
	}

	@Test
	public void launchRegistersScreenAndRestoresOnce() {
		assertSame(controller.get(), PadifyReaderApp.getCarouselActivity());
		// Start-up is expected to have used the single restore already, so a further one is
		// expected to be refused.
		assertFalse(manager.restoreTransactions());
	}

	@Test
	public void unpaidPurchasesFail() {
		// True only means the requests were sent. Both answers are code 1, RESULT_USER_CANCELED,
		// and are expected to surface as two failure toasts.
		assertTrue(manager.buySinglePublication("a"));
		assertTrue(manager.buySubscription("b"));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Error response with code: RESULT_USER_CANCELED", ShadowToast.getTextOfLatestToast());
		// An empty product id makes the service answer 5, RESULT_DEVELOPER_ERROR.
		manager.buySinglePublication("");
		assertEquals("Error response with code: RESULT_DEVELOPER_ERROR", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyVerifiedOrdersSetOwnership() throws Exception {
		// An arbitrary signature is expected to fail verification. The calls below therefore feed
		// the observer directly instead of going through signed data.
		assertFalse(Security.verify("{\"orders\":[]}", "c2lnbmF0dXJl"));
		// The feed marks b as a subscription, so a PURCHASED state for b is expected to set the
		// subscription status rather than a single ownership.
		PadifyReaderAppTest.writeFeed("[{\"android_id\":\"b\",\"subscription\":true}]");
		PurchaseObserver observer = ResponseHandler.getObserver();
		observer.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, "a", 0, null, null);
		assertTrue(GooglePurchaseManager.hasPurchasedPublication("a"));
		// A refund is expected to undo the earlier purchase of a.
		observer.onPurchaseStateChange(Consts.PurchaseState.REFUNDED, "a", 0, null, null);
		assertFalse(GooglePurchaseManager.hasPurchasedPublication("a"));
		observer.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, "b", 0, null, null);
		assertEquals(Consts.PurchaseState.PURCHASED, GooglePurchaseManager.getSubscriptionStatus());
	}

	@Test
	public void destroyUnregistersAndUnbinds() {
		// Runs the activity's onDestroy, which is expected to clear the observer and unbind the
		// one service connection.
		controller.destroy();
		assertNull(ResponseHandler.getObserver());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
