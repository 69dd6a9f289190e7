package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's account API: the token's uid, as {"uid":n}.
 */
public class AccountAPI extends AbsOpenAPI {
	public AccountAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void getUid(RequestListener listener) {
		ask(listener, tokenUid -> "{\"uid\":" + tokenUid + "}");
	}
}
