/*
 * Checks the payment channels against a local GameServer: the EGame and UniShop WYDPurchase
 * classes, the WYDMultiPurchase router, the coin screen and the carrier lookup. Results reach the
 * test through ASynPassport.delegate, which startServer replaces with a recorder. IAPHandlerEgame,
 * WYDPurchase.isLock, EgameFee and Utils keep static or singleton state, so startServer resets
 * each of them before every test.
 */
package wyd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import cn.egame.terminal.egameforonlinegame.EgameFee;

import com.privelix.egame.R;
import com.privelix.egame.iap.BuyMoneySelectActivity;
import com.privelix.egame.iap.IAPHandlerEgame;
import com.privelix.passport.ASynPassport;
import com.privelix.passport.impl.EGame.WYDPurchase;
import com.privelix.uncomSdk.iap.IAPHandlerUniShop;
import com.unicom.dcLoader.Utils;

import org.cocos2dx.wyd.iap.WYDMultiPurchase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.GameServer;
import wyd.android.utils.WZChannelUtils;

public class PaymentTest extends GameTestBase {
	private GameServer server;
	private String serverUrl;
	private final List<String> results = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
		serverUrl = server.start();
		// UniShop order posts go to this server, which keeps each body in server.orders.
		IAPHandlerUniShop.m_postDataUrl = serverUrl + "/order";
		ASynPassport.delegate = new ASynPassport() {
			@Override
			public void onCompleteTransaction(String transactionId) { results.add("paid " + transactionId); }
			@Override
			public void onProductPurchaseFailed(String reason) { results.add("failed " + reason); }
		};
		// iapInfo is the parsed product list the tests read back; each test starts with it empty
		// and isOpenUrl true.
		IAPHandlerEgame.getInstance().iapInfo = null;
		IAPHandlerEgame.getInstance().isOpenUrl = true;
		WYDPurchase.isLock = false;
		EgameFee.setPaidForTest(false);
		EgameFee.payments.clear();
		Utils.getInstances().setResultForTest(Utils.RESULT_FAILED);
		Utils.getInstances().payments.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void setSim(String operator) {
		// Sets the SIM operator code that WZChannelUtils.checkOperator reads.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	private void egameInit(String path) throws Exception {
		// Cleared again, so each call shows only what this initSDK loaded.
		IAPHandlerEgame.getInstance().iapInfo = null;
		new WYDPurchase(activity).initSDK("{\"url\":\"" + serverUrl + path + "\"}");
		// Runs queued work so the load has finished before callers read iapInfo.
		Host.idle();
	}

	@Test
	public void egameInitLoadsTheServerListElseTheLocalOne() throws Exception {
		egameInit("/props");
		assertEquals("11", IAPHandlerEgame.getInstance().iapInfo.getJSONArray("propList").getJSONObject(0).getString("consumeCode"));
		// A path with no products falls back to a six-item list, and isOpenUrl stays true.
		egameInit("/noprops");
		assertEquals(6, IAPHandlerEgame.getInstance().iapInfo.getJSONArray("propList").length());
		assertTrue(IAPHandlerEgame.getInstance().isOpenUrl);
		// With the server down, isOpenUrl turns false and the same six-item list is used.
		server.stop();
		egameInit("/props");
		assertFalse(IAPHandlerEgame.getInstance().isOpenUrl);
		assertEquals(6, IAPHandlerEgame.getInstance().iapInfo.getJSONArray("propList").length());
		server.start();
	}

