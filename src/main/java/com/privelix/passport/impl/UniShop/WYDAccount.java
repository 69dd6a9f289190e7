/*
 * Account implementation whose SDK, platform and update hooks do nothing, while login reports the
 * isLogon flag, which starts false and is not changed in this class.
 */
package com.privelix.passport.impl.UniShop;

import android.annotation.SuppressLint;
import android.content.Context;

import com.privelix.passport.IWYDAccount;

public class WYDAccount extends IWYDAccount {

	private boolean isLogon = false;
	
	public WYDAccount(Context ctx) {
		super(ctx);
	}
	
	@Override
	public void initSDK(String message) {
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean login(String message) {
		return isLogon ;
	}
	
	@Override
	public void enterPlatform(String message) {
	}

	@Override
	public void appUpdate(String message) {
	}

	
}
