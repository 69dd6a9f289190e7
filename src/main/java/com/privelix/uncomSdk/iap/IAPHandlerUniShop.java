/*
 * Drives a billing purchase through the dcLoader Utils library from JSON strings. InitSDK stores
 * the activity and configuration values in static fields and initialises Utils. startPurchase then
 * reads the order from its own JSON and registers it with a server by a form POST; only when the
 * server answers with exactly "success" does it start the Utils payment. The payment callback
 * reports the outcome to ASynPassport.delegate as a completed transaction or a failure code. All
 * state is static, so values persist across calls and the single instance only scopes the methods.
 */
package com.privelix.uncomSdk.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;
import com.privelix.passport.ASynPassport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPHandlerUniShop {
	protected static final int MSG_LOAD = 0;
	/**
	 * Configuration filled by InitSDK; a key missing from its JSON leaves the earlier value in
	 * place.
	 */
	public static String m_CallbackUrl = "";
	public static String m_keys = "";
	public static String m_company = "";
	public static String m_cpCode = "";
	public static String m_appid = "";
	public static String m_cpId = "";
	public static String m_gamename = "";
	public static String m_phone = "";
	public static String m_mac = "";
	public static String m_imei = "";
	/**
	 * Set by startPurchase and read later by getJsonData and the payment callback.
	 */
	public static String m_playerId = "";
	public static String m_orderSerialNum = "";
	public static String m_postDataUrl = "http://pay2.example/pay/woStorePostData"; // 订单添加地址

	private static IAPHandlerUniShop m_instance = null;
	public static Activity activity = null; // 上下文
	public static boolean isShowThird = true; // 是否显示第三方支付
	public static boolean isShowSms = true; // 是否显示短信

	public ProgressDialog processDia = null;

	private IAPHandlerUniShop() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static IAPHandlerUniShop getInstance() {
		if (m_instance == null) {
			m_instance = new IAPHandlerUniShop();
		}
		return m_instance;
	}

	public void InitSDK(Object contextObject, String message) {
		// Runs first so activity is set even if the JSON below fails to parse; an argument that is
		// not an Activity throws ClassCastException.
		SetContext(contextObject);
		try {
			JSONObject jo = new JSONObject(message);
			if (jo.has("CallbackUrl"))
				m_CallbackUrl = jo.getString("CallbackUrl");
			if (jo.has("keys"))
				m_keys = jo.getString("keys");
			if (jo.has("company"))
				m_company = jo.getString("company");
			if (jo.has("cpCode"))
				m_cpCode = jo.getString("cpCode");
			if (jo.has("appid"))
				m_appid = jo.getString("appid");
			if (jo.has("cpid"))
				m_cpId = jo.getString("cpid");
			if (jo.has("gamename"))
				m_gamename = jo.getString("gamename");
			if (jo.has("phone"))
				m_phone = jo.getString("phone");
			if (jo.has("mac"))
				m_mac = jo.getString("mac");
			if (jo.has("imei"))
				m_imei = jo.getString("imei");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, with whatever values the fields then hold; the listener
		// only shows and logs the init result.
		Utils.getInstances().init(activity, m_appid, m_cpCode, m_cpId, m_company, m_phone, m_gamename, new PayResultListener());
	}

	public void startPurchase(String i) {
		String playerId = "";
		String feeName = "";
		String vacCode = "";
		String cpCode = "";
		String moneyStr = "";
		int money = 0;
		String orderid = "";

		try {
			JSONObject jo = new JSONObject(i);
			if (jo.has("playerId")){
				playerId = jo.getString("playerId");
				m_playerId = playerId;
			}
			if (jo.has("propName"))
				feeName = jo.getString("propName");
			if (jo.has("vacCode"))
				vacCode = jo.getString("vacCode");
			if (jo.has("customCode"))
				cpCode = jo.getString("customCode");
			if (jo.has("money")){
				moneyStr = jo.getString("money");
				// A non-numeric money value throws NumberFormatException, which the JSONException
				// handler does not catch, so the purchase stops here.
				money = Integer.parseInt(moneyStr);
			}
			if (jo.has("OrderSerial")){
				orderid = jo.getString("OrderSerial");
				m_orderSerialNum = orderid;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 设置参数
		Utils.getInstances().setBaseInfo(activity, isShowSms, isShowThird, m_CallbackUrl);

		Log.i("test for orderId", "**********test for orderId" + orderid);

		// Left-pads the id with zeros to 24 characters: "12345" gives a 29-character string, and
		// substring(5) leaves 19 zeros followed by 12345. An id longer than 24 characters keeps
		// only its last 24.
		orderid = ("000000000000000000000000" + orderid).substring(orderid.length());

		// The payment starts only when the order was registered; otherwise the method returns
		// without any delegate callback.
		if (postData(orderid, getJsonData(feeName, money, m_appid, vacCode))) { // 订单添加
			Utils.getInstances().pay(activity, vacCode, cpCode, feeName, moneyStr, orderid, playerId, Utils.VacMode.single, new Utils.UnipayPayResultListener() {
				@Override
				public void PayResult(String pProductCode, int resultFlag, int flag, String flag2) { // 回调函数
					Toast.makeText(activity, flag2, Toast.LENGTH_SHORT).show();
					Log.i("test", "mCallback_____PayResult" + flag2);
					// Codes 1 success, 2 failure and 3 cancel map to delegate calls, and any other
					// value only shows the toast and logs.
					switch (resultFlag) {
					case 1: // 成功
						Log.i("test", "pay success" + flag2);
						Log.i("orderId", "orderId:" + m_orderSerialNum);
						// A success whose message contains the unknown-result text is reported as
						// failure -31 instead.
						if (flag2.indexOf("未知支付结果") != -1){
							Log.i("test", "pay failed" + flag2);
							ASynPassport.delegate.onProductPurchaseFailed("-31");
						}
						else
							ASynPassport.delegate.onCompleteTransaction("3");
						break;
					case 3: // 取消
						Log.i("test", "pay cancel" + flag2);
						ASynPassport.delegate.onProductPurchaseFailed("-32");
						break;
					case 2: // 失败
						Log.i("test", "pay failed" + flag2);
						ASynPassport.delegate.onProductPurchaseFailed("-31");
						break;
					}
				}
			});
		}
	}

	public class PayResultListener implements Utils.UnipayPayResultListener {
		@Override
		public void PayResult(String resultcode, int flag, int winFlag, String errorInfo) {
			Toast.makeText(activity, "InitSDK++++flag=" + flag + ";code=" + resultcode + ";error=" + errorInfo, Toast.LENGTH_LONG).show();
			Log.i("test", "InitSDK____PayResult" + errorInfo);
		}
	}

	/**
	 * Blocks on the HTTP call in the calling thread and returns true only when the status is 200
	 * and the body is exactly "success". Any other status leaves the body empty, and an exception
	 * shows a network failure toast, so both give false.
	 */
	private static boolean postData(String orderid, String param) {
		String iapInfoStr = "";

		try {

			HttpPost httpRequest = new HttpPost(m_postDataUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("orderid", orderid));
			params.add(new BasicNameValuePair("param", param));

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			System.out.println(httpRequest.getParams());
			System.out.println(httpRequest.getEntity().getContent().toString());

			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest); // 获取响应对象

			if (httpResponse.getStatusLine().getStatusCode() == 200) { // 判断是否响应成功

				iapInfoStr = EntityUtils.toString(httpResponse.getEntity()); // 获取响应信息

			}

		} catch (Exception e) {

			e.printStackTrace();

			Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
		}

		Log.e("--dev--iapInfoStr", iapInfoStr);
		return "success".equals(iapInfoStr);
	}

	/**
	 * payfee is money times 100 as a string, so 6 becomes "600"; the device and player fields come
	 * from the static values.
	 */
	private static String getJsonData(String feename, int money, String appid, String vacCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("feename", feename);
			json.put("payfee", String.valueOf(money * 100));
			json.put("macaddress", m_mac);
			json.put("imei", m_imei);
			json.put("playerId", m_playerId);
			json.put("appId", appid);
			json.put("serviceId", vacCode);
		} catch (JSONException e) {
			Log.e("--dev--getJsonData", "getJsonData exception!!!!");
			e.printStackTrace();
		}
		return json.toString();
	}

	// 设置上下文
	public void SetContext(Object contextObject) {
		activity = (Activity) contextObject;
	}

	public Activity GetContext() {
		return activity;
	}

	public void showProcessDia() {
		processDia = new ProgressDialog(activity);
		processDia.setMessage("内容读取中...");
		processDia.setIndeterminate(true);
		processDia.setCancelable(true);
		processDia.show();
	}

	public void cancelProcessDia() {
		// Requires showProcessDia to have run, since processDia is null until then.
		processDia.cancel();
	}

	// 支付过程中出错弹出的框
	public void showNormalDia() {
		// Shows a one-button notice that the phone-bill payment failed; the button only closes the
		// dialog.
		AlertDialog.Builder normalDia = new AlertDialog.Builder(IAPHandlerUniShop.getInstance().GetContext());
		normalDia.setMessage("对不起,你的话费支付失败,\n请即时核实话费余额。");
		normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		normalDia.create().show();
	}
}
