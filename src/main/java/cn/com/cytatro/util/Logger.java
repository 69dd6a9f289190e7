package cn.com.cytatro.util;

import android.util.Log;

import cn.com.cytatro.core.SdkManager;

/**
 * @Type Logger
 * @Desc logs only when the SDK was started debuggable
 */
public class Logger {
	public static void log(String tag, String message) {
		if (SdkManager.getInstance().isDebug()) {
			Log.d(tag, message);
		}
	}
}
