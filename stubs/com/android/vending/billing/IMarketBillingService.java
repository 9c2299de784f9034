// Stand-in for the market app's billing interface: the market app is not on this machine.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Unlike the AIDL-generated interface, this one has no nested Stub class.
 */
public interface IMarketBillingService {
	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
