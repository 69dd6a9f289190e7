/*
 * Runs the engine's own handling first through super, then passes each Android lifecycle callback
 * of the game's Cocos2d-x activity on to WydDelegateManager; finish is the one that notifies
 * before calling super. onCreate registers the activity with four wyd classes before the delegate
 * manager's onCreate runs.
 */
package wyd.example;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;
import wyd.android.ui.WZSinaWeibo;
import wyd.android.ui.WZWebView;
import wyd.android.utils.WZChannelUtils;

/**
 * The game's activity, as the host: it hands itself to the wyd classes and forwards its lifecycle
 * to every registered extender.
 */
public class GameActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is set on these classes before WydDelegateManager.onCreate, so it is
		// already in place when that call runs.
		WydExtenderBase.setActivity(this);
		WZWebView.setActivity(this);
		WZSinaWeibo.setActivity(this);
		WZChannelUtils.setActivity(this);
		WydDelegateManager.onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		WydDelegateManager.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WydDelegateManager.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WydDelegateManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WydDelegateManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WydDelegateManager.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WydDelegateManager.onDestroy();
	}

	@Override
	public void finish() {
		// The order is the reverse of the other callbacks: the delegates hear of the finish before
		// the activity itself finishes.
		WydDelegateManager.onFinish();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WydDelegateManager.onActivityResult(requestCode, resultCode, data);
	}
}
