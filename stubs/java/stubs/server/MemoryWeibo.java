/*
 * All state sits in static fields shared by every caller in the process until reset, and each
 * public method is synchronized on the class, so tests and the server threads share one consistent
 * state. Sign-in needs no login page: authorize grants for whoever signedInUser names. A token is
 * good only while its stored expiry time, in milliseconds, is later than now. Errors are thrown as
 * WeiboException with the code and reason in the message, and WeiboServer turns that message into
 * its error body.
 */
package stubs.server;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Weibo itself, in memory, behind the Weibo SDK stand-in: registered apps, users, who
 * follows whom, posts, and sign-in (authorization codes turned into tokens). Tests and the example
 * seed it; sign-in grants as signedInUser, or cancels while cancelSignIn is set.
 */
public class MemoryWeibo {
	public static final long TOKEN_SECONDS = 30 * 24 * 3600;

	public static long signedInUser = 0;
	public static boolean cancelSignIn = false;
	public static final List<JSONObject> posts = new ArrayList<JSONObject>();

	private static final Map<String, String> apps = new HashMap<String, String>();
	private static final Map<Long, String> users = new TreeMap<Long, String>();
	private static final Map<Long, TreeSet<Long>> follows = new HashMap<Long, TreeSet<Long>>();
	private static final Map<String, String[]> codes = new HashMap<String, String[]>();
	private static final Map<String, long[]> tokens = new HashMap<String, long[]>();
	private static final Map<String, String> tokenApps = new HashMap<String, String>();
	private static int issued = 0;

	public static synchronized void reset() {
		signedInUser = 0;
		cancelSignIn = false;
		posts.clear();
		apps.clear();
		users.clear();
		follows.clear();
		codes.clear();
		tokens.clear();
		tokenApps.clear();
	}

	public static synchronized void registerApp(String appKey, String appSecret) {
		apps.put(appKey, appSecret);
	}

	public static synchronized void addUser(long uid, String name) {
		users.put(uid, name);
	}

	public static synchronized void follow(long follower, long followed) {
		following(follower).add(followed);
	}

	private static TreeSet<Long> following(long uid) {
		TreeSet<Long> set = follows.get(uid);
		if (set == null) {
			set = new TreeSet<Long>();
			follows.put(uid, set);
		}
		return set;
	}

	/**
	 * The signed-in user grants the app; the code is good for one token request by that app.
	 */
	public static synchronized String authorize(String appKey, String redirectUrl) {
		if (!apps.containsKey(appKey)) {
			throw new WeiboException("21323 invalid_client");
		}
		if (!users.containsKey(signedInUser)) {
			throw new WeiboException("21327 no user signed in");
		}
		String code = "code" + (++issued) + "-" + Long.toHexString(System.nanoTime());
		codes.put(code, new String[] {appKey, String.valueOf(signedInUser), redirectUrl});
		return code;
	}

	public static synchronized String accessToken(String appKey, String appSecret, String grantType, String code, String redirectUrl) {
		String[] grant = codes.remove(code);
		if (!"authorization_code".equals(grantType) || appSecret == null || !appSecret.equals(apps.get(appKey))) {
			throw new WeiboException("21323 invalid_client");
		}
		if (grant == null || !grant[0].equals(appKey) || !String.valueOf(grant[2]).equals(String.valueOf(redirectUrl))) {
			throw new WeiboException("21325 invalid_grant");
		}
		String token = "2.00" + Long.toHexString(System.nanoTime()) + (++issued);
		long uid = Long.parseLong(grant[1]);
		tokens.put(token, new long[] {uid, System.currentTimeMillis() + TOKEN_SECONDS * 1000});
		tokenApps.put(token, appKey);
		return "{\"access_token\":\"" + token + "\",\"expires_in\":" + TOKEN_SECONDS + ",\"remind_in\":" + TOKEN_SECONDS + ",\"uid\":\"" + uid + "\"}";
	}

