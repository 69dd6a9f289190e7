package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's side of the JNI bridge: the stand-in library WYDEngine records here
 * each native call it receives, as "name(arguments)", in the order received.
 */
public final class EngineCalls {
	public static final List<String> calls = new ArrayList<String>();

	public static synchronized void record(String call) {
		calls.add(call);
	}

	public static synchronized boolean received(String call) {
		return calls.contains(call);
	}
}
