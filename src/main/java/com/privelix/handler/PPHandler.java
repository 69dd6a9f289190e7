package com.privelix.handler;

import android.util.Log;

import com.privelix.passport.IWYDAccount;
import com.privelix.passport.IWYDPurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One channel's account and purchase pair.
 */
public class PPHandler {
	private final IWYDAccount m_account;
	private final IWYDPurchase m_purchase;

	public PPHandler(IWYDAccount account, IWYDPurchase purchase) {
		m_account = account;
		m_purchase = purchase;
	}

	/**
	 * The purchase is set up from the config's "Purchase" object and the account from its
	 * "Account" object, each only where present.
	 */
	public void initSDK(String jsonArg) {
		try {
			JSONObject json = new JSONObject(jsonArg);
			if (json.has("Account")) {
				m_account.initSDK(json.getJSONObject("Account").toString());
			}
			if (json.has("Purchase")) {
				m_purchase.initSDK(json.getJSONObject("Purchase").toString());
			}
		} catch (JSONException e) {
			Log.e("PPHandler", "initSDK " + jsonArg, e);
		}
	}
}
