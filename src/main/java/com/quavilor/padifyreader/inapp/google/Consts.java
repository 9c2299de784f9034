/*
 * Response codes of a billing request and states of an order, shared by BillingService, the
 * observers and CarouselActivity.
 */
package com.quavilor.padifyreader.inapp.google;

// In the order of the market's numbers: values()[n] maps them.
public class Consts {
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
	}

	public enum PurchaseState {
		/**
		 * An order's purchaseState of 2 maps to REFUNDED; inserting a constant would shift every
		 * later mapping.
		 */
		PURCHASED, CANCELED, REFUNDED
	}
}
