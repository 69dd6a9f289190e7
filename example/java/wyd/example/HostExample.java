/*
 * Drives the extenders end to end in one Robolectric test. It starts local reward, game and Weibo
 * servers and writes their addresses into static url fields, sets a purchase delegate that prints
 * results, then works through one step per extender. Answers that arrive on worker threads are
 * posted to the main looper, so steps call Host.idle or Host.waitFor before reading results. The
 * printed counter and EngineCalls.calls together make each printEngineCalls show only the calls
 * added since the previous one.
 */
package wyd.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.privelix.egame.iap.IAPHandlerEgame;
import com.privelix.passport.ASynPassport;
import com.privelix.uncomSdk.iap.IAPHandlerUniShop;
import com.qq.e.ads.InterstitialAd;
import com.umeng.analytics.game.UMGameAgent;
import com.valtano.webview.WydWebView;

import cn.com.cytatro.core.SdkManager;
import cn.com.velnelin.RewardWebView;

import org.cocos2dx.lib.EngineCalls;
import org.cocos2dx.wyd.iap.WYDMultiPurchase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.GameServer;
import stubs.server.MemoryWeibo;
import stubs.server.RewardServer;
import stubs.server.WeiboServer;
import wyd.android.ui.WZSinaWeibo;
import wyd.android.ui.WZWebView;
import wyd.thirdparty.cytatro.WydCytatroInterface;
import wyd.thirdparty.tencent.WydTencentAd;
import wyd.thirdparty.umeng.WydUMGameStatisticAnalysis;

