package com.valtano.webview;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Started as a service when WydWebView is created; built with an activity and a url, show() puts
 * a web view with that url over the activity, which the back key takes away again.
 */
public class WydWebViewUtils extends Service {
	private Activity m_activity;
	private String m_url;

	public WydWebViewUtils() {
	}

	public WydWebViewUtils(Activity activity, String url) {
		m_activity = activity;
		m_url = url;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void show() {
		WebView webView = new WebView(m_activity) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
					return super.dispatchKeyEvent(event);
				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					((ViewGroup) getParent()).removeView(this);
				}
				return true;
			}
		};
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this same view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(m_url);
		m_activity.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.requestFocus();
	}
}
