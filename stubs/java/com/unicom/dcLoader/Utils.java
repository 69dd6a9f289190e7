package com.unicom.dcLoader;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unicom carrier billing SDK (a billing service, not rebuilt here). init keeps
 * the app's details; pay answers failed (2) unless a test's own call to setResultForTest has set
 * paid (1) or cancelled (3). A payment before init, or without a vac code or an order id, fails.
 */
public class Utils {
	public enum VacMode {
		single, sub
	}

	public interface UnipayPayResultListener {
		void PayResult(String productCode, int resultFlag, int flag, String message);
	}

	public static final int RESULT_PAID = 1;
	public static final int RESULT_FAILED = 2;
	public static final int RESULT_CANCELLED = 3;

	private static Utils instance = null;

	public final List<String> payments = new ArrayList<String>();
	public String appId = null;
	public boolean showSms = true;
	public boolean showThird = true;
	public String callbackUrl = null;
	private int result = RESULT_FAILED;

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	/** Only tests call this. */
	public void setResultForTest(int resultFlag) {
		result = resultFlag;
	}

	public void init(Activity activity, String appId, String cpCode, String cpId, String company, String phone, String gameName, UnipayPayResultListener listener) {
		boolean ok = activity != null && appId != null && appId.length() > 0;
		this.appId = ok ? appId : null;
		listener.PayResult(appId, ok ? RESULT_PAID : RESULT_FAILED, 0, ok ? "init ok" : "init failed: no app id");
	}

	public void setBaseInfo(Activity activity, boolean showSms, boolean showThird, String callbackUrl) {
		this.showSms = showSms;
		this.showThird = showThird;
		this.callbackUrl = callbackUrl;
	}

	public void pay(Activity activity, String vacCode, String cpCode, String feeName, String money, String orderId, String playerId, VacMode mode, UnipayPayResultListener listener) {
		payments.add(vacCode + " " + money + " " + orderId);
		int answer = appId == null || vacCode == null || vacCode.length() == 0 || orderId == null || orderId.length() == 0 ? RESULT_FAILED : result;
		String message = answer == RESULT_PAID ? "支付成功" : answer == RESULT_CANCELLED ? "支付取消" : "支付失败";
		listener.PayResult(vacCode, answer, 0, message);
	}
}
