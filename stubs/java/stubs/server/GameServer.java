package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's own server: GET /props gives the product list (propList, prices in
 * cents, PayExplain); GET /noprops answers without a propList; POST /order takes a UniShop order
 * (orderid, param with payfee) and answers "success", or "fail" for an order it cannot read.
 */
public class GameServer extends StubHttpServer {
	/** Each product: consumeCode, name, price in cents. */
	public final List<Object[]> props = new ArrayList<Object[]>();
	public final List<String> orders = new ArrayList<String>();

	public GameServer() {
		props.add(new Object[] {"11", "60金币", 600});
		props.add(new Object[] {"12", "130金币", 1200});
		props.add(new Object[] {"13", "330金币", 3000});
	}

	@Override
	protected Reply answer(String method, String path, Map<String, String> params) {
		try {
			if (path.equals("/props")) {
				JSONArray list = new JSONArray();
				for (Object[] prop : props) {
					list.put(new JSONObject().put("amount", 1).put("consumeCode", prop[0]).put("name", prop[1]).put("price", prop[2]).put("status", 1));
				}
				return new Reply(200, new JSONObject().put("propList", list).put("PayExplain", "本次购买将从话费中扣除").put("Result", true).toString());
			}
			if (path.equals("/noprops")) {
				return new Reply(200, new JSONObject().put("Result", false).toString());
			}
			if (path.equals("/order") && method.equals("POST")) {
				String orderId = params.get("orderid");
				boolean ok = orderId != null && orderId.length() == 24 && params.get("param") != null
						&& new JSONObject(params.get("param")).getInt("payfee") > 0;
				if (ok) orders.add(orderId + " " + params.get("param"));
				return new Reply(200, ok ? "success" : "fail");
			}
		} catch (JSONException e) {
			return new Reply(200, "fail");
		}
		return new Reply(404, "not found");
	}
}
