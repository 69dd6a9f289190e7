/*
 * Nothing is sent anywhere, unlike Umeng's agent: each call only appends one record, and onResume,
 * onPause and onKillProcess also set session. All state is static and no method here clears
 * records, so it holds every call made in the process.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Replacement for the game analytics agent, which no registry serves: it keeps the session state
 * and, in the order told, every call with its values in records ("name value value …"), where a
 * test can read them. With debug mode on it also logs each.
 */
public class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	/** none, resumed, paused or killed. */
	public static String session = "none";
	public static boolean debugMode = false;
	public static final List<String> records = new ArrayList<String>();

	private static void record(Object... values) {
		StringBuilder line = new StringBuilder();
		for (Object value : values) {
			line.append(line.length() == 0 ? "" : " ").append(value);
		}
		records.add(line.toString());
		if (debugMode) {
			Log.d(TAG, line.toString());
		}
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
		record("setDebugMode", debug);
	}

	public static void init(Context ctx) {
		record("init");
	}

	public static void onResume(Context ctx) {
		session = "resumed";
		record("onResume");
	}

	public static void onPause(Context ctx) {
		session = "paused";
		record("onPause");
	}

	public static void onKillProcess(Context ctx) {
		session = "killed";
		record("onKillProcess");
	}

	public static void setPlayerLevel(String level) {
		record("setPlayerLevel", level);
	}

	public static void setPlayerInfo(String userId, int age, int sex, String platform) {
		record("setPlayerInfo", userId, age, sex, platform);
	}

	public static void startLevel(String level) {
		record("startLevel", level);
	}

	public static void failLevel(String level) {
		record("failLevel", level);
	}

	public static void finishLevel(String level) {
		record("finishLevel", level);
	}

	public static void setTraceSleepTime(boolean trace) {
		record("setTraceSleepTime", trace);
	}

	public static void pay(double cash, double coin, int source) {
		record("pay", cash, coin, source);
	}

	public static void pay(double cash, String item, int amount, double price, int source) {
		record("pay", cash, item, amount, price, source);
	}

	public static void buy(String item, int amount, double price) {
		record("buy", item, amount, price);
	}

	public static void use(String item, int amount, double price) {
		record("use", item, amount, price);
	}

	public static void bonus(double coin, int source) {
		record("bonus", coin, source);
	}

	public static void bonus(String item, int amount, double price, int source) {
		record("bonus", item, amount, price, source);
	}

	public static void setAutoLocation(boolean auto) {
		record("setAutoLocation", auto);
	}

	public static void setSessionContinueMillis(long millis) {
		record("setSessionContinueMillis", millis);
	}

	public static void openActivityDurationTrack(boolean track) {
		record("openActivityDurationTrack", track);
	}

	public static void reportError(Context ctx, String error) {
		record("reportError", error);
	}

	public static void onEvent(Context ctx, String eventId, HashMap<String, String> map) {
		record("onEvent", eventId, map);
	}

	public static void onEventBegin(Context ctx, String eventId, String label) {
		record("onEventBegin", eventId, label);
	}

	public static void onEventEnd(Context ctx, String eventId, String label) {
		record("onEventEnd", eventId, label);
	}

	public static void onEventDuration(Context ctx, String eventId, long duration) {
		record("onEventDuration", eventId, duration);
	}

	public static void onEventDuration(Context ctx, String eventId, HashMap<String, String> map, long duration) {
		// The copy into a TreeMap makes the record list the keys in sorted order, unlike the
		// HashMap text in onEvent's record.
		record("onEventDuration", eventId, new TreeMap<String, String>(map), duration);
	}

	public static void onPageStart(String page) {
		record("onPageStart", page);
	}

	public static void onPageEnd(String page) {
		record("onPageEnd", page);
	}
}
