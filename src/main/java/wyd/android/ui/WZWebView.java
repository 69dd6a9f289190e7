/*
 * Shows one centered WebView above the current Activity, with an optional close button made from
 * an asset image, on behalf of native engine code. setActivity must run first, because it builds
 * the two layouts and the Handler that every public call posts to. The open methods compute sizes
 * on the caller's thread. They then queue a load message followed by MSG_ADD_TO_ACTIVITY, so the
 * web view exists and is loading before its container is attached. Page finish, load errors and
 * closing are reported back through the native callbacks. All state is static and shared by every
 * call.
 */
package wyd.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;

public class WZWebView
{
	/**
	 * The open web view, or null when none is open; initWebView replaces it and removeWebView
	 * clears it.
	 */
	static WebView m_webView;
	static Activity m_activity;
	static Handler m_handler;
	static Timer m_timer;

    static{
        // The native callbacks below resolve against this library, which loads when the class is
        // first initialized, before any of them can be called.
        System.loadLibrary("WYDEngine");
    }

	/**
	 * Size and margins of the container inside the Activity's content view, set by
	 * initFrameLayout; the web view and button sizes are derived from its width.
	 */
	private static FrameLayout.LayoutParams m_layoutParams;
	/**
	 * Centered size of m_contentLayout inside the container, equal to the container's own width
	 * and height.
	 */
	private static RelativeLayout.LayoutParams m_rootLayoutParams;

	/**
	 * Outer layout added to the Activity; it holds m_contentLayout and the close button, which is
	 * pinned to its top-right corner.
	 */
	private static RelativeLayout m_containerLayout;
	/**
	 * Holds only the web view, centered inside the container.
	 */
	private static RelativeLayout m_contentLayout;
	private static ImageButton m_closeButton;

	/**
	 * Asset name of the close-button image, set by the open methods before they post; null or
	 * empty means no button is shown.
	 */
	private static String  m_closeImage = null;
	private static final int MSG_LOAD_URL = 1;
	private static final int MSG_LOAD_DATA = 2;
	private static final int MSG_ADD_TO_ACTIVITY = 3;
	private static final int MSG_CLOSE = 4;
	private static final int MSG_VISIBLE = 5;

	private static final int TIME_OUT_MS = 120000;
	
