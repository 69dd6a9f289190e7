/*
 * Purchase implementation that forwards SDK setup, with the inherited context, and each purchase
 * request string to the shared IAPHandlerUniShop instance.
 */
package com.privelix.passport.impl.UniShop;

import android.content.Context;

import com.privelix.passport.IWYDPurchase;
import com.privelix.uncomSdk.iap.IAPHandlerUniShop;

public class WYDPurchase extends IWYDPurchase {
	public static String strIapInfo = "";

	public WYDPurchase(Context ctx) {
		super(ctx);
	}

	@Override
	public void initSDK(String message) {
		IAPHandlerUniShop.getInstance().InitSDK(this.context, message);
	}

	@Override
	public void startPurchase(String i) {
		IAPHandlerUniShop.getInstance().startPurchase(i);
	}

	
}
