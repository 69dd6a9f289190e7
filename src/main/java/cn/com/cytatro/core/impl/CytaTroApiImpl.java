/*
 * Implements the reward wall API over HTTP. initSdk stores the app key, channel and debug flag in
 * the SdkManager singleton, and request reads them into every later request; before initSdk,
 * appkey is sent empty. Each request runs on a new thread, fills an Answer with the JSON result or
 * the failure, and posts it to the main looper, where Answer calls either onAnswer or the
 * callback's onError. showBox adds a RewardWebView, records it in ThemeConfig as the showing wall,
 * and fills its tabs from /tabs; hideBox releases whatever ThemeConfig.currentInstance holds.
 */
package cn.com.cytatro.core.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cn.com.cytatro.api.CytaTroApi;
import cn.com.cytatro.api.CytaTroBoxConfig;
import cn.com.cytatro.callback.CytaTroCallBack;
import cn.com.cytatro.callback.ShowBoxCallBack;
import cn.com.cytatro.callback.TriggerTaskCallBack;
import cn.com.cytatro.callback.TriggerTaskNumCallBack;
import cn.com.cytatro.core.SdkManager;
import cn.com.cytatro.util.Logger;
import cn.com.cytatro.view.OverlayHelper;
import cn.com.velnelin.RewardWebView;
import cn.com.velnelin.config.ThemeConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Type CytaTroApiImpl
 * @Desc 接口实现: requests go to the reward server on a worker thread, and every answer reaches
 * its callback on the main thread.
 */
public class CytaTroApiImpl extends CytaTroApi {
	/**
	 * The error code when the server cannot be reached or its answer cannot be read; an answer
	 * that is not 200 gives its HTTP status instead.
	 */
	public static final int ERROR_REQUEST = -1;

	private static final String TAG = "CytaTroApiImpl";

