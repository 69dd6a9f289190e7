package cn.egame.terminal.egameforonlinegame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the e-game carrier billing SDK (a billing service, not rebuilt here). Every payment
 * answers failed (unpaid) unless a test's own call to setPaidForTest has set paid; a price under
 * 1 or no activity also fails. Each payment asked for is kept in payments.
 */
public class EgameFee {
	public static final int ERROR_UNPAID = -1;
	public static final int ERROR_BAD_REQUEST = -2;

	public static final List<String> payments = new ArrayList<String>();
	private static boolean paid = false;
	private static int orders = 0;

	/** Only tests call this. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public static void pay(Activity activity, int price, String userId, EgameFeeResultListener listener) {
		answer("pay", activity, price, userId, listener);
	}

	public static void payBySms(Activity activity, int price, String userId, boolean showDialog, EgameFeeResultListener listener) {
		answer("payBySms", activity, price, userId, listener);
	}

	private static void answer(String how, Activity activity, int price, String userId, EgameFeeResultListener listener) {
		payments.add(how + " " + price + " " + userId);
		if (activity == null || price < 1) {
			listener.egameFeeFailed(ERROR_BAD_REQUEST);
		} else if (paid) {
			orders++;
			listener.egameFeeSucceed(userId + "-" + orders, price, Integer.toHexString((userId + orders).hashCode()));
		} else {
			listener.egameFeeFailed(ERROR_UNPAID);
		}
	}
}
