package com.privelix.passport;

import android.content.Context;

/**
 * A payment channel; each implementation gets its own "Purchase" section of the config and reports
 * results through ASynPassport.delegate.
 */
public abstract class IWYDPurchase {
	protected Context context;

	public IWYDPurchase(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract void initSDK(String message);

	public abstract void startPurchase(String message);
}
