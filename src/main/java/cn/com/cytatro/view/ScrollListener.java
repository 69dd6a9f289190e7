package cn.com.cytatro.view;

/**
 * @Type ScrollListener
 * @Desc ScrollWebView 的滚动回调
 */
public interface ScrollListener {
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
