package stubs.server;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Map;

/**
 * Stand-in for Weibo's token-info address, over stubs.server.MemoryWeibo: POST
 * /2/oauth2/get_token_info with access_token answers what Weibo holds about that token (uid, app
 * key, seconds left), or 400 with Weibo's error for a token it did not issue.
 */
public class WeiboServer extends StubHttpServer {
	@Override
	protected Reply answer(String method, String path, Map<String, String> params) {
		if (!path.equals("/2/oauth2/get_token_info") || !method.equals("POST")) {
			return new Reply(404, "{\"error\":\"not found\"}");
		}
		try {
			return new Reply(200, MemoryWeibo.tokenInfo(params.get("access_token")));
		} catch (WeiboException e) {
			return new Reply(400, "{\"error\":\"" + e.getMessage() + "\"}");
		}
	}
}
