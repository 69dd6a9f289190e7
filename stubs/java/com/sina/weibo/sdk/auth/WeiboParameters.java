package com.sina.weibo.sdk.auth;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Weibo SDK's request parameters.
 */
public class WeiboParameters {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}
}