	/**
	 * Set by initSdk and used only for the location lookup; while it is null, getLocation returns
	 * null and no lbs is sent.
	 */
	private Context context = null;
	/**
	 * Answers are posted through this handler, so callbacks and wall updates run on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void initSdk(String pAppKey, boolean debugable, Context context) {
		// Each shorter overload fills in an empty channel and, unless given, debug off.
		initSdk(pAppKey, "", debugable, context);
	}

	@Override
	public void initSdk(String pAppKey, Context context) {
		initSdk(pAppKey, "", false, context);
	}

	@Override
	public void initSdk(String pAppKey, String channel, Context context) {
		initSdk(pAppKey, channel, false, context);
	}

	@Override
	public void initSdk(String pAppKey, String channel, boolean debugable, Context context) {
		this.context = context;
		SdkManager.getInstance().init(pAppKey, channel, debugable);
		Logger.log(TAG, "initSdk " + pAppKey + " " + channel);
	}

	@Override
	public void showBox(String id, CytaTroBoxConfig config, Context context, ShowBoxCallBack callBack) {
		// No container, no load image and runOnUIWindow 0: the wall is built on the calling thread
		// over the whole activity.
		showBox(id, config, context, null, null, 0, callBack);
	}

	/**
	 * Without a container the wall goes over the whole activity. With runOnUIWindow 1 it is built
	 * through the activity's UI thread.
	 */
	@Override
	public void showBox(final String id, final CytaTroBoxConfig config, final Context context, final ViewGroup container, final Drawable defaultLoadImage, int runOnUIWindow, final ShowBoxCallBack callBack) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				// While a wall shows, a second showBox opens no other wall.
				if (ThemeConfig.isShowing) {
					return;
				}
				// The theme and the load image are global statics, so they are set before the new
				// wall is built; each showBox overwrites the previous wall's values.
				applyConfig(config);
				OverlayHelper.loadImage = defaultLoadImage;
				final RewardWebView wall = new RewardWebView(context);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Without a container the context is cast to Activity, so a non-Activity context
				// fails here.
				if (container != null) {
					container.addView(wall, lp);
				} else {
					((Activity) context).addContentView(wall, lp);
				}
				// These marks make a second showBox return early and let hideBox find this wall.
				ThemeConfig.isShowing = true;
				ThemeConfig.currentInstance = wall;
				// SdkManager records the slot id and callback so notifyClosed calls onCloseBox
				// only for this id.
				SdkManager.getInstance().setShowing(id, callBack);
				wall.show(id, callBack);
				callBack.onLoadStart();

				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", id);
				// The tab list is fetched by GET, with uid plus the appkey, channel and lbs that
				// request adds.
				request("/tabs", params, false, new Answer(callBack) {
					@Override
					void onAnswer(JSONObject result) throws JSONException {
						// A wall hidden before the server answered stays hidden.
						if (ThemeConfig.currentInstance != wall) {
							return;
						}
						// The token is kept in SdkManager, which reset clears.
						SdkManager.getInstance().setToken(result.getString("token"));
						JSONArray tabs = result.getJSONArray("tabs");
						List<Map<String, Object>> tabList = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < tabs.length(); i++) {
							JSONObject tab = tabs.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("tab_name", tab.getString("tab_name"));
							map.put("url", tab.getString("url"));
							// tab_type is kept as the raw JSON value; a missing tab_name, url or
							// tab_type throws, and Answer then calls onError with ERROR_REQUEST.
							map.put("tab_type", tab.get("tab_type"));
							tabList.add(map);
						}
						wall.showWithTabs(tabList, callBack);
					}
				});
			}
		};
		// runOnUiThread runs the block at once when already on the UI thread and posts it
		// otherwise.
		if (runOnUIWindow == 1) {
			((Activity) context).runOnUiThread(show);
		} else {
			show.run();
		}
	}

	/**
	 * A null config, or a null colour in it, gives the defaults; width and height 0 mean full
	 * screen.
	 */
	private static void applyConfig(CytaTroBoxConfig config) {
		if (config == null) {
			config = new CytaTroBoxConfig();
		}
		ThemeConfig.selectedTextColor = config.navFontSelectedColor != null ? config.navFontSelectedColor : ThemeConfig.DEFAULT_SELECTED_TEXT_COLOR;
		ThemeConfig.normalTextColor = config.navFontColor != null ? config.navFontColor : ThemeConfig.DEFAULT_NORMAL_TEXT_COLOR;
		ThemeConfig.titleBarColor = config.navBackgroundColor != null ? config.navBackgroundColor : ThemeConfig.DEFAULT_TITLE_BAR_COLOR;
		ThemeConfig.customWidth = config.width;
		ThemeConfig.customHeight = config.height;
	}

	@Override
	public void closeLBS() {
		SdkManager.getInstance().closeLBS();
	}

	@Override
	public void hideBox() {
		// Nothing happens when no wall is current.
		if (ThemeConfig.currentInstance != null) {
			ThemeConfig.currentInstance.release();
		}
	}

	@Override
	public void triggerTaskNum(String id, Context context, final TriggerTaskNumCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", id);
		request("/tasks/num", params, false, new Answer(callBack) {
			@Override
			void onAnswer(JSONObject result) throws JSONException {
				// A missing or non-integer num throws JSONException, which turns into onError(-1,
				// message).
				callBack.onSuccessed(result.getInt("num"));
			}
		});
	}

	@Override
	public void triggerTask(String id, Map param, Context context, final TriggerTaskCallBack callBack) {
		// Insertion order sets the body's order: the caller's keys, then uid, then what request
		// appends; {level=5} for u1 gives "level=5&uid=u1&appkey=…&channel=…". A caller key named
		// uid keeps its place but takes the id's value.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (param != null) {
			for (Object key : param.keySet()) {
				// Keys and values go through String.valueOf, so a null value is sent as "null".
				params.put(String.valueOf(key), String.valueOf(param.get(key)));
			}
		}
		params.put("uid", id);
		// Task reports are POSTed as a form body, not a query string.
		request("/tasks", params, true, new Answer(callBack) {
			@Override
			void onAnswer(JSONObject result) {
				callBack.onSuccessed();
			}
		});
	}

	/**
	 * Runs on the main thread with the server's answer, or hands the failure to onError.
	 */
	private abstract static class Answer implements Runnable {
		private final CytaTroCallBack callBack;
		JSONObject result = null;
		/**
		 * Failures caught as IOException or JSONException leave this at -1; only a non-200 status
		 * replaces it.
		 */
		int errorCode = ERROR_REQUEST;
		/**
		 * Null means success; any non-null message, even an empty body, routes run to onError.
		 */
		String errorMessage = null;

		Answer(CytaTroCallBack callBack) {
			this.callBack = callBack;
		}

		abstract void onAnswer(JSONObject result) throws JSONException;

		@Override
		public void run() {
			if (errorMessage == null) {
				try {
					onAnswer(result);
					return;
				} catch (JSONException e) {
					// errorCode is still -1 here, so a bad field in a 200 answer reports
					// ERROR_REQUEST.
					errorMessage = e.toString();
				}
			}
			callBack.onError(errorCode, errorMessage);
		}
	}

	/**
	 * Adds the app key, channel and, while reporting is on, the location to the parameters.
	 */
	private void request(final String path, final Map<String, String> params, final boolean post, final Answer answer) {
		SdkManager sdk = SdkManager.getInstance();
		params.put("appkey", sdk.getAppKey() == null ? "" : sdk.getAppKey());
		params.put("channel", sdk.getChannel());
		// The location is read on the calling thread, before the worker starts.
		String location = sdk.getLocation(context);
		if (location != null) {
			params.put("lbs", location);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						// Keys and values are URL-encoded as UTF-8 and joined with "&" in the
						// map's iteration order.
						query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					// For GET the query follows "?", e.g. serverUrl +
					// "/tasks/num?uid=u1&appkey=…"; for POST the URL is bare and the query goes in
					// the body.
					URL url = new URL(SdkManager.serverUrl + path + (post ? "" : "?" + query));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					// Connecting and reading each get up to 10 seconds before an IOException.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					if (post) {
						connection.setDoOutput(true);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(query.toString().getBytes("UTF-8"));
						out.close();
					}
					int status = connection.getResponseCode();
					// A non-200 answer's body comes from the error stream, which can be null, so
					// the loop checks in.
					InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					connection.disconnect();
					// A 200 answer whose body is not JSON throws here and is reported as
					// ERROR_REQUEST.
					if (status == 200) {
						answer.result = new JSONObject(body.toString("UTF-8"));
					} else {
						// A non-200 answer reports its status as the code and its body as the
						// message, e.g. onError(404, body).
						answer.errorCode = status;
						answer.errorMessage = body.toString("UTF-8");
					}
				} catch (IOException e) {
					answer.errorMessage = e.toString();
				} catch (JSONException e) {
					answer.errorMessage = e.toString();
				}
				Logger.log(TAG, path + " answered " + (answer.errorMessage == null ? answer.result : answer.errorMessage));
				// The answer is posted on both the success path and the caught-failure paths.
				mainHandler.post(answer);
			}
		}).start();
	}
}
