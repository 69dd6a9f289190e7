package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.IOException;

import stubs.server.MemoryWeibo;

/**
 * Stand-in for the Weibo SDK's request runner: the token request (a POST to an
 * .../oauth2/access_token url) is answered by the in-memory Weibo; any other url cannot be reached.
 */
public class AsyncWeiboRunner {
	public static void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		if (!url.endsWith("/oauth2/access_token") || !"POST".equals(httpMethod)) {
			listener.onIOException(new IOException("cannot reach " + url));
			return;
		}
		try {
			listener.onComplete(MemoryWeibo.accessToken(params.get("client_id"), params.get("client_secret"), params.get("grant_type"), params.get("code"), params.get("redirect_uri")));
		} catch (WeiboException e) {
			listener.onError(e);
		}
	}
}
