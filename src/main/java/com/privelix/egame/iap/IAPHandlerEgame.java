/*
 * Fetches the in-app product list and starts carrier payments through the EgameFee SDK, reporting
 * each outcome to ASynPassport.delegate. InitSDK records the calling activity as both the current
 * and the main activity, stores the list URL and posts MSG_LOAD to myHandler, whose handler calls
 * loadProductInfo to download the list through HttpGetJSON into iapInfo. Payments go through the
 * static purchase or payBySms. Both read the static userId, which the caller must set beforehand,
 * and both pass activityMain, so InitSDK must have run first. Success calls onCompleteTransaction
 * with the user id, and failure or cancel calls onProductPurchaseFailed.
 */
package com.privelix.egame.iap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.egame.terminal.egameforonlinegame.EgameFee;
import cn.egame.terminal.egameforonlinegame.EgameFeeResultListener;

import com.privelix.passport.ASynPassport;
import com.privelix.passport.impl.EGame.WYDPurchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wyd.android.utils.WZChannelUtils;

public class IAPHandlerEgame {
	private static IAPHandlerEgame instance = null;

	private IAPHandlerEgame() {
	}

	/**
	 * Creates the single instance on the first call, without locking.
	 */
	public static IAPHandlerEgame getInstance() {
		if (instance == null) {
			instance = new IAPHandlerEgame();
		}
		return instance;
	}

	/**
	 * activity is the context for the dialog and the product screen, and SetContext can switch it.
	 * activityMain is fixed by InitSDK and is what the payment calls hand to EgameFee.
	 */
	public static Activity activity = null;
	public static Activity activityMain = null;

	/**
	 * Records only whether the last HTTP fetch returned without throwing, so it stays true even
	 * when the response lacked propList and the built-in list was used.
	 */
	public boolean isOpenUrl = true;

	public ProgressDialog processDia;

	public Intent intent;
	
	
	public int index;

	public JSONObject iapInfo = null;
	public JSONObject iapInfo2 = null;
	public JSONArray jsonArray;
	public JSONObject jsonObj;
	
	public static int userId;
	public static String notifyurl ;

	public static final int SDK_DATA_REQ = 1000;

	public String urlStr;

	public void SetContext(Object pActivity) {
		activity = ((Activity) pActivity);
	}

	public void GoBackToMainContext() {
		activity = activityMain;
	}

	public Activity GetContext() {
		return this.activity;
	}

	protected static final int MSG_LOAD = 0;

