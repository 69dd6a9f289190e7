/*
 * Sends the host activity's lifecycle events to delegates kept in one static list that lasts as
 * long as the process. addDelegate must run before the first event a delegate needs, because
 * earlier events are not replayed. Nothing removes or dedupes entries, so a delegate added twice
 * gets every event twice.
 */
package wyd.adapter;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The host activity calls these from its own lifecycle methods; each event reaches every
 * registered delegate in the order they were added.
 */
public class WydDelegateManager {
	/**
	 * Static, so registrations outlive the activity that made them; no method here ever empties
	 * the list.
	 */
	private static final ArrayList<WydDelegateBase> m_delegates = new ArrayList<WydDelegateBase>();

	public static void addDelegate(WydDelegateBase delegate) {
		m_delegates.add(delegate);
	}

	/**
	 * If a callback calls addDelegate, the list changes during the for-each loop, and the loop
	 * throws ConcurrentModificationException.
	 */
	public static void onCreate() {
		for (WydDelegateBase delegate : m_delegates) delegate.onCreate();
	}

	public static void onRestart() {
		for (WydDelegateBase delegate : m_delegates) delegate.onRestart();
	}

	public static void onStart() {
		for (WydDelegateBase delegate : m_delegates) delegate.onStart();
	}

	public static void onResume() {
		for (WydDelegateBase delegate : m_delegates) delegate.onResume();
	}

	public static void onPause() {
		for (WydDelegateBase delegate : m_delegates) delegate.onPause();
	}

	public static void onStop() {
		for (WydDelegateBase delegate : m_delegates) delegate.onStop();
	}

	public static void onDestroy() {
		for (WydDelegateBase delegate : m_delegates) delegate.onDestroy();
	}

	public static void onFinish() {
		for (WydDelegateBase delegate : m_delegates) delegate.onFinish();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (WydDelegateBase delegate : m_delegates) delegate.onActivityResult(requestCode, resultCode, data);
	}
}
