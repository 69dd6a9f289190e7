package cn.com.cytatro.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * @Type DeviceInfo
 * @Desc 设备信息
 */
public class DeviceInfo {
	/**
	 * The platform code sent to the reward server: 1 is Android.
	 */
	public static final int PLATFORM_ANDROID = 1;

	private static DeviceInfo instance = null;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	public static int getPlatform() {
		return PLATFORM_ANDROID;
	}

	/**
	 * 1 for portrait, 2 for landscape, as Configuration.orientation.
	 */
	public int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public boolean isLandscape(Context context) {
		return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
	}
}
