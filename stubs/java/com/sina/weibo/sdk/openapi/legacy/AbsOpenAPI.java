package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import stubs.server.MemoryWeibo;

/**
 * Stand-in base of the Weibo SDK's legacy APIs: each call is answered by the in-memory Weibo for
 * the token's user, or refused for a token it did not issue or that has expired.
 */
abstract class AbsOpenAPI {
	interface Query {
		String answer(long tokenUid);
	}

	protected final Oauth2AccessToken accessToken;

	AbsOpenAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	void ask(RequestListener listener, Query query) {
		String response;
		try {
			response = query.answer(MemoryWeibo.uidOf(accessToken == null ? null : accessToken.getToken()));
		} catch (WeiboException e) {
			listener.onError(e);
			return;
		}
		listener.onComplete(response);
	}
}
