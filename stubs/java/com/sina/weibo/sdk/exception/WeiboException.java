package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error: a refused sign-in or request, with Weibo's message.
 */
public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
