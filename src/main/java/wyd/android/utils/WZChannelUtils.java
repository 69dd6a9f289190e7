/*
 * Turns the SIM's operator code into one of the four OPERATOR_ constants, using the activity
 * stored by setActivity. Call setActivity first; until then every check returns OPERATOR_UNKNOWN.
 */
package wyd.android.utils;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class WZChannelUtils {
	public static final int OPERATOR_UNKNOWN = 0;
	public static final int OPERATOR_TELECOM = 1;
	public static final int OPERATOR_MOBILE = 2;
	public static final int OPERATOR_UNICOM = 3;

	private static Activity m_activity = null;

	public static void setActivity(Activity activity) {
		m_activity = activity;
	}

	/**
	 * The SIM's carrier from its MCC+MNC; 0 without an activity, a SIM or a known Chinese carrier.
	 */
	public static int checkOperator() {
		if (m_activity == null) {
			return OPERATOR_UNKNOWN;
		}
		TelephonyManager tm = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty code or a foreign one, such as "" or "310260" in the tests, matches no list
		// below and falls through to OPERATOR_UNKNOWN.
		String operator = tm == null ? null : tm.getSimOperator();
		if (operator == null) {
			return OPERATOR_UNKNOWN;
		}
		// Only exact, whole-string matches count: "46001" gives 3, but a longer code that starts
		// with it gives 0.
		if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
			return OPERATOR_UNICOM;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return OPERATOR_TELECOM;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007") || operator.equals("46008")) {
			return OPERATOR_MOBILE;
		}
		return OPERATOR_UNKNOWN;
	}
}
