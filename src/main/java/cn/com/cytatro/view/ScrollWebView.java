package cn.com.cytatro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * @Type ScrollWebView
 * @Desc WebView 滚动监听
 */
public class ScrollWebView extends WebView
{
    /**
     * Receives every scroll offset change passed through onScrollChanged.
     */
    public ScrollListener scrollListener;

    public ScrollWebView(Context context)
    {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(ScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwards each change with the new offsets (l, t) first and the old offsets (oldl, oldt)
        // after, once a listener is set.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l,t,oldl,oldt);
        }
    }
}
