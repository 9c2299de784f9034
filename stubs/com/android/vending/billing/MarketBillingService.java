// Stand-in for the market app's billing service, which is not on this machine. It answers as for
// a user who pays for nothing: billing is supported (0, RESULT_OK), a purchase is canceled (1),
// one with an empty item id is a developer error (5), and a restore finds no orders.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

public class MarketBillingService extends Binder implements IMarketBillingService {
	@Override
	public Bundle sendBillingRequest(Bundle request) {
		int code = 0;
		if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
			code = TextUtils.isEmpty(request.getString("ITEM_ID")) ? 5 : 1;
		}
		// Only the code is returned, whereas the market's own service also returns a request id.
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", code);
		return response;
	}
}
