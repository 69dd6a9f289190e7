/*
 * Base Activity that calls c_2 on resume and on the user leave hint, and marks every activity it
 * launches.
 */
package com.fentenix.ui;

import android.app.Activity;
import android.content.Intent;

import com.fentenix.c.a.c_2;

public class FenteNixBaseActivity extends Activity {
	
	@Override
	protected void onResume() {
		super.onResume();
		c_2.d();
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		c_2.c();
	}
	
	@Override
	public void startActivity(Intent intent) {
		// The flag keeps Android from calling onUserLeaveHint for launches made by this activity,
		// so c_2.c() runs only when the user leaves.
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requestCode);
	}
}
