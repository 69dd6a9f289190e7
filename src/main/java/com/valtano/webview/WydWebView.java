/*
 * Opens a web page in a WydWebViewUtils view when asked with a JSON string. The constructor
 * registers this object with WydDelegateManager and starts WydWebViewUtils as a service on the
 * superclass activity, and the lifecycle callbacks it then receives do nothing. createWebViewUrl
 * moves the work to the main thread, where the url is read from the JSON and the view is built and
 * shown.
 */
package com.valtano.webview;

import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import wyd.adapter.WydDelegateBase;
import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;
import wyd.thirdparty.cytatro.WydCytatroMainThreadRunnable;

public class WydWebView extends WydExtenderBase implements WydDelegateBase{
	private final String TAG = getClass().getName();
	public WydWebView(long cppCallBack) {
		super(cppCallBack);
		WydDelegateManager.addDelegate(this);
		Intent intent = new Intent(m_activity, WydWebViewUtils.class);
		m_activity.startService(intent);
	}
	@Override
	public void onCreate() {
	}
	@Override
	public void onRestart() {
	}
	@Override
	public void onStart() {
	}
	@Override
	public void onResume() {
	}
	@Override
	public void onPause() {
	}
	@Override
	public void onStop() {
	}
	@Override
	public void onDestroy() {
	}
	@Override
	public void onFinish() {
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public String getVersion() {
		return "1.0.0";
	}
	public void createWebViewUrl(final String json) {
		Log.e(TAG, "createNotification");
		// The JSON travels in the runnable and is read back as m_arg on the main thread, where the
		// view is created.
		runOnMainThread(new WydCytatroMainThreadRunnable(json) {
			@Override
			public void run() {
				_createWebViewUrl(m_arg);
			}
		});
	}
    private void _createWebViewUrl(String json){
        Log.e(TAG, json);
        WydWebViewContent wydWebViewContent= new WydWebViewContent();
		try {
			JSONObject result = new JSONObject(json);
		
	        wydWebViewContent.cls = m_activity.getClass();
	        wydWebViewContent.context = m_activity;
			wydWebViewContent.url=result.getString("url");
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		// If the JSON lacks url or fails to parse, url is left unset and the view is still built
		// and shown.
		Log.e(TAG, wydWebViewContent.url);
		WydWebViewUtils wydWebViewUtils=new WydWebViewUtils(m_activity,wydWebViewContent.url);
		Log.e(TAG, wydWebViewContent.url);
		wydWebViewUtils.show();
		Log.e(TAG, wydWebViewContent.url);
    }
}
