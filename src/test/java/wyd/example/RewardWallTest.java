/*
 * Tests the reward-wall SDK directly through CytaTroApi and through WydCytatroInterface, its
 * engine bridge, against a local RewardServer whose address goes into SdkManager.serverUrl.
 * @Before initialises the API; @After hides any wall and stops the server, so a test that stops
 * the server itself starts a new one before it returns. Wall callbacks are collected in events, a
 * synchronized list, so adds stay consistent whatever thread they come from. Host.waitFor polls
 * until a condition holds.
 */
package wyd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.cytatro.api.CytaTroApi;
import cn.com.cytatro.api.CytaTroBoxConfig;
import cn.com.cytatro.callback.ShowBoxCallBack;
import cn.com.cytatro.callback.TriggerTaskCallBack;
import cn.com.cytatro.callback.TriggerTaskNumCallBack;
import cn.com.cytatro.core.SdkManager;
import cn.com.cytatro.view.DrawTextView;
import cn.com.cytatro.view.ScrollWebView;
import cn.com.velnelin.RewardWebView;
import cn.com.velnelin.config.ThemeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.RewardServer;
import wyd.thirdparty.cytatro.WydCytatroInterface;

public class RewardWallTest extends GameTestBase {
	private RewardServer server;
	private CytaTroApi api;
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private final ShowBoxCallBack boxCallBack = new ShowBoxCallBack() {
		@Override
		public void onLoadStart() { events.add("start"); }
		@Override
		public void onLoadFinish() { events.add("finish"); }
		@Override
		public void onCloseBox() { events.add("close"); }
		@Override
		public void onError(int code, String message) { events.add("error " + code); }
	};

	@Before
	public void startServer() throws Exception {
		server = new RewardServer();
		SdkManager.serverUrl = server.start();
		// Returns the shared instance; each later initSdk reconfigures this same object.
		api = CytaTroApi.getInstacnce();
		api.initSdk("key", "channel", activity);
	}

	@After
	public void stopServer() {
		api.hideBox();
		server.stop();
	}

	private RewardWebView showWall(CytaTroBoxConfig config) throws Exception {
		// Opens the wall on the activity's window, picks the newest RewardWebView and waits until
		// its inner WebView has started loading a url.
		api.showBox("u1", config, activity, boxCallBack);
		List<RewardWebView> walls = Host.find(activity.getWindow().getDecorView(), RewardWebView.class);
		RewardWebView wall = walls.get(walls.size() - 1);
		assertTrue(Host.waitFor(() -> shadowOf(web(wall)).getLastLoadedUrl() != null));
		return wall;
	}

	private static WebView web(View wall) {
		return Host.find(wall, WebView.class).get(0);
	}

	private static List<TextView> tabs(RewardWebView wall) {
		// The tab labels are the TextViews inside the LinearLayout with id 6.
		return Host.find((LinearLayout) wall.findViewById(6), TextView.class);
	}

	private static ViewGroup.LayoutParams contentParams(RewardWebView wall) {
		// The sized content is the first child of the FrameLayout with id 100.
		return ((FrameLayout) wall.findViewById(100)).getChildAt(0).getLayoutParams();
	}

	@Test
	public void initSdkFormsAndDestroy() {
		api.initSdk("k1", activity);
		// The form without a channel leaves the channel empty and debug off; the forms with a
		// boolean turn debug on.
		assertEquals("", SdkManager.getInstance().getChannel());
		assertFalse(SdkManager.getInstance().isDebug());
		api.initSdk("k2", true, activity);
		assertTrue(SdkManager.getInstance().isDebug());
		api.initSdk("k3", "c3", activity);
		assertEquals("k3 c3", SdkManager.getInstance().getAppKey() + " " + SdkManager.getInstance().getChannel());
		api.initSdk("k4", "c4", true, activity);
		assertTrue(SdkManager.getInstance().isDebug());
		assertSame(api, CytaTroApi.getInstacnce());
		api.destorySdk();
		// destorySdk drops the shared instance, so the next getInstacnce returns a new one.
		assertNotSame(api, CytaTroApi.getInstacnce());
	}