	@Test
	public void egamePurchasePaysByCarrierAndReportsTheUserId() throws Exception {
		egameInit("/props");
		WYDPurchase purchase = new WYDPurchase(activity);
		purchase.startPurchase("{\"OrderSerial\":\"123-x\",\"money\":\"6\"}");
		// With no payment succeeding yet, the delegate gets "egameFeeFailed -1"; the fee call gets
		// 123, the serial before its dash.
		assertEquals("[failed egameFeeFailed -1]", results.toString());
		assertEquals("pay 6 123", EgameFee.payments.get(0));
		EgameFee.setPaidForTest(true);
		// On a SIM that maps to OPERATOR_UNICOM the fee call becomes payBySms; with no SIM it was
		// pay.
		setSim("46001");
		purchase.startPurchase("{\"OrderSerial\":\"123-x\",\"money\":\"6\"}");
		assertEquals("paid 123", results.get(1));
		assertEquals("payBySms 6 123", EgameFee.payments.get(1));

		// The game asks again from its delegate while the first purchase is being paid: refused.
		ASynPassport.delegate = new ASynPassport() {
			@Override
			public void onCompleteTransaction(String transactionId) {
				results.add("paid " + transactionId);
				// This runs inside onCompleteTransaction, before the outer startPurchase has
				// returned.
				purchase.startPurchase("{\"OrderSerial\":\"125-x\",\"money\":\"6\"}");
			}
			@Override
			public void onProductPurchaseFailed(String reason) { results.add("failed " + reason); }
		};
		purchase.startPurchase("{\"OrderSerial\":\"124-x\",\"money\":\"6\"}");
		assertEquals("paid 124", results.get(2));
		// With no money field, no payment or result is added, so both counts stay at three.
		purchase.startPurchase("{\"OrderSerial\":\"126-x\"}");
		assertEquals(3, EgameFee.payments.size());
		assertEquals(3, results.size());
	}