/**
 * The engine's part, under Robolectric as Android: starts the game's activity, creates the
 * extenders with made-up engine addresses, calls their entry points with JSON as the engine would,
 * and prints what the engine was called back with. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/**
	 * Index of the next EngineCalls entry to print; it only grows, so no call is printed twice.
	 */
	private static int printed = 0;

	private static void step(String what) {
		System.out.println("== " + what);
	}

	private static void printEngineCalls() {
		// With 3 already printed and 5 recorded, entries 3 and 4 print and printed ends at 5.
		for (; printed < EngineCalls.calls.size(); printed++) {
			System.out.println("   engine got " + EngineCalls.calls.get(printed));
		}
	}

	@Test
	public void run() throws Exception {
		RewardServer rewardServer = new RewardServer();
		// start returns the server's base url; it must be set before any cytatro request, because
		// the worker thread builds its URL from this field.
		SdkManager.serverUrl = rewardServer.start();
		GameServer gameServer = new GameServer();
		String gameUrl = gameServer.start();
		// The UniShop handler's order url points at the game server, whose recorded orders are
		// printed after the UniShop step.
		IAPHandlerUniShop.m_postDataUrl = gameUrl + "/order";
		WeiboServer weiboServer = new WeiboServer();
		WZSinaWeibo.m_tokenInfoUrl = weiboServer.start() + "/2/oauth2/get_token_info";
		// Purchase results reach the game only through this static delegate, so it is set before
		// any purchase starts.
		ASynPassport.delegate = new ASynPassport() {
			@Override
			public void onCompleteTransaction(String transactionId) {
				System.out.println("   game delegate: paid " + transactionId);
			}

			@Override
			public void onProductPurchaseFailed(String reason) {
				System.out.println("   game delegate: not paid " + reason);
			}
		};

		// setup runs create, start and resume, so GameActivity.onCreate has handed the activity to
		// the wyd classes before the first step.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();

		step("WZWebView.openWebWithNetUrl, the page loads, then closeWebView");
		WZWebView.openWebWithNetUrl(0, 0, 400, 300, gameUrl + "/props", "close.png");
		// Runs the posted view work so the web view is in the window before find; get(0) throws if
		// none was added.
		Host.idle();
		WebView web = Host.find(activity.getWindow().getDecorView(), WebView.class).get(0);
		// Android's web engine reports the page; Robolectric has none, so the host plays it.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		WZWebView.closeWebView();
		Host.idle();
		printEngineCalls();

		step("WydWebView.createWebViewUrl");
		new WydWebView(5001).createWebViewUrl("{\"url\":\"" + gameUrl + "/props\"}");
		Host.idle();
		// getNextStartedService gives the intent of the service the call started.
		System.out.println("   service started: " + shadowOf(activity).getNextStartedService().getComponent().getClassName());

		step("WydCytatroInterface: initSdk, addTask, verifyTaskNum, showBox, hideBox");
		WydCytatroInterface cytatro = new WydCytatroInterface(2001);
		cytatro.initSdk("{\"AppKey\":\"demo-key\",\"Channel\":\"demo\"}");
		cytatro.addTask("{\"Uid\":\"u1\",\"Tasks\":[{\"login\":\"1\"},{\"level\":\"5\"},{\"share\":\"1\"}]}");
		// The task answer comes from a worker thread and is posted to the main looper, so the step
		// polls for the engine call instead of idling once.
		Host.waitFor(() -> EngineCalls.received("callbackByMethodName(2001, didAddTaskSuccess, )"));
		cytatro.verifyTaskNum("{\"Uid\":\"u1\"}");
		Host.waitFor(() -> EngineCalls.calls.toString().contains("getTaskNum"));
		cytatro.showBox("{\"Uid\":\"u1\"}");
		// showBox adds the wall through the main thread, so the step polls until a RewardWebView
		// is in the window.
		Host.waitFor(() -> !Host.find(activity.getWindow().getDecorView(), RewardWebView.class).isEmpty());
		RewardWebView wall = Host.find(activity.getWindow().getDecorView(), RewardWebView.class).get(0);
		Host.waitFor(() -> shadowOf(Host.find(wall, WebView.class).get(0)).getLastLoadedUrl() != null);
		WebView wallWeb = Host.find(wall, WebView.class).get(0);
		System.out.println("   wall loads " + shadowOf(wallWeb).getLastLoadedUrl());
		// The host reports the wall's page as finished, as it did for the first web view.
		shadowOf(wallWeb).getWebViewClient().onPageFinished(wallWeb, shadowOf(wallWeb).getLastLoadedUrl());
		cytatro.hideBox("{}");
		Host.idle();
		printEngineCalls();

		step("e-game: initSDK, startPurchase, the product screen");
		com.privelix.passport.impl.EGame.WYDPurchase egame = new com.privelix.passport.impl.EGame.WYDPurchase(activity);
		egame.initSDK("{\"url\":\"" + gameUrl + "/props\"}");
		Host.idle();
		System.out.println("   products: " + IAPHandlerEgame.getInstance().iapInfo.getJSONArray("propList").length());
		egame.startPurchase("{\"OrderSerial\":\"123-x\",\"money\":\"6\"}");
		// The product screen is an activity; getNextStartedActivity shows which one was started.
		IAPHandlerEgame.getInstance().ShowMoneySelectActivity();
		System.out.println("   screen started: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		step("UniShop through WYDMultiPurchase on a Unicom SIM");
		// The SIM operator is set before WYDMultiPurchase is built and initialized, so it is in
		// place when the channel is chosen.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		WYDMultiPurchase multi = new WYDMultiPurchase(activity);
		multi.initSDK("{\"Unicom\":{\"init\":\"true\",\"Purchase\":{\"appid\":\"app1\",\"cpCode\":\"cp1\",\"cpid\":\"id1\"}}}");
		multi.startPurchase("{\"OrderSerial\":\"2024\",\"money\":\"6\",\"vacCode\":\"v1\",\"propName\":\"60金币\"}");
		System.out.println("   orders at the game server: " + gameServer.orders);

		step("Weibo: createWeibo, sendWeibo, getFriends, getTokenInfo, revokeOAuth");
		// The in-memory Weibo gets an app matching createWeibo's key and secret, two users who
		// follow each other, and user 1 signed in.
		MemoryWeibo.registerApp("weibo-key", "weibo-secret");
		MemoryWeibo.addUser(1, "player");
		MemoryWeibo.addUser(2, "friend");
		MemoryWeibo.follow(1, 2);
		MemoryWeibo.follow(2, 1);
		MemoryWeibo.signedInUser = 1;
		WZSinaWeibo.createWeibo("player1", "weibo-key", "weibo-secret", "http://127.0.0.1/weibo");
		WZSinaWeibo.sendWeibo("hello");
		WZSinaWeibo.getFriends(0, 2);
		WZSinaWeibo.getTokenInfo();
		Host.idle();
		WZSinaWeibo.revokeOAuth();
		Host.idle();
		printEngineCalls();

		step("WydTencentAd: init, show, close");
		WydTencentAd ad = new WydTencentAd(3001);
		ad.init("{\"AppId\":\"app\",\"PosId\":\"pos\"}");
		Host.idle();
		ad.show("{}");
		Host.idle();
		// The host closes the latest dialog as the player would, which gives the close step.
		ShadowDialog.getLatestDialog().dismiss();
		Host.idle();
		printEngineCalls();

		step("WydUMGameStatisticAnalysis, and the activity's lifecycle");
		WydUMGameStatisticAnalysis analytics = new WydUMGameStatisticAnalysis(4001);
		analytics.init("{}");
		analytics.startLevel("{\"startLevel\":\"1-1\"}");
		analytics.pay("{\"cash\":6,\"coin\":\"60\",\"source\":1}");
		// pause and resume go through GameActivity's forwarding, so the extenders hear both.
		controller.pause().resume();
		activity.finish();
		System.out.println("   agent was told: " + UMGameAgent.records);

		// Each server started at the beginning is stopped once all steps have run.
		rewardServer.stop();
		gameServer.stop();
		weiboServer.stop();
	}
}
