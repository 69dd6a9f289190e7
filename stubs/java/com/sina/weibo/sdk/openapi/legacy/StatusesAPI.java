package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.File;
import java.io.IOException;

import stubs.server.MemoryWeibo;

/**
 * Stand-in for the Weibo SDK's statuses API: posts go to the in-memory Weibo as the token's user.
 */
public class StatusesAPI extends AbsOpenAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		ask(listener, tokenUid -> MemoryWeibo.post(tokenUid, content, null).toString());
	}

	/**
	 * The picture is a local file; one that cannot be read fails as an IOException.
	 */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		if (!new File(file).canRead()) {
			listener.onIOException(new IOException("cannot read " + file));
			return;
		}
		ask(listener, tokenUid -> MemoryWeibo.post(tokenUid, content, "file:" + file).toString());
	}

	public void uploadUrlText(String content, String url, String picId, String lat, String lon, RequestListener listener) {
		ask(listener, tokenUid -> {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				throw new WeiboException("10008 param error: url " + url);
			}
			return MemoryWeibo.post(tokenUid, content, url).toString();
		});
	}
}
