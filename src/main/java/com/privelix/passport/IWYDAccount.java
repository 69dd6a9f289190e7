package com.privelix.passport;

import android.content.Context;

/**
 * An account channel; each implementation gets its own "Account" section of the config.
 */
public abstract class IWYDAccount {
	protected Context context;

	public IWYDAccount(Context context) {
		this.context = context;
	}

	public abstract void initSDK(String message);

	public abstract boolean login(String message);

	public abstract void appUpdate(String message);

	public abstract void enterPlatform(String message);
}