	public static void setActivity(Activity activity) {
		m_activity = activity;
		m_containerLayout = new RelativeLayout(m_activity);
		m_contentLayout   = new RelativeLayout(m_activity);

		// The Handler binds to the looper of the thread that calls setActivity, and every case
		// below touches views, which Android allows only on the UI thread.
		m_handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch( msg.what )
				{
				case MSG_LOAD_URL:
				{
					// A fresh web view and button are built for each load, so the previous page
					// and its view are not reused.
					initWebView();
					removeCloseButton();
					initCloseButton(m_closeImage);

					m_webView.loadUrl((String) msg.obj);
				}
				break;
				case MSG_LOAD_DATA:
				{
					initWebView();
					removeCloseButton();
					initCloseButton(m_closeImage);

					// An empty file removes the web view, so nothing loads; the
					// MSG_ADD_TO_ACTIVITY that follows still attaches the empty container.
					String content = getFileContent((String)msg.obj);
					System.out.printf("java: content=%s \n", content);
					if (content.length() > 0) {
						m_webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
					}
					else
					{
						removeWebView();
					}
				}
				break;
				case MSG_ADD_TO_ACTIVITY:
				{
			    	// A view can have only one parent, so both layouts are detached before being
			    	// added again; otherwise a second open would throw IllegalStateException from
			    	// addView.
			    	if(m_contentLayout.getParent() != null)
				    {
				    	((ViewGroup)m_contentLayout.getParent()).removeView(m_contentLayout);
				    }
					m_containerLayout.addView(m_contentLayout);
				    
					if(m_containerLayout.getParent() != null)
				    {
					    ((ViewGroup)m_containerLayout.getParent()).removeView(m_containerLayout);
				    }
					m_activity.addContentView(m_containerLayout, m_layoutParams);
					// Recreating the button after m_contentLayout is added puts it later in the
					// container's child order, so it draws above the web view.
					removeCloseButton();
					initCloseButton(m_closeImage);
					
					System.out.printf("m_layoutParams.y=%d \n", m_layoutParams.topMargin );
				}
				break;
				case MSG_CLOSE:
				{
					// Any timer is stopped first, then the views are torn down, and native code is
					// told last, once nothing is on screen; the container and content layouts stay
					// attached until the next open re-adds them.
					if( m_timer != null )
					{
						m_timer.cancel();
						m_timer.purge();
						m_timer = null;
					}
					removeWebView();
					removeCloseButton();
					didCloseWebView();
				}
				break;
				case MSG_VISIBLE:
					{
						// INVISIBLE hides the views but keeps their layout space; the null checks
						// make this a no-op when nothing is open.
						Boolean visible = (Boolean)msg.obj;
						if( m_webView != null )
						{
							if( visible )
							{
								System.out.println("webview set visible true");
								m_webView.setVisibility(View.VISIBLE);
							}
							else
							{
								System.out.println("webview set visible false");
								m_webView.setVisibility(View.INVISIBLE);
							}
						}
						if( m_closeButton != null )
						{
							if( visible )
							{
								m_closeButton.setVisibility(View.VISIBLE);
							}
							else
							{
								m_closeButton.setVisibility(View.INVISIBLE);
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

    private static void removeWebView()
    {
        // Only a web view that still has a parent is destroyed and nulled; one without a parent is
        // left in the field, and initWebView then reuses it.
        if( m_webView != null && m_webView.getParent() != null )
        {
    		((ViewGroup)m_webView.getParent()).removeView(m_webView);

	        // 清理webview
	    	m_webView.clearView();
	    	m_webView.destroy();
			m_webView = null;
        }
        
    }
 	
    private static void removeCloseButton()
    {
        // Same rule as removeWebView: the button is dropped only while it is attached to a parent.
        if( m_closeButton != null && m_closeButton.getParent() != null )
        {
    		((ViewGroup)m_closeButton.getParent()).removeView(m_closeButton);
	    	m_closeButton.destroyDrawingCache();
			m_closeButton = null;
        }
        
    }
    
	@SuppressLint("SetJavaScriptEnabled")
	private static void initWebView()
    {
		removeWebView();
		if( m_webView == null )
		{
			m_webView = new WebView(m_activity)
			{
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event)
				{
					// 屏蔽返回键
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						// Returning true consumes Back, so the Activity never receives it; other
						// keys keep the default handling.
						return true;
					}
					else
					{
						return super.onKeyDown(keyCode, event);
					}
				}
			};

			m_webView.getSettings().setSupportZoom(true); // 缩放
			m_webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 插件
			m_webView.getSettings().setJavaScriptEnabled(true); // 使能Js
			m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // js自动弹窗
			m_webView.setWebChromeClient(new WebChromeClient());
			m_webView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link loads inside this same view instead of being handed to another
					// app.
					view.loadUrl(url);
					return true;
				}
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// Only the description text reaches native code; the error code and failing
					// URL are not passed on.
					didFailLoadWebWithErrorMessage(description);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Fires for each finished page, including pages reached by following links.
					didFinishLoadWeb();
				}
			});

			m_contentLayout.setLayoutParams(m_rootLayoutParams);

			// Both axes shrink by 10% of the layout width: a 440×340 layout gives a 396×296 web
			// view, centered.
			RelativeLayout.LayoutParams layoutWebView = new RelativeLayout.LayoutParams(m_layoutParams.width-(int)(m_layoutParams.width*0.1), m_layoutParams.height-(int)(m_layoutParams.width*0.1));
			layoutWebView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
			layoutWebView.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
			
			m_webView.setLayoutParams(layoutWebView);
			if( m_webView.getParent() != null )
			{
				((ViewGroup)m_webView.getParent()).removeView(m_webView);
			}
			m_contentLayout.addView(m_webView);

		}
		
    }
	
    // 传入的 x、y 不使用，WebView 在屏幕中居中；宽度的 10% 作为关闭按钮的边距
    private static void initFrameLayout( int x, int y, int width, int height )
	{
		 m_layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT );

		m_layoutParams.leftMargin = x = 0;
		m_layoutParams.topMargin = y = 0;
		System.out.printf("x=%d, y=%d, width=%d, height=%d \n", x, y, width , height );
		
		m_layoutParams.leftMargin = x;
		m_layoutParams.topMargin = y;
		// Both axes grow by 10% of the width: 400×300 becomes 440×340, and the root params use the
		// same size.
		m_layoutParams.width = width + (int)(width*0.1);
		m_layoutParams.height = height + (int)(width*0.1);
		
		m_rootLayoutParams = new RelativeLayout.LayoutParams( width + (int)(width*0.1), height + (int)(width*0.1) );
		m_rootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
		m_rootLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
		 
		int srcWidth = 0;
		int srcHeight = 0;
		int fixLeft = 0;
		int fixTop = 0;
			
		Display display = m_activity.getWindowManager().getDefaultDisplay();
		srcWidth = display.getWidth();
		srcHeight = display.getHeight();
		System.out.printf( "srcWidth=%d, srcHeight=%d \n", srcWidth, srcHeight );
		
		if( srcWidth + fixLeft - width > 0 )
		{
			x = srcWidth + fixLeft - width ;
		}
		
		if( srcHeight + fixTop - height > 0 )
		{
			y = srcHeight + fixTop - height ;
		}
		
		// Worked example on an 800×480 display with width 400 and height 300: left
		// (800−440)/2=180, top (480−340)/2=70, right 800−180−400=220, bottom 480−70−300=110.
		int mLeft = (int)((srcWidth - (width + (int)(width*0.1)))*0.5);
		int mTop = (int)((srcHeight - (height + (int)(width*0.1)))*0.5);
		int mRight = (srcWidth - mLeft) - width;
		int mBottom = (srcHeight - mTop) - height;
		m_layoutParams.setMargins(mLeft , mTop, mRight, mBottom);
		
		System.out.printf( "mLeft=%d, mTop=%d, mRight=%d, mBottom=%d \n", mLeft, mTop, mRight, mBottom );

		// Each margin is half of 10% of the width; a width of 400 gives 20 on every side.
		m_rootLayoutParams.setMargins( (int)(width*0.1*0.5), (int)(width*0.1*0.5), (int)(width*0.1*0.5), (int)(width*0.1*0.5));
	}
    
    private static void initCloseButton( String inImageName )
    {
		// Every call starts with no button, and a null or empty name leaves it that way.
		removeCloseButton();

    	if( inImageName != null && inImageName.length() > 0 )
    	{
			if( m_closeButton == null )
			{
	    		m_closeButton = new ImageButton(m_activity);
			}
			
			AssetManager am = m_activity.getAssets();
			try{
				InputStream in = am.open(inImageName);
				Bitmap bmp = BitmapFactory.decodeStream(in);//读取图片流
				in.close();

				// 按钮宽度为布局宽度的 10%
				double btnWidth = m_layoutParams.width*0.1;
				// The button is 10% of the layout width: at width 440 it is 44 px, so an
				// 88-px-wide image is scaled by 0.5 on both axes.
				double  scale = btnWidth / bmp.getWidth();   
				  
				Matrix matrix = new Matrix();   
				matrix.postScale((float)scale, (float)scale);   

				Bitmap  resizedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);  
				m_closeButton.setImageBitmap(resizedBmp);
				m_closeButton.setPadding(0, 0, 0, 0);
				// Setting the background alpha to 0 hides the default button frame, leaving only
				// the bitmap.
				m_closeButton.getBackground().setAlpha(0);
				
				// 关闭按钮位于右上角
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams( resizedBmp.getWidth(), resizedBmp.getHeight());
                lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );

				m_closeButton.setLayoutParams(lp2);

				if( m_closeButton.getParent() != null )
				{
					((ViewGroup)m_closeButton.getParent()).removeView(m_closeButton);
				}
				m_containerLayout.addView(m_closeButton);
	    		
	    		// A click goes through closeWebView, the same queued close path that native
	    		// callers use.
	    		m_closeButton.setOnClickListener(new View.OnClickListener(){// 关闭
	    			@Override
	    			public void onClick(View v){
							closeWebView();
	    			}
	    		});
			}catch(IOException  e){
				// If the asset fails to open or decode, the error is printed and the button is
				// never added to the container.
				e.printStackTrace();

			}
		}
    }
    
    /**
     *
     * 请求打开 WebView。
     *
     * @param x 未使用，WebView 居中显示。
     * @param y 未使用，WebView 居中显示。
     * @param width WebView的宽度。
     * @param height WebView的高度。
     * @param url 要在 WebView 中加载的资源的地址。
     * @param imageName 用作 close 按钮的 assets 中的图片名。
     */
    public static void openWebWithNetUrl( int x, int y, int width, int height, String url, String imageName ){
    	System.out.print("java: openWebWithNetUrl \n");
		System.out.printf("java: url=%s \n", url);
					
		// The layout params and image name are set synchronously before posting, because the
		// handler cases read m_layoutParams, m_rootLayoutParams and m_closeImage.
		initFrameLayout(x, y, width, height);
		m_closeImage = imageName;

		Message msg = new Message();
		msg.what = MSG_LOAD_URL;
		msg.obj = url;
		// Both messages go to the same Handler and run in the order they were sent, so the web
		// view is built before the container is attached.
		m_handler.sendMessage(msg);
		m_handler.sendEmptyMessage(MSG_ADD_TO_ACTIVITY);
    }
    
    /**
    *
    * 从 assets 中的本地文件加载到 WebView。
    *
    * @param x 未使用，WebView 居中显示。
    * @param y 未使用，WebView 居中显示。
    * @param width WebView 的宽度。
    * @param height WebView 的高度。
    * @param name assets 中 HTML 文件的名称。
    * @param imageName 用作 close 按钮的 assets 中的图片名。
    */
    public static void openWebWithLocalFile(int x, int y, int width, int height, String name, String imageName ) {
    	System.out.print("java: openWebWithLocalFile \n");
    	System.out.printf("java: filename=%s \n", name);

		// Same sequence as openWebWithNetUrl, except that the HTML is read from assets on the
		// handler thread.
		initFrameLayout(x, y, width, height);
		m_closeImage = imageName;

		Message msg = new Message();
		msg.what = MSG_LOAD_DATA;
		msg.obj = name;
		m_handler.sendMessage(msg);
		m_handler.sendEmptyMessage(MSG_ADD_TO_ACTIVITY);
    }
    
    /**
    * Closes web view and its active objects and resources.
    */
    public static void closeWebView() {
		System.out.print("java: closeWebView \n");
		// Posting instead of tearing down directly lets this method be called from any thread.
		Message msg = new Message();
		msg.what = MSG_CLOSE;
		m_handler.sendMessage(msg);
    }
     
    /**
    *
    * 用于设置 WebView 的可视性。
    *
    * @param visible 如果设置为 true，则 WebView 可见，否则设置为 false 时， WebView 则不可见。
    */
    public static void setVisible(boolean visible) {
		System.out.print("java: setVisible \n");
    	Message msg = new Message();
		msg.what = MSG_VISIBLE;
		// The boolean is boxed so it can travel in msg.obj; MSG_VISIBLE unboxes it again.
		msg.obj = Boolean.valueOf(visible);
		m_handler.sendMessage(msg);
    }

	private static String getFileContent(String path) {
		AssetManager am = m_activity.getAssets();
		InputStream in;
		try {
			in = am.open(path);//读取文本流
		} catch (IOException  e1) {
			e1.printStackTrace();
			// If the file cannot be opened, the exception's message is returned as the content.
			return e1.getMessage();
		}
		StringBuffer sb = new StringBuffer();
	    BufferedReader br;
	    try {       
	  	    br = new BufferedReader(new InputStreamReader(in));  
	  	   // Each line gets a '\n' appended, so any non-empty result ends in a newline, and an
	  	   // empty file yields "".
	  	   while (true) {  
	           String readline = br.readLine();//读取一行
	           if (readline == null) break;  
	           sb.append(readline);  
	           sb.append('\n'); 
	       }  
	  	   
	  	   br.close();//关闭流
	    } catch (IOException  e) {}  
		return sb.toString();
	}

     /**
     *
     * WebView 关闭时调用。
     */
     public static native void didCloseWebView();
 
     /**
     *
     * 加载 URL 失败后调用回调函数。
     *
     * @param errorMessage 失败信息描述。
     */
     public static native void didFailLoadWebWithErrorMessage(String errorMessage);
 
     /**
     *
     * 成功加载 URL 完成后调用。
     */
     public static native void didFinishLoadWeb();

}
