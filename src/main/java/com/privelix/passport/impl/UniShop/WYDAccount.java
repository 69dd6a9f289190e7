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
	public void initSDK(String i) {
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean login(String i) {
		return isLogon ;
	}
	
	@Override
	public void enterPlatform(String i) {
	}

	@Override
	public void appUpdate(String i) {
	}

	
}