	public static synchronized long uidOf(String token) {
		long[] entry = tokens.get(token);
		if (entry == null || entry[1] < System.currentTimeMillis()) {
			throw new WeiboException("21332 invalid_access_token");
		}
		return entry[0];
	}

	/**
	 * What Weibo holds about a token it issued: {"uid":…,"appkey":…,"expire_in":seconds left}.
	 */
	public static synchronized String tokenInfo(String token) {
		long uid = uidOf(token);
		try {
			return new JSONObject().put("uid", uid).put("appkey", tokenApps.get(token))
					.put("expire_in", (tokens.get(token)[1] - System.currentTimeMillis()) / 1000).toString();
		} catch (JSONException e) {
			throw new WeiboException(e.toString());
		}
	}

	public static synchronized JSONObject user(long uid) {
		if (!users.containsKey(uid)) {
			throw new WeiboException("20003 user does not exists");
		}
		try {
			int count = 0;
			for (JSONObject post : posts) {
				if (post.getLong("uid") == uid) count++;
			}
			return new JSONObject().put("id", uid).put("screen_name", users.get(uid))
					.put("friends_count", following(uid).size()).put("followers_count", followersOf(uid).size())
					.put("statuses_count", count);
		} catch (JSONException e) {
			throw new WeiboException(e.toString());
		}
	}

	public static synchronized List<Long> friendsOf(long uid) {
		return new ArrayList<Long>(following(uid));
	}

	public static synchronized List<Long> followersOf(long uid) {
		List<Long> followers = new ArrayList<Long>();
		for (Long other : users.keySet()) {
			if (following(other).contains(uid)) followers.add(other);
		}
		return followers;
	}

	public static synchronized List<Long> bilateralOf(long uid) {
		List<Long> both = followersOf(uid);
		both.retainAll(following(uid));
		return both;
	}

	public static synchronized List<Long> activeFollowersOf(long uid) {
		List<Long> active = new ArrayList<Long>();
		for (Long follower : followersOf(uid)) {
			if (user(follower).optInt("statuses_count") > 0) active.add(follower);
		}
		active.sort((a, b) -> user(b).optInt("statuses_count") - user(a).optInt("statuses_count"));
		return active;
	}

	/**
	 * {"users":[…],"next_cursor":n,"previous_cursor":n,"total_number":n}: count users from
	 * position cursor; next_cursor 0 at the end, previous_cursor the start of the page before.
	 */
	public static synchronized String users(List<Long> uids, int count, int cursor) {
		JSONArray page = new JSONArray();
		int end = page(uids, count, cursor);
		for (int i = cursor; i < end; i++) page.put(user(uids.get(i)));
		return paged("users", page, Math.max(0, cursor - count), end, uids.size());
	}

	public static synchronized String ids(List<Long> uids, int count, int cursor) {
		JSONArray page = new JSONArray();
		int end = page(uids, count, cursor);
		for (int i = cursor; i < end; i++) page.put(uids.get(i));
		return paged("ids", page, Math.max(0, cursor - count), end, uids.size());
	}

	private static int page(List<Long> uids, int count, int cursor) {
		if (cursor < 0 || count < 0) {
			throw new WeiboException("10008 param error");
		}
		return Math.min(uids.size(), cursor + count);
	}

	private static String paged(String key, JSONArray page, int previous, int end, int total) {
		try {
			return new JSONObject().put(key, page).put("next_cursor", end < total ? end : 0)
					.put("previous_cursor", previous).put("total_number", total).toString();
		} catch (JSONException e) {
			throw new WeiboException(e.toString());
		}
	}

	public static synchronized JSONObject post(long uid, String text, String picture) {
		if (text == null || text.length() == 0 || text.length() > 140) {
			throw new WeiboException("20012 text too long or empty");
		}
		try {
			JSONObject post = new JSONObject().put("id", posts.size() + 1).put("uid", uid).put("text", text);
			if (picture != null) post.put("pic", picture);
			posts.add(post);
			return post;
		} catch (JSONException e) {
			throw new WeiboException(e.toString());
		}
	}
}