	@Test
	public void showBoxOpensTheWallWithItsTabsAndReportsLoading() throws Exception {
		int[] selected = {255, 0, 0, 100};
		int[] background = {0, 0, 255, 50};
		// Colours are RGBA arrays with alpha from 0 to 100: a background alpha of 50 becomes 50 *
		// 255 / 100 = 127.5, stored as 127. The selected colour, red here, marks the current tab.
		RewardWebView wall = showWall(new CytaTroBoxConfig(300, 200, selected, new int[] {0, 255, 0, 100}, background));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wall.getLayoutParams().width);
		// The wall fills the window, while the 300x200 from the config sizes only its content.
		assertEquals(300, contentParams(wall).width);
		assertEquals(200, contentParams(wall).height);
		assertEquals(Color.argb(127, 0, 0, 255), ((ColorDrawable) wall.findViewById(1).getBackground()).getColor());
		assertEquals("任务 排行", tabs(wall).get(0).getText() + " " + tabs(wall).get(1).getText());
		assertEquals(Color.RED, tabs(wall).get(0).getCurrentTextColor());
		String url = shadowOf(web(wall)).getLastLoadedUrl();
		// The token has 36 characters and rander is a number, so the url is matched by pattern;
		// fetching it directly confirms the server returns the tasks page.
		assertTrue(url, url.matches(".*/page\\?tab=tasks&token=[-0-9a-f]{36}&rander=\\d+&plat=1&orientation=1"));
		assertEquals("<html><body>tasks</body></html>", new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
		shadowOf(web(wall)).getWebViewClient().onPageFinished(web(wall), url);
		// onPageFinished is called by hand to produce "finish"; events then hold exactly start and
		// finish, in that order.
		assertEquals("[start, finish]", events.toString());
	}

