/*
 * Tests the game's Sina Weibo bridge, WZSinaWeibo, against MemoryWeibo, which answers sign-in,
 * tokens and API calls in memory. Before each test, four users are added with follows 1→2, 1→3,
 * 2→1 and 4→1. User 1 is the one who signs in, and createWeibo binds the bridge to the game
 * account "player" with app key "key". Every bridge call is followed by Host.idle so that its work
 * and its answer complete. The answer is read back as the last string in EngineCalls.calls, such
 * as sendWeiboCallback(1) or getFriendshipsCallback(code, json).
 */
package wyd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.cocos2dx.lib.EngineCalls;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;

import stubs.server.MemoryWeibo;
import stubs.server.WeiboServer;
import wyd.android.ui.AccessTokenKeeper;
import wyd.android.ui.WZSinaWeibo;

public class WeiboTest extends GameTestBase {
	@Before
	public void seedWeibo() {
		MemoryWeibo.reset();
		MemoryWeibo.registerApp("key", "secret");
		// These are uids 1 to 4, named user1 to user4. The follows below give user 1 friends 2 and
		// 3 and followers 2 and 4, and make user 2 the only mutual follow.
		for (long uid = 1; uid <= 4; uid++) {
			MemoryWeibo.addUser(uid, "user" + uid);
		}
		MemoryWeibo.follow(1, 2);
		MemoryWeibo.follow(1, 3);
		MemoryWeibo.follow(2, 1);
		MemoryWeibo.follow(4, 1);
		MemoryWeibo.signedInUser = 1;
		WZSinaWeibo.createWeibo("player", "key", "secret", "http://127.0.0.1:9/cb");
		Host.idle();
		// Cleared so that each test sees only its own engine calls, not the ones createWeibo made
		// during setup.
		EngineCalls.calls.clear();
	}

	private static String lastCall() {
		return EngineCalls.calls.get(EngineCalls.calls.size() - 1);
	}

	/** The JSON that the last getFriendshipsCallback(1, …) carried. */
	private static JSONObject answer() throws Exception {
		// Cuts off the prefix and the closing parenthesis, so "getFriendshipsCallback(1, {…})"
		// leaves "{…}". It fails first when the last call was not a success with a JSON body.
		String call = lastCall();
		assertTrue(call, call.startsWith("getFriendshipsCallback(1, {"));
		return new JSONObject(call.substring("getFriendshipsCallback(1, ".length(), call.length() - 1));
	}

	/**
	 * Reads what AccessTokenKeeper stored for the activity; an empty string means no token is
	 * kept.
	 */
	private String storedToken() {
		return AccessTokenKeeper.readAccessToken(activity).getToken();
	}

	@Test
	public void createWeiboKeepsTheTokenPerGameAccount() throws Exception {
		// The first send signs in, which stores a token.
		WZSinaWeibo.sendWeibo("hello");
		Host.idle();
		String token = storedToken();
		assertFalse(token.isEmpty());
		WZSinaWeibo.createWeibo("player", "key", "secret", "http://127.0.0.1:9/cb");
		Host.idle();
		// With sign-in cancelled the send still answers 1, which shows that createWeibo for the
		// same account reused the stored token.
		MemoryWeibo.cancelSignIn = true;
		WZSinaWeibo.sendWeibo("again");
		Host.idle();
		assertEquals("sendWeiboCallback(1)", lastCall());
		assertEquals(token, storedToken());

		// A different game account drops the stored token, answers getFriendshipsCallback(1, ) and
		// records the new account under GameAccount in the WYD_GAME preferences.
		WZSinaWeibo.createWeibo("other", "key", "secret", "http://127.0.0.1:9/cb");
		Host.idle();
		assertEquals("getFriendshipsCallback(1, )", lastCall());
		assertEquals("", storedToken());
		assertEquals("other", activity.getSharedPreferences("WYD_GAME", Context.MODE_PRIVATE).getString("GameAccount", null));

		// m_weibo is private and static, so it is read by reflection to see removeWeibo clear it.
		java.lang.reflect.Field weibo = WZSinaWeibo.class.getDeclaredField("m_weibo");
		weibo.setAccessible(true);
		assertNotNull(weibo.get(null));
		WZSinaWeibo.removeWeibo();
		assertNull(weibo.get(null));
	}

