package com.elmetia.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elmetia.l.s;
import com.elmetia.p.e;

/**
 * Stand-in for an outside SDK's core behind ElmeTiaActivity: it builds the activity's pane, keeps
 * the lifecycle state it is told, and closes the activity on back.
 */
public class f {
	public static g host;
	public String state = "new";
	private s pane;

	public static void h(g activity) {
		host = activity;
	}

	public void a(Bundle savedInstanceState, g activity) {
		state = "created";
		TextView view = new TextView(activity.getActivity());
		view.setText("ElmeTia");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0x20, 0x40, 0x80));
		pane = new s(activity.b(), view);
		activity.setKTPane(view);
	}

	public void a(g activity) {
		state = "started";
	}

	public void c(g activity) {
		state = "resumed";
	}

	public void d(g activity) {
		state = "paused";
	}

	public void a(Configuration newConfig, g activity) {
	}

	public void e(g activity) {
		((e.a_2) activity).a();
	}

	public void f(g activity) {
		state = "destroyed";
	}

	public void a(int requestCode, int resultCode, Intent data, g activity) {
	}

	public s a(int index) {
		return pane != null && pane.index == index ? pane : null;
	}
}