	@Test
	public void showModeFollowsTheSizes() throws Exception {
		ViewGroup.LayoutParams full = contentParams(showWall(null));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.height);
		api.hideBox();
		// One side 0, or larger than the screen: the SDK's default, 450dp high in portrait.
		ViewGroup.LayoutParams lp = contentParams(showWall(new CytaTroBoxConfig(300, 0)));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
		// For example, at density 1.5, 450dp is 675.0 and (int)(675.0 + 0.5) gives 675 px; the
		// added 0.5 rounds to the nearest pixel.
		assertEquals((int) (450 * activity.getResources().getDisplayMetrics().density + 0.5f), lp.height);
		api.hideBox();
		// A height of 100000 is larger than the screen, so the default mode applies again, with
		// full width.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, contentParams(showWall(new CytaTroBoxConfig(300, 100000))).width);
	}

	@Test
	public void showBoxInAContainerAndAServerFailure() throws Exception {
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		api.showBox("u1", null, activity, container, null, 1, boxCallBack);
		// The container form puts the wall in the given layout as its first child.
		assertTrue(container.getChildAt(0) instanceof RewardWebView);
		assertTrue(Host.waitFor(() -> shadowOf(web(container)).getLastLoadedUrl() != null));
		api.hideBox();

		server.stop();
		api.showBox("u1", null, activity, container, null, 0, boxCallBack);
		// When the server is unreachable, the load fails and onError reports code -1.
		assertTrue(Host.waitFor(() -> events.contains("error -1")));
		// A new server is started so @After has one to stop.
		server = new RewardServer();
		server.start();
	}

	@Test
	public void hideBoxClosesTheOnlyWallAndCloseLbsStopsLocation() throws Exception {
		RewardWebView wall = showWall(null);
		api.showBox("u2", null, activity, boxCallBack);
		// Calling showBox while a wall is up adds no second wall.
		assertEquals(1, Host.find(activity.getWindow().getDecorView(), RewardWebView.class).size());
		api.hideBox();
		// hideBox sets the wall to GONE, clears ThemeConfig.isShowing and fires onCloseBox.
		assertEquals(View.GONE, wall.getVisibility());
		assertFalse(ThemeConfig.isShowing);
		assertTrue(events.contains("close"));

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.5);
		here.setLongitude(121.25);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		// The location is the network provider's last fix, written as "lat,lon"; after closeLBS it
		// is null, although the fix is still set.
		assertEquals("31.5,121.25", SdkManager.getInstance().getLocation(activity));
		api.closeLBS();
		assertNull(SdkManager.getInstance().getLocation(activity));
	}

	@Test
	public void triggerTaskReportsAndTriggerTaskNumCounts() throws Exception {
		final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
		Map<String, String> task = new HashMap<String, String>();
		task.put("login", "1");
		TriggerTaskCallBack taskCallBack = new TriggerTaskCallBack() {
			@Override
			public void onSuccessed() { answers.add("reported"); }
			@Override
			public void onError(int code, String message) { answers.add("task error " + code); }
		};
		api.triggerTask("u7", task, activity, taskCallBack);
		api.triggerTask("u7", new HashMap<String, String>(), activity, taskCallBack);
		assertTrue(Host.waitFor(() -> answers.size() == 2));
		// The server stores the real task and rejects the empty map with 400; the two answers can
		// come in either order, so only membership is checked.
		assertTrue(answers.toString(), answers.contains("reported") && answers.contains("task error 400"));
		assertEquals("1", server.tasks.get("u7").get(0).get("login"));

		TriggerTaskNumCallBack numCallBack = new TriggerTaskNumCallBack() {
			@Override
			public void onSuccessed(int num) { answers.add("num " + num); }
			@Override
			public void onError(int code, String message) { answers.add("num error " + code); }
		};
		api.triggerTaskNum("u7", activity, numCallBack);
		assertTrue(Host.waitFor(() -> answers.contains("num 1")));
		// Re-initialising with an empty key makes the count request fail with 401.
		api.initSdk("", activity);
		api.triggerTaskNum("u7", activity, numCallBack);
		assertTrue(Host.waitFor(() -> answers.contains("num error 401")));
	}

	@Test
	public void inTheWallTabsMenuCloseBackAndOffline() throws Exception {
		RewardWebView wall = showWall(null);
		tabs(wall).get(1).performClick();
		assertTrue(shadowOf(web(wall)).getLastLoadedUrl().contains("/page?tab=rank&token="));
		// Moving to the rank tab puts the first tab back in the default normal colour; only the
		// red channel is compared.
		assertEquals(ThemeConfig.DEFAULT_NORMAL_TEXT_COLOR[0], Color.red(tabs(wall).get(0).getCurrentTextColor()));

		// The more button is the parent of view 13; its popup lists two items, and choosing the
		// second one loads the about tab and closes the popup.
		View more = (View) wall.findViewById(13).getParent();
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(14);
		assertTrue(popup.isShowing());
		assertEquals(2, menu.getAdapter().getCount());
		TextView about = (TextView) menu.getAdapter().getView(1, null, menu);
		assertEquals("关于", about.getText().toString());
		about.performClick();
		assertTrue(shadowOf(web(wall)).getLastLoadedUrl().contains("/page?tab=about&token="));
		assertFalse(popup.isShowing());

		// onKeyDown returns true, so the wall consumes the back press.
		assertTrue(wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tabs(wall).get(0).performClick();
		// With no active network, choosing a tab loads empty data instead of a url.
		assertEquals("", shadowOf(web(wall)).getLastLoadDataWithBaseURL().data);
		shadowOf(web(wall)).getWebViewClient().onReceivedError(web(wall), -8, "timeout", "x");
		// A load error replaces the page body through a javascript: url that carries an error
		// text.
		assertTrue(shadowOf(web(wall)).getLastLoadedUrl().startsWith("javascript:document.body.innerHTML=\"网络连接超时"));

		((TextView) wall.findViewById(3)).performClick();
		assertEquals(View.GONE, wall.getVisibility());
		assertTrue(events.contains("close"));
	}

	@Test
	public void engineInterfaceAddsTasksCountsShowsAndHides() throws Exception {
		WydCytatroInterface cytatro = new WydCytatroInterface(21);
		// The bridge reads AppKey and Channel from its JSON; each later call names its user with
		// Uid.
		cytatro.initSdk("{\"AppKey\":\"key\",\"Channel\":\"c\"}");
		cytatro.addTask("{\"Uid\":\"u9\",\"Tasks\":[{\"a\":\"1\"},{\"b\":\"2\"},{\"c\":\"3\"}]}");
		cytatro.addTask("{\"Uid\":\"u8\",\"Tasks\":[{\"d\":\"4\"},{\"e\":\"5\"}]}");
		// Each addTask answers didAddTaskSuccess with an empty argument, and the server keeps each
		// user's tasks in the order sent.
		assertTrue(Host.waitFor(() -> Collections.frequency(org.cocos2dx.lib.EngineCalls.calls, "callbackByMethodName(21, didAddTaskSuccess, )") == 2));
		assertEquals(3, server.tasks.get("u9").size());
		assertEquals("[{d=4}, {e=5}]", server.tasks.get("u8").toString());
		cytatro.verifyTaskNum("{\"Uid\":\"u9\"}");
		// verifyTaskNum sends back the stored count as JSON: u9 has three tasks, so the answer is
		// {"Number":3}.
		assertTrue(Host.waitFor(() -> EngineCalls().contains("getTaskNumSuccess, {\"Number\":3})")));

		cytatro.showBox("{\"Uid\":\"u9\"}");
		RewardWebView wall = Host.find(activity.getWindow().getDecorView(), RewardWebView.class).get(0);
		assertTrue(Host.waitFor(() -> shadowOf(web(wall)).getLastLoadedUrl() != null));
		shadowOf(web(wall)).getWebViewClient().onPageFinished(web(wall), "x");
		cytatro.hideBox("{}");
		// onShowBox follows the page finishing and onCloseBox follows hideBox, both with an empty
		// argument.
		assertEngineGot("callbackByMethodName(21, onShowBox, )");
		assertEngineGot("callbackByMethodName(21, onCloseBox, )");

		server.stop();
		cytatro.addTask("{\"Uid\":\"u9\",\"Tasks\":[{\"a\":\"1\"}]}");
		cytatro.verifyTaskNum("{\"Uid\":\"u9\"}");
		cytatro.showBox("{\"Uid\":\"u9\"}");
		// With the server down, each of the three calls reports its own failure callback.
		assertTrue(Host.waitFor(() -> EngineCalls().contains("didAddTaskFailed") && EngineCalls().contains("getTaskNumFailed") && EngineCalls().contains("didShowFaild")));
		server = new RewardServer();
		server.start();
	}

	/**
	 * Returns every engine call so far as one string for contains checks; the field needs its full
	 * name because this method has the same simple name.
	 */
	private static String EngineCalls() {
		return org.cocos2dx.lib.EngineCalls.calls.toString();
	}

	@Test
	public void badgesDrawTextAndScrollViews() {
		cn.com.cytatro.view.BadgeView badge = new cn.com.cytatro.view.BadgeView(activity);
		// This BadgeView starts hidden and shows any count in full.
		assertEquals(View.GONE, badge.getVisibility());
		badge.setBadgeCount(150);
		assertEquals("150", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		cn.com.velnelin.BadgeView capped = new cn.com.velnelin.BadgeView(activity);
		capped.setBadgeCount(150);
		// This other BadgeView caps the text at "99+" and hides on zero; setHideOnZero(false)
		// shows it again at once.
		assertEquals("99+", capped.getText().toString());
		capped.setBadgeCount(0);
		assertEquals(View.GONE, capped.getVisibility());
		capped.setHideOnZero(false);
		assertEquals(View.VISIBLE, capped.getVisibility());

		final List<String> drawn = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) { drawn.add("disc " + Integer.toHexString(paint.getColor())); }
			@Override
			public void drawText(String text, float x, float y, Paint paint) { drawn.add(text + " at " + x + " " + Integer.toHexString(paint.getColor())); }
		};
		DrawTextView number = new DrawTextView(activity);
		number.draw(canvas);
		number.setText("7");
		number.draw(canvas);
		number.setText("12");
		number.draw(canvas);
		// Each draw paints a black disc, then white text; x is 6.0 for the empty text and for "7",
		// but 3.0 for "12".
		assertEquals("[disc ff000000,  at 6.0 ffffffff, disc ff000000, 7 at 6.0 ffffffff, disc ff000000, 12 at 3.0 ffffffff]", drawn.toString());

		final int[] scrolled = new int[4];
		ScrollWebView scroll = new ScrollWebView(activity);
		scroll.scrollTo(1, 2);
		// The listener, set after scrollTo(1, 2), gets the next scroll's new and old offsets: 3,40
		// and 1,2.
		scroll.setScrollListener((l, t, oldl, oldt) -> { scrolled[0] = l; scrolled[1] = t; scrolled[2] = oldl; scrolled[3] = oldt; });
		scroll.scrollTo(3, 40);
		assertEquals("3 40 1 2", scrolled[0] + " " + scrolled[1] + " " + scrolled[2] + " " + scrolled[3]);
	}
}
