package cn.com.cytatro.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.com.cytatro.callback.ShowBoxCallBack;

/**
 * @Type SdkManager
 * @Desc SDK 状态: the app key, channel and debug flag from initSdk, and the showing box
 */
public class SdkManager {
	/**
	 * The reward server's address, e.g. "http://127.0.0.1:8480"; requests go to its paths.
	 */
	public static String serverUrl = "";

	private static SdkManager instance = null;

	private String appKey = null;
	private String channel = "";
	private boolean debug = false;
	private boolean lbsEnabled = true;

	private String token = "";
	private String showingSlotId = null;
	private ShowBoxCallBack showingCallBack = null;

	public static SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public void init(String appKey, String channel, boolean debug) {
		this.appKey = appKey;
		this.channel = channel == null ? "" : channel;
		this.debug = debug;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannel() {
		return channel;
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * The token the reward server gave for the showing box's user; empty before it answers.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setShowing(String slotId, ShowBoxCallBack callBack) {
		showingSlotId = slotId;
		showingCallBack = callBack;
	}

	/**
	 * Tells the showing box's callback that the box with this slot id has closed.
	 */
	public void notifyClosed(Context context, String slotId, boolean closed, String extra) {
		if (closed && showingCallBack != null && slotId != null && slotId.equals(showingSlotId)) {
			showingCallBack.onCloseBox();
		}
	}

	/**
	 * Forgets the showing box; the app key, channel and debug flag stay.
	 */
	public void reset() {
		token = "";
		showingSlotId = null;
		showingCallBack = null;
	}

	public void closeLBS() {
		lbsEnabled = false;
	}

	/**
	 * "latitude,longitude" of the last known network location, or null when there is none or
	 * closeLBS has stopped reporting it.
	 */
	public String getLocation(Context context) {
		if (!lbsEnabled || context == null) {
			return null;
		}
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			return location == null ? null : location.getLatitude() + "," + location.getLongitude();
		} catch (SecurityException e) {
			return null;
		}
	}
}
