/*
 * Calls the ad and analytics bridges the way the engine does, with an engine address and JSON
 * strings. It then checks what came back through EngineCalls and what reached UMGameAgent.
 * Host.idle runs queued work, so callbacks posted to the main thread have arrived before the
 * assertions that need them.
 */
package wyd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.EngineCalls;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wyd.thirdparty.tencent.WydTencentAd;
import wyd.thirdparty.umeng.WydUMGameStatisticAnalysis;

public class AdsAnalyticsTest extends GameTestBase {
	@Test
	public void adLoadsShowsWhenReceivedAndReportsBack() {
		WydTencentAd ad = new WydTencentAd(31);
		ad.init("{\"AppId\":\"app\",\"PosId\":\"pos\"}");
		Host.idle();
		// The address 31 passed to the constructor comes back as the first callback argument, so
		// this also checks that the result goes to the right engine object.
		assertEngineGot("callbackByMethodName(31, setOnReceive, null)");
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		shown.dismiss();
		Host.idle();
		assertEngineGot("callbackByMethodName(31, setOnBack, null)");

		// A second init, even with other ids, changes nothing.
		ad.init("{\"AppId\":\"\",\"PosId\":\"\"}");
		Host.idle();
		// Only the absence of setOnFail is checked; the next test shows that an empty id on a
		// first init would fail.
		assertFalse(EngineCalls.calls.toString().contains("setOnFail"));

		EngineCalls.calls.clear();
		ad.show("{\"slot\":1}");
		// setOnShow passes the show argument straight through and arrives before idle; the next
		// setOnReceive needs the queue to run.
		assertEngineGot("callbackByMethodName(31, setOnShow, {\"slot\":1})");
		Host.idle();
		assertEngineGot("callbackByMethodName(31, setOnReceive, null)");
	}

	@Test
	public void adFailsForAnEmptyIdAndNeedsBothIds() {
		new WydTencentAd(32).init("{\"AppId\":\"app\",\"PosId\":\"\"}");
		new WydTencentAd(33).init("{\"AppId\":\"app\"}");
		Host.idle();
		// Only ad 32 reports back: an empty PosId fails, while ad 33, which has no PosId at all,
		// sends nothing.
		assertEquals("[callbackByMethodName(32, setOnFail, null)]", EngineCalls.calls.toString());
	}

	@Test
	public void analyticsCallsReachTheAgentParsedAsTheCodeSays() {
		WydUMGameStatisticAnalysis analytics = new WydUMGameStatisticAnalysis(41);
		analytics.init("{}");
		assertEquals("resumed", UMGameAgent.session);
		UMGameAgent.records.clear();
		analytics.startLevel("{\"startLevel\":\"1-1\"}");
		analytics.startLevel("{\"level\":\"1-2\"}");
		analytics.pay("{\"cash\":9.99,\"coin\":\"60\",\"source\":2}");
		analytics.pay("{\"cash\":6,\"item\":\"sword\",\"amount\":2,\"price\":2.5}");
		analytics.pay("{}");
		analytics.bonus("{\"coin\":\"5\",\"source\":\"1\"}");
		analytics.bonus("{\"item\":\"gem\",\"amount\":\"2\",\"price\":\"1.5\"}");
		analytics.buy("{\"item\":\"hp\",\"amount\":3,\"price\":\"2\"}");
		analytics.use("{}");
		analytics.event("{\"eventId\":\"e1\",\"label\":\"l\",\"accumulation\":\"3\"}");
		analytics.eventDuration("{\"event\":\"e2\",\"duration\":1500,\"map\":{\"a\":1,\"b\":\"x\"}}");
		analytics.eventDuration("{\"eventId\":\"e3\",\"duration\":10}");
		analytics.pageStart("{\"pageName\":\"shop\"}");
		analytics.setUserID("{\"userId\":\"u1\"}");
		analytics.setUserLevel("{\"userLevel\":\"7\"}");
		analytics.reportError("{\"errorMsg\":\"\"}");
		analytics.setSessionContinueMillis("{}");
		// Missing keys fall back to defaults: pay {} records cash 0.0, an empty item, amount 1,
		// price 0.0 and source 0, and setSessionContinueMillis {} records 30000. startLevel reads
		// only "startLevel", and an empty error message records nothing, so both of those calls
		// leave no entry.
		assertEquals("[startLevel 1-1, pay 9.99 60.0 2, pay 6.0 sword 2 2.5 0, pay 0.0  1 0.0 0, bonus 5.0 1, bonus gem 2 1.5 0, "
				+ "buy hp 3 2.0, use  1 0.0, onEvent e1 {l=3}, onEventDuration e2 {a=1, b=x} 1500, onEventDuration  10, onPageStart shop, "
				+ "setPlayerInfo u1 0 1 , setPlayerLevel 7, setSessionContinueMillis 30000]", UMGameAgent.records.toString());

		// The match on "true" is case-sensitive, so "TRUE" leaves debug mode off.
		analytics.setLogEnabled("{\"logEnabled\":\"TRUE\"}");
		assertFalse(UMGameAgent.debugMode);
		analytics.setLogEnabled("{\"logEnabled\":\"true\"}");
		assertTrue(UMGameAgent.debugMode);
	}
}
