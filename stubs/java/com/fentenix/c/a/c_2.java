package com.fentenix.c.a;

/**
 * Stand-in for an outside pay SDK's session: it keeps whether the pay screens are in front.
 */
public class c_2 {
	public static boolean inFront = false;

	public static void c() {
		inFront = false;
	}

	public static void d() {
		inFront = true;
	}
}
