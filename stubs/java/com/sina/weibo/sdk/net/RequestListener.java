package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Weibo SDK's request listener.
 */
public interface RequestListener {
	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onError(WeiboException e);

	void onIOException(IOException e);
}
