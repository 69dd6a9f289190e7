/*
 * Answers show from MemoryWeibo, not Weibo's server.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import stubs.server.MemoryWeibo;

/**
 * Stand-in for the Weibo SDK's users API.
 */
public class UsersAPI extends AbsOpenAPI {
	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(long uid, RequestListener listener) {
		ask(listener, tokenUid -> MemoryWeibo.user(uid).toString());
	}
}