	@Test
	public void sendWeiboSignsInThenPostsTextUrlAndLocalImage() throws Exception {
		WZSinaWeibo.sendWeibo("hello");
		Host.idle();
		// Exactly one engine call: signing in answers nothing to the engine, only the post does.
		assertEquals("[sendWeiboCallback(1)]", EngineCalls.calls.toString());
		assertEquals(1, MemoryWeibo.posts.get(0).getLong("uid"));
		assertEquals("hello", MemoryWeibo.posts.get(0).getString("text"));

		// Three sends are queued before one idle. Answers come back in call order, and the
		// unreadable path answers 0 without posting, so posts ends with indexes 0 to 2.
		WZSinaWeibo.sendWeibo("with url", "http://127.0.0.1:9/pic.png");
		File picture = File.createTempFile("pic", ".png");
		new FileWriter(picture).append("png").close();
		WZSinaWeibo.sendWeiboWithLocalImg("with file", picture.getPath());
		WZSinaWeibo.sendWeiboWithLocalImg("no file", "/nonexistent/pic.png");
		Host.idle();
		assertEquals("http://127.0.0.1:9/pic.png", MemoryWeibo.posts.get(1).getString("pic"));
		assertEquals("file:" + picture.getPath(), MemoryWeibo.posts.get(2).getString("pic"));
		assertEquals("[sendWeiboCallback(1), sendWeiboCallback(1), sendWeiboCallback(1), sendWeiboCallback(0)]", EngineCalls.calls.toString());

		// After revokeOAuth the next send signs in again before posting, so the post still lands
		// at index 3.
		WZSinaWeibo.revokeOAuth();
		WZSinaWeibo.sendWeiboWithLocalImg("signed out", picture.getPath());
		Host.idle();
		assertEquals("file:" + picture.getPath(), MemoryWeibo.posts.get(3).getString("pic"));
	}

	@Test
	public void signInCancelledOrRefused() {
		// A cancelled sign-in answers -1, for posts and for friendship queries alike.
		MemoryWeibo.cancelSignIn = true;
		WZSinaWeibo.sendWeibo("hello");
		Host.idle();
		assertEquals("sendWeiboCallback(-1)", lastCall());
		WZSinaWeibo.getFriends(0, 2);
		Host.idle();
		assertEquals("getFriendshipsCallback(-1, )", lastCall());

		MemoryWeibo.cancelSignIn = false;
		// An app key MemoryWeibo does not know fails at authorize, and the bridge answers 0.
		WZSinaWeibo.createWeibo("player", "unknown-key", "secret", "http://127.0.0.1:9/cb");
		WZSinaWeibo.sendWeibo("hello");
		Host.idle();
		assertEquals("sendWeiboCallback(0)", lastCall());

		// With a wrong secret, the code is granted but the token exchange is refused, which also
		// answers 0.
		WZSinaWeibo.createWeibo("player", "key", "wrong-secret", "http://127.0.0.1:9/cb");
		WZSinaWeibo.sendWeibo("hello");
		Host.idle();
		assertEquals("sendWeiboCallback(0)", lastCall());
		// getTokenInfo passes Weibo's error code and message through in the callback text.
		WZSinaWeibo.getTokenInfo();
		Host.idle();
		assertEquals("getFriendshipsCallback(0, 21323 invalid_client)", lastCall());
		// None of the cancelled or refused paths may post.
		assertTrue(MemoryWeibo.posts.isEmpty());
	}

