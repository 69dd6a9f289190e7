package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import stubs.server.MemoryWeibo;

/**
 * Stand-in for the Weibo SDK's friendships API, answered from the in-memory Weibo's follows.
 */
public class FriendshipsAPI extends AbsOpenAPI {
	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * trimStatus is ignored here, whereas the Weibo SDK sends it as trim_status.
	 */
	public void friends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		ask(listener, tokenUid -> MemoryWeibo.users(MemoryWeibo.friendsOf(uid), count, cursor));
	}

	public void followers(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		ask(listener, tokenUid -> MemoryWeibo.users(MemoryWeibo.followersOf(uid), count, cursor));
	}

	/**
	 * page counts from 1.
	 */
	public void bilateral(long uid, int count, int page, RequestListener listener) {
		ask(listener, tokenUid -> MemoryWeibo.users(MemoryWeibo.bilateralOf(uid), count, (Math.max(page, 1) - 1) * count));
	}

	public void bilateralIds(long uid, int count, int page, RequestListener listener) {
		ask(listener, tokenUid -> MemoryWeibo.ids(MemoryWeibo.bilateralOf(uid), count, (Math.max(page, 1) - 1) * count));
	}

	/**
	 * Followers who have posted, most posts first.
	 */
	public void followersActive(long uid, int count, RequestListener listener) {
		ask(listener, tokenUid -> MemoryWeibo.users(MemoryWeibo.activeFollowersOf(uid), count, 0));
	}
}
