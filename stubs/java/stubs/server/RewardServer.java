package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the reward-task wall's server. Per user id it keeps the tasks reported (POST
 * /tasks) and counts them (GET /tasks/num); GET /tabs gives the user's token and the wall's tabs
 * (tab_type 1 for a main tab, others go to the menu), whose urls are pages of this server with a
 * query part. A page needs a token this server gave; every other request needs an app key.
 */
public class RewardServer extends StubHttpServer {
	/** Each tab: name, page, tab_type. */
	public final List<String[]> tabs = new ArrayList<String[]>();
	public final Map<String, List<Map<String, String>>> tasks = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, String> tokens = new HashMap<String, String>();

	public RewardServer() {
		tabs.add(new String[] {"任务", "tasks", "1"});
		tabs.add(new String[] {"排行", "rank", "1"});
		tabs.add(new String[] {"帮助", "help", "2"});
		tabs.add(new String[] {"关于", "about", "3"});
	}

	@Override
	protected Reply answer(String method, String path, Map<String, String> params) {
		String uid = params.remove("uid");
		if (path.equals("/page")) {
			if (params.get("token") == null || !tokens.containsValue(params.get("token"))) {
				return new Reply(401, "{\"error\":\"unknown token\"}");
			}
			return new Reply(200, "<html><body>" + params.get("tab") + "</body></html>");
		}
		if (params.get("appkey") == null || params.get("appkey").isEmpty()) {
			return new Reply(401, "{\"error\":\"no app key\"}");
		}
		if (uid == null || uid.isEmpty()) {
			return new Reply(400, "{\"error\":\"no uid\"}");
		}
		List<Map<String, String>> userTasks = tasks.get(uid);
		if (userTasks == null) {
			userTasks = new ArrayList<Map<String, String>>();
			tasks.put(uid, userTasks);
		}
		try {
			if (path.equals("/tasks") && method.equals("POST")) {
				params.remove("appkey");
				params.remove("channel");
				params.remove("lbs");
				if (params.isEmpty()) {
					return new Reply(400, "{\"error\":\"empty task\"}");
				}
				userTasks.add(params);
				return new Reply(200, new JSONObject().put("result", 0).toString());
			}
			if (path.equals("/tasks/num")) {
				return new Reply(200, new JSONObject().put("num", userTasks.size()).toString());
			}
			if (path.equals("/tabs")) {
				if (!tokens.containsKey(uid)) tokens.put(uid, UUID.randomUUID().toString());
				JSONArray list = new JSONArray();
				for (String[] tab : tabs) {
					list.put(new JSONObject().put("tab_name", tab[0]).put("url", url() + "/page?tab=" + tab[1]).put("tab_type", Integer.parseInt(tab[2])));
				}
				return new Reply(200, new JSONObject().put("token", tokens.get(uid)).put("tabs", list).toString());
			}
		} catch (JSONException e) {
			return new Reply(500, e.toString());
		}
		return new Reply(404, "{\"error\":\"not found\"}");
	}
}
