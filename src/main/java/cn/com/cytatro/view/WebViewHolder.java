package cn.com.cytatro.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * @Type WebViewHolder
 * @Desc WebView 辅助容器: the layer over the wall where the page's full-screen view goes
 */
public class WebViewHolder {
	public FrameLayout container;
	private final Context context;

	public WebViewHolder(Context context, WebView webView) {
		this.context = context;
	}

	/**
	 * Empty and hidden until the page asks for a full-screen view.
	 */
	public void init() {
		container = new FrameLayout(context);
		container.setBackgroundColor(Color.BLACK);
		container.setVisibility(View.GONE);
	}
}
