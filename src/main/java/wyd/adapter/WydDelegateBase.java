package wyd.adapter;

import android.content.Intent;

/**
 * The host activity's lifecycle, as WydDelegateManager hands it to each registered delegate.
 */
public interface WydDelegateBase {
	void onCreate();
	void onRestart();
	void onStart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	void onFinish();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
