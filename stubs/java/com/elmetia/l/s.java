package com.elmetia.l;

import android.view.View;

/**
 * Stand-in for an outside SDK's pane: its tab index and view.
 */
public class s {
	public final int index;
	public final View view;

	public s(int index, View view) {
		this.index = index;
		this.view = view;
	}
}
