package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

import stubs.server.MemoryWeibo;

/**
 * Stand-in for the Weibo SDK's sign-in: instead of Weibo's page, the user signed in to the
 * in-memory Weibo grants (or cancels) and the listener gets an authorization code.
 */
public class WeiboAuth {
	public static final int OBTAIN_AUTH_CODE = 0;

	private final String appKey;
	private final String redirectUrl;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public void authorize(WeiboAuthListener listener, int type) {
		if (MemoryWeibo.cancelSignIn) {
			listener.onCancel();
			return;
		}
		try {
			Bundle values = new Bundle();
			values.putString("code", MemoryWeibo.authorize(appKey, redirectUrl));
			listener.onComplete(values);
		} catch (WeiboException e) {
			listener.onWeiboException(e);
		}
	}
}