	/**
	 * A null or empty URL skips loading, which leaves iapInfo null. Otherwise the load is posted
	 * rather than called, so it runs when myHandler's thread next handles messages, after InitSDK
	 * returns.
	 */
	public void InitSDK(final Object pActivity, String urlStr) {
		SetContext(pActivity);
		this.activityMain = activity;
		Log.e("JF", "ZZZ: InitSDK 1" + urlStr);
		this.urlStr = urlStr;
		if (urlStr == null || urlStr.equals("")) {
			Log.i("InitSDK", "url is empty");
		} else {
			Message msg = new Message();
			msg.what = MSG_LOAD;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Handler() with no Looper binds to the Looper of the thread that creates this instance, so
	 * loadProductInfo, with its dialog and network call, runs on that thread.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD:
				loadProductInfo();
				break;
			}
		}
	};

	/**
	 * Does nothing once iapInfo is set, so repeated loads fetch only until one succeeds. The
	 * dialog is cancelled as soon as the synchronous HttpGetJSON returns.
	 */
	public void loadProductInfo() {
		if (iapInfo == null) {
			showProcessDia();
			try {
				HttpGetJSON();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cancelProcessDia();
		}
	}

	/**
	 * A non-null response that parses and contains propList is used. A null response, which means
	 * the fetch threw, or a response without propList falls back to iapInfoStrLocal.
	 */
	public void HttpGetJSON() throws JSONException {
		String iapInfoStr = null;
		String iapInfoStrHttp = null;
		Log.e("JF", "ZZZ: HttpGetJSON() 1");

		// 商品列表获取失败时使用的本地数据
		String iapInfoStrLocal = "{"
				+ "\"propList\":["
				+ "{\"amount\":1,\"consumeCode\":\"3\",\"denomination\":500,\"name\":\"50金币\",\"price\":500,\"remark\":\"购买后获得50金币\",\"reservedFiled\":\"\",\"status\":1},"
				+ "{\"amount\":1,\"consumeCode\":\"6\",\"denomination\":2000,\"name\":\"220金币\",\"price\":2000,\"remark\":\"购买后获得220金币\",\"reservedFiled\":\"\",\"status\":1},"
				+ "{\"amount\":1,\"consumeCode\":\"5\",\"denomination\":1500,\"name\":\"165金币\",\"price\":1500,\"remark\":\"购买后获得165金币\",\"reservedFiled\":\"\",\"status\":1},"
				+ "{\"amount\":1,\"consumeCode\":\"4\",\"denomination\":1000,\"name\":\"100金币\",\"price\":1000,\"remark\":\"购买后获得100金币\",\"reservedFiled\":\"\",\"status\":1},"
				+ "{\"amount\":1,\"consumeCode\":\"2\",\"denomination\":200,\"name\":\"20金币\",\"price\":200,\"remark\":\"购买后获得20金币\",\"reservedFiled\":\"\",\"status\":1},"
				+ "{\"amount\":1,\"consumeCode\":\"1\",\"denomination\":100,\"name\":\"10金币\",\"price\":100,\"remark\":\"购买后获得10金币\",\"reservedFiled\":\"\",\"status\":1}"
				+ "],"
				+ "\"GameId\":\"com.privelix.pethero.egame\",\"GameName\":\"萌宠爱消除\",\"CompanyName\":\"Example Games Co.\",\"ServicesPhone\":\"00000000000\",\"PayExplain\":\"\",\"CPID\":\"CPID_PLACEHOLDER\",\"CPServiceID\":\"CPSERVICEID_PLACEHOLDER\",\"Result\":true}"
				+ "";

		Log.e("JF", "ZZZ: HttpGetJSON() 2");
		HTTPRequest httpRequest = new HTTPRequest();
		Log.e("JF", "ZZZ: HttpGetJSON() 3.1: " + urlStr);
		try {
			iapInfoStrHttp = httpRequest.httpRequestString(urlStr);
			Log.i("iapInfo", "iapInfo$$$$$" + iapInfoStrHttp);
			isOpenUrl = true;
		} catch (Exception e1) {

			e1.printStackTrace();
			Log.e("JF", "ZZZ: 打开商品列表url失败!");
			isOpenUrl = false;
		}

		// A body that is not valid JSON throws at the parse below and jumps to the catch, which
		// skips the local fallback. iapInfo then stays null, and a later loadProductInfo tries
		// again.
		try {
			if (iapInfoStrHttp != null) {
				// 去掉 BOM
				iapInfoStrHttp = iapInfoStrHttp.startsWith("\uFEFF") ? iapInfoStrHttp
						.substring(1) : iapInfoStrHttp;
				JSONObject json = new JSONObject(iapInfoStrHttp);
				if (json.has("propList")) {
					iapInfoStr = iapInfoStrHttp;
				}
			}

			if (iapInfoStr == null) {
				iapInfoStr = iapInfoStrLocal;
			}
			iapInfo = new JSONObject(iapInfoStr);
		} catch (Exception e1) {

			e1.printStackTrace();
			Log.e("JF", "ZZZ: 获取商品列表失败!");
		}
	}

	/**
	 * Starts from the current activity, not activityMain. FLAG_ACTIVITY_CLEAR_TOP brings an
	 * existing instance in the task to the top and closes activities above it, so no second
	 * instance is stacked.
	 */
	public void ShowMoneySelectActivity() {
		Log.e("JF", "IAPHandlerChinaMobile activity :" + activity);
		intent = new Intent(activity, BuyMoneySelectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Each call replaces processDia with a new dialog. cancelProcessDia relies on this having run
	 * first.
	 */
	public void showProcessDia() {
		processDia = new ProgressDialog(activity);
		processDia.setMessage("内容读取中...");
		processDia.setIndeterminate(true);
		processDia.setCancelable(true);
		processDia.show();
	}

	public void cancelProcessDia() {
		processDia.cancel();
	}

	/**
	 * Divides the JSON price by 100 with integer division, so 500 pays 5 and 150 pays 1. Bad JSON
	 * leaves price at 0, and payment still starts. On success the listener reports the static
	 * userId, not orderId, and every callback does nothing while delegate is null.
	 */
	public static void purchase(String payInfo) {
		int payPoint = 0;int quantity = 0;int price = 0;
		try {
			JSONObject payJson = new JSONObject(payInfo);
			price = payJson.getInt("price")/100;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		EgameFee.payBySms(activityMain, price, userId + "", true,
				new EgameFeeResultListener() {
					@Override
					public void egameFeeSucceed(String orderId, int price,
							String randomKey) {
						Log.i("test", "egameFeeSucceed");
						if (ASynPassport.delegate != null) {
							Log.i("test", "egameFeeSucceed .. userId" + userId);
							ASynPassport.delegate.onCompleteTransaction(userId+"");
						}
					}

					@Override
					public void egameFeeFailed(int errorCode) {
						Log.i("test", "egameFeeFailed");
						if (ASynPassport.delegate != null) {
							Log.i("test", "egameFeeFailed");
							ASynPassport.delegate.onProductPurchaseFailed("egameFeeFailed "+errorCode);
						}
					}

					@Override
					public void egameFeeCancel() {
						Log.i("test", "egameFeeCancel");
						if (ASynPassport.delegate != null) {
							Log.i("test", "egameFeeCancel");
							ASynPassport.delegate.onProductPurchaseFailed("egameFeeCancel ");
						}
					}
				});
		
		
		Log.i("egame purchase", "waresid----->" + payPoint);
		Log.i("egame purchase", "quantity----->" + quantity);
		Log.i("egame purchase", "price----->" + price);
		Log.i("egame purchase", "userId---->" + userId);
	}

	// SDK充值
	public static void payBySms(String payInfo) {
		// Unlike purchase, money is passed unscaled, so money 5 pays 5. A missing or non-integer
		// money leaves price at 0.
		int price = 0;
		try {
			JSONObject payJson = new JSONObject(payInfo);
			price = payJson.getInt("money");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// An unidentified carrier goes through EgameFee.pay, and any known operator goes through
		// EgameFee.payBySms. Both listeners report outcomes the same way as purchase.
		int ret = WZChannelUtils.checkOperator();
		if (ret == WZChannelUtils.OPERATOR_UNKNOWN) {
			EgameFee.pay(activityMain, price, userId+"",
					new EgameFeeResultListener() {
						@Override
						public void egameFeeSucceed(String orderId, int price,
								String randomKey) {
							Log.i("test", "egameFeeSucceed");
							if (ASynPassport.delegate != null) {
								Log.i("test", "egameFeeSucceed .. userId" + userId);
								ASynPassport.delegate.onCompleteTransaction(userId+"");
							}
						}

						@Override
						public void egameFeeFailed(int errorCode) {
							Log.i("test", "egameFeeFailed");
							if (ASynPassport.delegate != null) {
								Log.i("test", "egameFeeFailed");
								ASynPassport.delegate.onProductPurchaseFailed("egameFeeFailed "+errorCode);
							}
						}

						@Override
						public void egameFeeCancel() {
							Log.i("test", "egameFeeCancel");
							if (ASynPassport.delegate != null) {
								Log.i("test", "egameFeeCancel");
								ASynPassport.delegate.onProductPurchaseFailed("egameFeeCancel ");
							}
						}
					});
		} else {
			EgameFee.payBySms(activityMain, price, userId+"", true,
					new EgameFeeResultListener() {
						@Override
						public void egameFeeSucceed(String orderId, int price,
								String randomKey) {
							Log.i("test", "egameFeeSucceed");
							if (ASynPassport.delegate != null) {
								Log.i("test", "egameFeeSucceed .. userId" + userId);
								ASynPassport.delegate.onCompleteTransaction(userId+"");
							}
						}

						@Override
						public void egameFeeFailed(int errorCode) {
							Log.i("test", "egameFeeFailed");
							if (ASynPassport.delegate != null) {
								Log.i("test", "egameFeeFailed");
								ASynPassport.delegate.onProductPurchaseFailed("egameFeeFailed "+errorCode);
							}
						}

						@Override
						public void egameFeeCancel() {
							Log.i("test", "egameFeeCancel");
							if (ASynPassport.delegate != null) {
								Log.i("test", "egameFeeCancel");
								ASynPassport.delegate.onProductPurchaseFailed("egameFeeCancel ");
							}
						}
					});
		}
		// Releases the lock taken in WYDPurchase.startPurchase right after the EgameFee call
		// returns, independent of the listener callbacks.
		WYDPurchase.isLock = false;
		Log.i("egame purchase", "price----->" + price);
		Log.i("egame purchase", "userId---->" + userId);
	}
}
