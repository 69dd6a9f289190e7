/*
 * Routes passport purchase requests to IAPHandlerEgame. initSDK passes the JSON url to
 * IAPHandlerEgame.InitSDK. startPurchase sets the user id, reads the amount and calls payBySms
 * unless isLock is still held.
 */
package com.privelix.passport.impl.EGame;

import android.content.Context;
import android.util.Log;

import com.privelix.egame.iap.IAPHandlerEgame;
import com.privelix.passport.IWYDPurchase;

import org.json.JSONException;
import org.json.JSONObject;

public class WYDPurchase extends IWYDPurchase {
	public static String strIapInfo = "";
	/**
	 * Set by startPurchase and cleared only in IAPHandlerEgame.payBySms. While it is true, further
	 * startPurchase calls do nothing.
	 */
	public static boolean isLock = false;
	public WYDPurchase(Context context) {
		super(context);
	}

	@Override
	public void initSDK(String message) {
		try {
			JSONObject json = new JSONObject(message);
			strIapInfo = message;
			// A message without url makes json.get throw JSONException, which is logged and skips
			// InitSDK. strIapInfo is already stored by then.
			IAPHandlerEgame.getInstance().InitSDK(context, (String)json.get("url"));
		} catch (JSONException e) {
			Log.e("IIAPHandlerEgame", e.getMessage(), e);
		}
	}

	@Override
	public void startPurchase(String message) {
		// OrderSerial 以 "-" 分隔，第一段为用户id
		String money = "";
		String str_extUserId = "";
		String[] str_extUserId2;
		try {
			JSONObject cpParams = new JSONObject(message);
			str_extUserId = cpParams.getString("OrderSerial");
			str_extUserId2 = str_extUserId.split("-");
			IAPHandlerEgame.getInstance();
			// OrderSerial "42-abc" gives userId 42. A non-numeric first segment throws
			// NumberFormatException, which this catch does not handle.
			IAPHandlerEgame.userId = Integer.valueOf(str_extUserId2[0]);
			Log.i("test","userId = Integer.valueOf(sArray[0])" + IAPHandlerEgame.userId);
			if(cpParams.has("money")){
				money =cpParams.getString("money");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("get extUserInfo error", message);
		}
		
		Log.e("isLock", isLock + "");
		//防止连续点击请求计费
		if (!isLock) {
			isLock = true;
			if(money == "")
			{
				Log.e("WYD-PP_egame ", "startPurchase key money in param string is null");
			}
			else
			{
				IAPHandlerEgame.getInstance().SetContext(getContext());
				// The whole message is passed on, so payBySms reads money from the same JSON.
				IAPHandlerEgame.getInstance().payBySms(message);
			}
		}
	}
}
