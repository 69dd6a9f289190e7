package com.elmetia.core;

import android.app.Activity;
import android.view.View;

import com.elmetia.l.s;

/**
 * Stand-in for an outside SDK's host interface: what its core asks of the activity.
 */
public interface g {
	Activity getActivity();

	int b();

	void setKTPane(View view);

	s a(int index);

	f c();
}