	@Test
	public void productScreenShowsPricesBuysAndCloses() throws Exception {
		egameInit("/props");
		IAPHandlerEgame.getInstance().ShowMoneySelectActivity();
		// ShowMoneySelectActivity only starts the screen, so the test builds
		// BuyMoneySelectActivity itself to drive it.
		assertEquals(BuyMoneySelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		BuyMoneySelectActivity screen = Robolectric.buildActivity(BuyMoneySelectActivity.class).setup().get();
		assertEquals("本次购买将从话费中扣除", ((TextView) screen.findViewById(R.id.textViewMoneySelect1)).getText().toString());
		screen.findViewById(R.id.cm_wyd_sdk_ButtonBuyMoneySelect1).performClick();
		// Buying before choosing a product shows a toast and pays nothing; the first payment
		// recorded later is the real buy.
		assertEquals("请选择商品!", ShadowToast.getTextOfLatestToast());
		Button first = (Button) screen.findViewById(R.id.cm_wyd_sdk_button9);
		assertEquals("60金币", first.getText().toString());
		// button9 shows the first product, and it is also the first Button found under the content
		// view.
		assertEquals(first, Host.find(screen.findViewById(android.R.id.content), Button.class).get(0));
		((Button) screen.findViewById(R.id.cm_wyd_sdk_button8)).performClick();
		// Pressing button8 selects a product whose text shows its coins and its price of 12.0;
		// buying it pays 12, using userId 42 as the order id.
		assertEquals("130金币需消费12.0元人民币", ((TextView) screen.findViewById(R.id.textViewMoneySelect2)).getText().toString());
		EgameFee.setPaidForTest(true);
		IAPHandlerEgame.userId = 42;
		screen.findViewById(R.id.cm_wyd_sdk_ButtonBuyMoneySelect1).performClick();
		assertEquals("payBySms 12 42", EgameFee.payments.get(0));
		assertEquals("[paid 42]", results.toString());
		// A successful buy finishes the screen; on a fresh screen, the return button finishes it
		// too.
		assertTrue(screen.isFinishing());

		BuyMoneySelectActivity again = Robolectric.buildActivity(BuyMoneySelectActivity.class).setup().get();
		again.findViewById(R.id.btnreturn).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void productScreenCapsAtNineAndSaysWhenTheListFailed() throws Exception {
		for (int i = 0; i < 9; i++) {
			// Adding nine server products makes the list longer than button1 to button9, and
			// button1 ends up with extra5.
			server.props.add(new Object[] {"2" + i, "extra" + i, 100});
		}
		egameInit("/props");
		BuyMoneySelectActivity screen = Robolectric.buildActivity(BuyMoneySelectActivity.class).setup().get();
		assertEquals("extra5", ((Button) screen.findViewById(R.id.cm_wyd_sdk_button1)).getText().toString());

		// With isOpenUrl false, the screen opens with a failure toast instead of prices.
		IAPHandlerEgame.getInstance().isOpenUrl = false;
		Robolectric.buildActivity(BuyMoneySelectActivity.class).setup();
		assertEquals("获取商品列表失败,请稍后再试!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uniShopPostsTheOrderThenPaysAndReports() throws Exception {
		com.privelix.passport.impl.UniShop.WYDPurchase purchase = new com.privelix.passport.impl.UniShop.WYDPurchase(activity);
		purchase.initSDK("{\"appid\":\"app1\",\"cpCode\":\"cp\",\"cpid\":\"id\",\"CallbackUrl\":\"http://127.0.0.1:9/cb\"}");
		assertEquals("app1", Utils.getInstances().appId);
		String order = "{\"OrderSerial\":\"77\",\"money\":\"6\",\"vacCode\":\"v1\",\"propName\":\"p\",\"playerId\":\"pl\"}";
		purchase.startPurchase(order);
		Utils.getInstances().setResultForTest(Utils.RESULT_PAID);
		purchase.startPurchase(order);
		Utils.getInstances().setResultForTest(Utils.RESULT_CANCELLED);
		purchase.startPurchase(order);
		// Each call posts the order, then pays according to the result set on Utils: failed gives
		// -31, paid reports 3, cancelled gives -32.
		assertEquals("[failed -31, paid 3, failed -32]", results.toString());
		// The body starts with serial 77 padded with zeros to 24 digits, and money "6" is sent as
		// payfee "600", which is 100 times the amount.
		assertTrue(server.orders.get(0), server.orders.get(0).startsWith("000000000000000000000077 {") && server.orders.get(0).contains("\"payfee\":\"600\""));

		server.stop();
		// With the server down the post fails, and the purchase stops: neither Utils nor the
		// delegate hears of it.
		purchase.startPurchase(order);
		assertEquals(3, Utils.getInstances().payments.size());
		assertEquals(3, results.size());
		server.start();
	}

	@Test
	public void multiPurchaseBuildsUniShopAndRoutesByCarrierAndMoney() throws Exception {
		WYDMultiPurchase multi = new WYDMultiPurchase(activity);
		multi.initSDK("{\"Unicom\":{\"init\":\"false\",\"Purchase\":{\"appid\":\"app1\"}}}");
		// With "init" set to "false" no Unicom handler is built; with "true" and a SIM that maps
		// to 3, it is built and m_cardType stores 3.
		assertNull(multi.m_PPUnicomHandler);
		setSim("46001");
		multi.initSDK("{\"Unicom\":{\"init\":\"true\",\"Purchase\":{\"appid\":\"app1\"}}}");
		assertNotNull(multi.m_PPUnicomHandler);
		assertEquals(Integer.valueOf(3), multi.m_cardType);

		multi.startPurchase("{\"OrderSerial\":\"1\",\"money\":\"30\",\"vacCode\":\"v1\"}");
		// On this SIM, 30 goes to SMS and 31 to the third-party route, so the cut-off lies between
		// 30 and 31.
		assertTrue(Utils.getInstances().showSms && !Utils.getInstances().showThird);
		multi.startPurchase("{\"OrderSerial\":\"2\",\"money\":\"31\",\"vacCode\":\"v1\"}");
		assertTrue(!Utils.getInstances().showSms && Utils.getInstances().showThird);
		multi.startPurchase("{\"OrderSerial\":\"3\",\"money\":\"6\",\"vacCode\":\"v1\"}");
		setSim("46000");
		multi.startPurchase("{\"OrderSerial\":\"4\",\"money\":\"6\",\"vacCode\":\"v1\"}");
		// On a SIM that maps to OPERATOR_MOBILE, even 6 goes third-party; every route still posts
		// its order, four in all.
		assertTrue(!Utils.getInstances().showSms && Utils.getInstances().showThird);
		assertEquals(4, server.orders.size());
		assertEquals("[failed -31, failed -31, failed -31, failed -31]", results.toString());
	}

	@Test
	public void checkOperatorReadsTheSimCarrier() {
		String[] sims = {"46001", "46003", "46000", "", "310260"};
		// The expected values are OPERATOR_UNICOM 3, OPERATOR_TELECOM 1, OPERATOR_MOBILE 2, and 0
		// for an empty or foreign code.
		int[] carriers = {3, 1, 2, 0, 0};
		for (int i = 0; i < sims.length; i++) {
			setSim(sims[i]);
			assertEquals(sims[i], carriers[i], WZChannelUtils.checkOperator());
		}
	}
}
