package com.elmetia.p;

/**
 * Stand-in for an outside SDK's pane owner: a_2 is closed (a) and told of detach (d).
 */
public class e {
	public interface a_2 {
		void a();

		void d();
	}
}
