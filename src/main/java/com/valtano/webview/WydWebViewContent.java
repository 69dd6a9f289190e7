package com.valtano.webview;

import android.content.Context;

/**
 * What WydWebView reads from the engine's request: the activity showing the page and the url.
 */
public class WydWebViewContent {
	public Class<?> cls;
	public Context context;
	public String url;
}
