/*
 * Hosts an Activity that hands each lifecycle step, the back key and activity results to one core
 * object built in its constructor, passing itself so the core can call back through the interface
 * methods below. Every override except onBackPressed calls the Activity superclass before
 * forwarding.
 */
package com.elmetia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.elmetia.core.f;
import com.elmetia.core.g;
import com.elmetia.l.s;
import com.elmetia.p.e;

@SuppressLint("NewApi")
public class ElmeTiaActivity extends Activity implements g, e.a_2 {
	private int tabIndex ;
	private f core;
	public ElmeTiaActivity()
	{
		f.h(this);
		core = new f();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		core.a(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		core.a(savedInstanceState, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		core.c(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		core.d(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		core.a(newConfig, this);
	}
	
	@Override
	public void onBackPressed() {
		// The superclass is not called, so the default back handling does not run here; finishing
		// is done by a().
		core.e(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		core.f(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		core.a(requestCode, resultCode, data, this);
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public void a() {
		finish();
	}
	
	@Override
	public void d() {}
	
	/**
	 * tabIndex is never assigned in this class, so this returns 0.
	 */
	@Override
	public int b() {
		return tabIndex;
	}

	@Override
	public void setKTPane(View view) {
		setContentView(view);
	}
	
	@Override
	public s a(int index) {
		return core.a(index);
	}
	
	@Override
	public f c() {
		return core;
	}

	
}