	@Test
	public void friendshipQueriesReachTheEngine() throws Exception {
		// User 4 posts once, which makes it the only active follower of user 1.
		MemoryWeibo.post(4, "I am active", null);
		// A trace of the first two queries: getFriends(0, 2) gives both friends, and getFriends(1,
		// 1) skips user2 and gives user3 alone.
		WZSinaWeibo.getFriends(0, 2);
		Host.idle();
		assertEquals("user2 user3", answer().getJSONArray("users").getJSONObject(0).getString("screen_name") + " " + answer().getJSONArray("users").getJSONObject(1).getString("screen_name"));
		WZSinaWeibo.getFriends(1, 1);
		Host.idle();
		assertEquals(3, answer().getJSONArray("users").getJSONObject(0).getLong("id"));
		WZSinaWeibo.getFollowers(0, 10);
		Host.idle();
		assertEquals(2, answer().getInt("total_number"));
		// The bilateral queries take a page counted from 1, so 1 is the first page.
		WZSinaWeibo.getBilateral(1, 10);
		Host.idle();
		assertEquals(2, answer().getJSONArray("users").getJSONObject(0).getLong("id"));
		WZSinaWeibo.getBilateralIds(1, 10);
		Host.idle();
		assertEquals("[2]", answer().getJSONArray("ids").toString());
		// Answers the signed-in user's own record.
		WZSinaWeibo.getUsersShow();
		Host.idle();
		assertEquals("user1", answer().getString("screen_name"));
		WZSinaWeibo.getFollowersActive(5);
		Host.idle();
		assertEquals(4, answer().getJSONArray("users").getJSONObject(0).getLong("id"));
		assertEquals(1, answer().getJSONArray("users").length());
	}

	@Test
	public void aValidStoredTokenWithoutAUidFetchesTheUidFirst() throws Exception {
		// Builds a valid token by running the code exchange directly on MemoryWeibo and storing
		// it. It then zeroes m_uid, so the bridge has the token but not the user.
		String code = MemoryWeibo.authorize("key", "http://127.0.0.1:9/cb");
		AccessTokenKeeper.writeAccessToken(activity, Oauth2AccessToken.parseAccessToken(MemoryWeibo.accessToken("key", "secret", "authorization_code", code, "http://127.0.0.1:9/cb")));
		java.lang.reflect.Field uid = WZSinaWeibo.class.getDeclaredField("m_uid");
		uid.setAccessible(true);
		uid.setLong(null, 0);
		WZSinaWeibo.createWeibo("player", "key", "secret", "http://127.0.0.1:9/cb");
		// Cancelling sign-in shows the stored token is used: signing in again would answer -1.
		MemoryWeibo.cancelSignIn = true;
		WZSinaWeibo.getFriends(0, 5);
		Host.idle();
		assertEquals(2, answer().getInt("total_number"));
		// The bridge fetched the uid before asking for friends.
		assertNotEquals(0, uid.getLong(null));

		// reset() forgets the issued token, so fetching the uid is refused with
		// invalid_access_token.
		MemoryWeibo.reset();
		uid.setLong(null, 0);
		WZSinaWeibo.getFollowers(0, 5);
		Host.idle();
		assertEquals("getFriendshipsCallback(0, 21332 invalid_access_token)", lastCall());
	}

	@Test
	public void tokenInfoComesFromTheTokenInfoAddressAndRevokeClearsTheToken() throws Exception {
		// Token info is fetched from m_tokenInfoUrl, so a local WeiboServer serves it, and the
		// finally block stops the server even when an assertion fails.
		WeiboServer server = new WeiboServer();
		WZSinaWeibo.m_tokenInfoUrl = server.start() + "/2/oauth2/get_token_info";
		try {
			WZSinaWeibo.sendWeibo("hello");
			Host.idle();
			WZSinaWeibo.getTokenInfo();
			Host.idle();
			assertEquals(1, answer().getLong("uid"));
			assertEquals("key", answer().getString("appkey"));
			assertTrue(answer().getLong("expire_in") > 0);

			// Once MemoryWeibo is reset the token is unknown, and the answer carries code 0 with
			// the error text.
			MemoryWeibo.reset();
			WZSinaWeibo.getTokenInfo();
			Host.idle();
			assertTrue(lastCall(), lastCall().startsWith("getFriendshipsCallback(0, "));
		} finally {
			server.stop();
		}
		// revokeOAuth answers getFriendshipsCallback(1, ) and empties the stored token.
		WZSinaWeibo.revokeOAuth();
		assertEquals("getFriendshipsCallback(1, )", lastCall());
		assertEquals("", storedToken());
	}
}
