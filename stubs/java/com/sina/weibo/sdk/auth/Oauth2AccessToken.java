package com.sina.weibo.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's access token: valid while it is not empty and not expired.
 */
public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime = 0;

	/**
	 * Reads Weibo's token answer (access_token, expires_in in seconds, uid); null when it holds
	 * no token.
	 */
	public static Oauth2AccessToken parseAccessToken(String response) {
		try {
			JSONObject json = new JSONObject(response);
			Oauth2AccessToken accessToken = new Oauth2AccessToken();
			accessToken.token = json.getString("access_token");
			accessToken.uid = json.optString("uid", "");
			accessToken.expiresTime = System.currentTimeMillis() + json.getLong("expires_in") * 1000;
			return accessToken;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
