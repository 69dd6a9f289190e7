/*
 * Implements the account interface with no behaviour: initSDK, appUpdate and enterPlatform do
 * nothing, and login always returns false.
 */
package com.privelix.passport.impl.EGame;

import android.content.Context;

import com.privelix.passport.IWYDAccount;

public class WYDAccount extends IWYDAccount {
	private boolean isLogon = false;
	public WYDAccount(Context context) {
		super(context);
		
	}

	@Override
	public void initSDK(String message) {
	}

	@Override
	public boolean login(String message) {
		return false;
	}

	@Override
	public void appUpdate(String message) {

	}

	@Override
	public void enterPlatform(String message) {

	}

}
