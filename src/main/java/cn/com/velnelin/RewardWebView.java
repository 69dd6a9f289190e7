/*
 * Builds a modal panel that shows reward pages in one shared WebView, with an optional row of tabs
 * and a "•••" dropdown menu. A caller first invokes show, which sizes the panel from ThemeConfig
 * and builds the view tree and the popup. Then showWithTabs splits the supplied list into tabs
 * (tab_type 1) and menu entries, builds the tab labels and loads the first tab. Tab clicks and
 * menu picks both pass their URL through buildUrl before loading it. The static nested listeners
 * keep a back reference to the panel to reach its package-private fields, and release tears the
 * panel down and notifies SdkManager.
 */
package cn.com.velnelin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cytatro.core.SdkManager;
import cn.com.cytatro.callback.ShowBoxCallBack;
import cn.com.cytatro.util.DeviceInfo;
import cn.com.cytatro.util.DensityUtil;
import cn.com.cytatro.util.Logger;
import cn.com.cytatro.util.NetworkUtil;
import cn.com.cytatro.util.ResourceLoader;
import cn.com.cytatro.view.OverlayHelper;
import cn.com.cytatro.view.WebViewHolder;
import cn.com.velnelin.config.ThemeConfig;
import cn.com.velnelin.model.RewardTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 奖励积分互动界面实现类(支持单列表和Tab形式切换)。
 * 
 */
public class RewardWebView extends RelativeLayout{
	public RewardWebView(Context context) {
		super(context);
		// The context is kept because every child view, DensityUtil conversion and network check
		// made later uses it.
		this.context = context;
	}

	public RewardWebView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 更新Tab选项颜色值
	 */
	private void updateTabColors(View tabTag){
		// Highlights the clicked label and resets every other label, matching by view identity
		// rather than by text. Alpha is stored as a percentage, so 50 gives 50*255/100 = 127 after
		// integer division.
		TextView v = (TextView)tabTag;
		for(int i =0; i<tabViews.length;i++){
			if(v.equals(tabViews[i])){
				tabViews[i].setTextColor(Color.argb(ThemeConfig.selectedTextColor[3]*255/100, ThemeConfig.selectedTextColor[0], ThemeConfig.selectedTextColor[1],ThemeConfig.selectedTextColor[2]));
			}else{
				tabViews[i].setTextColor(Color.argb(ThemeConfig.normalTextColor[3]*255/100, ThemeConfig.normalTextColor[0], ThemeConfig.normalTextColor[1],ThemeConfig.normalTextColor[2]));
			}
		}
	}
	
	/**
	 * 点击Tab切换时切换显示链接
	 * 
	 */
	private void switchTab(View tabTag,List tabList){
		TextView v = (TextView)tabTag;
		// The clicked label's text is the lookup key into tabList, so the label text must equal
		// the entry's tab_name.
		String lab = v.getText().toString();
		for(int i =0; i<tabList.size();i++){
			// No break follows, so two tabs with the same tab_name each trigger a load.
			if(lab.equals(((Map)tabList.get(i)).get("tab_name"))){
				String url = (String) ((Map)tabList.get(i)).get("url");
				if(!NetworkUtil.isConnected(context)){
					// When offline an empty HTML document is loaded instead of the URL, which
					// blanks the page rather than leaving the previous tab's content.
					webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				}else{
					webView.loadUrl(buildUrl(url));
				}
			}
		}
	}

	/**
	 * 通过接口返回的List来构建奖励积分回应式界面的Tab
	 * 
	 * @param tabLayout
	 *            tab布局对象
	 */
	private void buildTabs(LinearLayout tabLayout) {
		// tabViews and tabParams are sized to tabList, so index i of each array matches entry i of
		// tabList. selectTab relies on this when it walks all tabs.
		int length = tabList.size();
		tabViews = new TextView[length];
		tabParams = new LinearLayout.LayoutParams[length];
		for (int i = 0; i < tabList.size(); i++) {
			tabViews[i] = new TextView(context);
			// Only the first tab starts highlighted, because showWithTabs loads tab 0 first.
			if(i == 0){
			  tabViews[i].setTextColor(Color.argb(ThemeConfig.selectedTextColor[3]*255/100, ThemeConfig.selectedTextColor[0], ThemeConfig.selectedTextColor[1],ThemeConfig.selectedTextColor[2]));
			}else{
			  tabViews[i].setTextColor(Color.argb(ThemeConfig.normalTextColor[3]*255/100, ThemeConfig.normalTextColor[0], ThemeConfig.normalTextColor[1],ThemeConfig.normalTextColor[2]));
			}
			tabViews[i].setSingleLine();
			tabViews[i].setGravity(Gravity.CENTER);
			tabViews[i].setTextSize(DensityUtil.spToPx(context, 8));
			tabViews[i].setText((String) ((Map) tabList.get(i)).get("tab_name"));
			// Each label gets its own listener, which holds only the panel reference. The clicked
			// view tells which tab was hit.
			tabViews[i].setOnClickListener(new TabClickListener(this));

			// The LinearLayout params are built from RelativeLayout params to copy an 80dp by 35dp
			// size.
			tabParams[i] = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 80), DensityUtil.dpToPx(context, 35)));
			tabViews[i].setPadding(0, 0, 0, 5);
			tabLayout.addView(tabViews[i], tabParams[i]);
			
		}
	}

	/**
	 * 奖励积分互动中Tab与menuItem进行分离处理
	 * 
	 * @param list
	 *            接口返回的List
	 */
	private void splitTabs(List list) {
		// Both lists are rebuilt on each call, so a second call replaces the previous tabs and
		// menu entries rather than adding to them.
		tabList = new ArrayList();
		menuList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			// tab_type is read through toString then parsed, so it may arrive as a String or a
			// number. A non-numeric value throws NumberFormatException.
			final int type = Integer.parseInt(((Map) list.get(i)).get("tab_type").toString());
			// 根据tab_type（1=主标签，其它=子标签)进行分离
			if (type == 1) {
				tabList.add((Map) list.get(i));
			} else {
				menuList.add((Map) list.get(i));
			}
		}
	}

	/**
	 * 判断SDK的显示模式（全屏、默认、自定义）
	 */
	private void resolveShowMode() {
		
		//当程序开发者未定义宽高时，全屏显示
		if (customWidth == 0 && customHeight == 0){
			// Both sizes at zero means the host set no size, so the panel fills the screen.
			showMode = ShowMode.SHOW_FULL_SCREEN;
		} else {
			// 获得Activity中的屏幕尺寸
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			
			//程序开发者定义的宽高尺寸符合规范
			if(customWidth>0 && customWidth<screenWidth && customHeight>0 &&customHeight<screenHeight){
				showMode = ShowMode.SHOW_CUSTOM;
			}else{
				//程序开发者定义的宽高尺寸不符合规范
				showMode = ShowMode.SHOW_DEFAULT;
		    }
		 } 
	}

	/**
	 * 首次初始化界面布局
	 */
	private void initViews() {
		
		//设置背景色
		this.setBackgroundColor(Color.parseColor("#80858175"));
		
		// rootFrame is the outer container. It holds the sized content and, on top of it, the
		// WebViewHolder container.
		rootFrame = new FrameLayout(context);
		rootFrame.setBackgroundColor(Color.TRANSPARENT);
		// rootFrame swallows every touch, so taps on the dimmed area outside the content do
		// nothing.
		rootFrame.setId(100);
		
		//为rootFrame添加触摸监听器
		rootFrame.setOnTouchListener(new FrameTouchListener(RewardWebView.this));

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		//初始化标题栏
		initTitleBar();

		//初始化界面中的WebView控件
		initWebArea();

		//初始化WebView辅助容器
		webViewHolder = new WebViewHolder(context, webView);
		// Created after initWebArea because it needs the WebView instance. assembleLayout then
		// reads its container.
		webViewHolder.init();

		//组装布局
		assembleLayout();

	}

	/**
	 * 初始化所有WebView控件
	 */
	private void initWebArea() {
		// The web area stacks three children: the bottom bar pinned to the bottom, the WebView
		// above it, and the mask on top.
		webContainer = new RelativeLayout(context);
		webContainer.setId(5);
		webContainer.setBackgroundColor(Color.TRANSPARENT);

		//创建WebView对象
		webView = new WebView(context);
		webView.setId(101);
		
		//配置WebView各项参数并动态设置WebViewClient监听
		configureWebView();
		// The client drives the loading overlay and the load-finished callback on every page
		// navigation.
		webView.setWebViewClient(new WebViewClientImpl(RewardWebView.this));
		
		//遮罩布局
		maskLayout = new RelativeLayout(context);
		// The mask uses a touch listener that consumes all events, so while it is visible the page
		// under it cannot be touched.
		maskLayout.setOnTouchListener(new MaskTouchListener(RewardWebView.this));
		
		//加载mask_layout的蒙板效果图
		overlayHelper = new OverlayHelper(context, maskLayout);
		RelativeLayout.LayoutParams ovlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		//底部条
		bottomBar = new LinearLayout(context);
		// INVISIBLE rather than GONE keeps the bar's 20-pixel height reserved, so the WebView
		// still ends above it.
		bottomBar.setVisibility(View.INVISIBLE);
		bottomBar.setBackgroundColor(Color.parseColor("#DFDFDF"));
		bottomBar.setId(102);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 20);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		webContainer.addView(bottomBar, lp2);

		//加载WebView控件的相对布局
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Positions the WebView above id 102, which is why the bottom bar must be added to
		// webContainer first.
		lp3.addRule(RelativeLayout.ABOVE, 102);

		webContainer.addView(webView, lp3);

		// Added last so it draws over the WebView.
		webContainer.addView(maskLayout, ovlp);
	}
	
	/**
	 * 初始化WebView相关参数
	 */
	private void configureWebView(){
		webView.requestFocus();
		webView.requestFocusFromTouch();
		// Clearing the cache together with LOAD_NO_CACHE below makes each page load come from the
		// network.
		webView.clearCache(true);
		webView.destroyDrawingCache();
		webView.setBackgroundColor(Color.rgb(246, 246, 246));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The long-click, key and touch listeners block text selection and the back key, and give
		// the WebView focus on touch so page inputs can take typing.
		webView.setOnLongClickListener(new WebLongClickListener(RewardWebView.this));
		webView.setOnKeyListener(new WebKeyListener(RewardWebView.this));
		webView.setOnTouchListener(new WebTouchListener(RewardWebView.this));
		webView.setWebChromeClient(new RewardChromeClient(RewardWebView.this));
		
	}
	

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		//标题栏初始化
		titleBar = new RelativeLayout(context);
		titleBar.setBackgroundColor(Color.argb(ThemeConfig.titleBarColor[3]*255/100, ThemeConfig.titleBarColor[0], ThemeConfig.titleBarColor[1],ThemeConfig.titleBarColor[2]));
		// Id 1 names the title bar. The panel's other views are likewise found in layout rules by
		// their numeric ids.
		titleBar.setId(1);

		//Tab标签布局器
		tabLayout = new LinearLayout(context);
		// Hidden until showWithTabs has built the tab labels.
		tabLayout.setVisibility(View.GONE);
		tabLayout.setId(6);
		tabLayout.setGravity(Gravity.BOTTOM);

		//关闭按钮初始化
		closeButton = new TextView(context);
		// Id 3 is the anchor that assembleLayout uses to place the more button to its left.
		closeButton.setId(3);
		closeButton.setTextColor(Color.argb(ThemeConfig.selectedTextColor[3]*255/100, ThemeConfig.selectedTextColor[0], ThemeConfig.selectedTextColor[1],ThemeConfig.selectedTextColor[2]));
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setTextSize(DensityUtil.spToPx(context, 14));
		closeButton.setText("×");
		closeButton.setGravity(Gravity.CENTER);
		// The negative top padding shifts the "×" glyph upward within its box.
		closeButton.setPadding(0, -DensityUtil.spToPx(context, 5), 0, 0);
		closeButton.setOnClickListener(new CloseClickListener(RewardWebView.this));

		//更多按钮初始化
		moreButton = new LinearLayout(context);
		moreButton.setGravity(Gravity.CENTER);
		// Stays hidden unless showWithTabs finds at least one menu entry.
		moreButton.setVisibility(View.GONE);
		moreButton.setOnClickListener(new MoreClickListener(RewardWebView.this));

		TextView tv = new TextView(context);
		tv.setId(13);
		tv.setTextColor(Color.argb(ThemeConfig.selectedTextColor[3]*255/100, ThemeConfig.selectedTextColor[0], ThemeConfig.selectedTextColor[1],ThemeConfig.selectedTextColor[2]));
		tv.setTextSize(DensityUtil.spToPx(context, 14));
		tv.setText("•••");
		tv.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		moreButton.addView(tv, lp);

	}

	/**
	 * 组装布局
	 */
	private void assembleLayout() {

		// The tab strip is 40dp tall, the same height as the title bar. Its 40dp right margin
		// keeps the labels clear of the buttons.
		RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 40));
		tabLayoutParams.setMargins(DensityUtil.dpToPx(context,10), DensityUtil.dpToPx(context,5), DensityUtil.dpToPx(context,40), 0);
		tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tabLayoutParams.addRule(RelativeLayout.ABOVE, 20);

		titleBar.addView(tabLayout, tabLayoutParams);

		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 30), RelativeLayout.LayoutParams.FILL_PARENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.rightMargin = DensityUtil.dpToPx(context, 5);
		titleBar.addView(closeButton, closeParams);
		
		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 40), LayoutParams.FILL_PARENT);
		moreParams.rightMargin = DensityUtil.dpToPx(context, 10);
		// Left of the view with id 3, which places the more button beside the close button.
		moreParams.addRule(RelativeLayout.LEFT_OF, 3);
		titleBar.addView(moreButton, moreParams);

		// contentLayout is vertical: a fixed 40dp title bar, then webContainer filling the rest.
		LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,  DensityUtil.dpToPx(context, 40));
		titleBarParams.gravity = Gravity.TOP;
		contentLayout.addView(titleBar, titleBarParams);

		LinearLayout.LayoutParams webContainerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentLayout.addView(webContainer, webContainerParams);

		// showMode must already be set, which is why show calls resolveShowMode before initViews.
		FrameLayout.LayoutParams contentParams;
		//根据用户定义的尺寸来显示界面
		if (showMode==ShowMode.SHOW_FULL_SCREEN){
			contentParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		} else if(showMode==ShowMode.SHOW_CUSTOM) {
			contentParams = new FrameLayout.LayoutParams(customWidth,customHeight);
		} else {
			//开发者定义的尺寸不符合规范，则使用SDK的默认值
			//中间区域的四边间距
			int offset = DensityUtil.dpToPx(context, 10);
			//设置默认的margin值
			contentLayout.setPadding(offset, offset, offset, offset);
			
			//根据设备横竖屏的不同，作出针对处理
			if(DeviceInfo.getInstance().isLandscape(context)) {
				contentParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 450), LayoutParams.FILL_PARENT);
			} else {
				contentParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 450));
		    }
		}
		
		contentParams.gravity = Gravity.CENTER;
		
		rootFrame.addView(contentLayout, contentParams);

		//添加WebViewHolder的容器
		FrameLayout.LayoutParams holderParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Added after the content so a page's full-screen custom view covers the panel.
		rootFrame.addView(webViewHolder.container, holderParams);

		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootFrame, rootParams);
	}

	/**
	 * 初始化浮动菜单
	 */
	private void initPopup() {
		//popup初始化
		popupLayout = new RelativeLayout(context);
		
		//加载Popup的背景图片
		Drawable popupBackground = ResourceLoader.loadNinePatch(context, "popup_bg.9.png");
		
		// The nine-patch lets the rounded popup background stretch to the list's height.
		popupLayout.setBackgroundDrawable(popupBackground);
		popupLayout.setFocusableInTouchMode(true);
		popupLayout.setOnTouchListener(new PopupTouchListener(RewardWebView.this));

		//popuplayout("more" menu list)
		menuListView = new ListView(context);
		menuListView.setId(14);
		menuListView.setScrollingCacheEnabled(false);
		menuListView.setVerticalScrollBarEnabled(false);
		menuListView.setFadingEdgeLength(0);
		menuListView.setFocusable(true);
		
		//加载列表条目间分割线
		Drawable dividerDrawable = ResourceLoader.loadDrawable(context, "fengexian.png");
		menuListView.setDivider(dividerDrawable);
		menuListView.setDividerHeight(DensityUtil.dpToPx(context, 1));
		// The top padding leaves room for the arrow of the popup background above the first row.
		menuListView.setPadding(0,  DensityUtil.dpToPxRounded(context, 25), 0, 0);
		
		AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT);
		popupLayout.addView(menuListView, listParams);

		// The popup is 130dp wide and focusable (last argument), so it takes key and touch focus
		// while shown.
		popupWindow = new PopupWindow(popupLayout, DensityUtil.dpToPx(context, 130), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// An empty drawable is set as background to go with setOutsideTouchable, so taps outside
		// the popup can reach it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * 构造请求的URL。在地址后追加token、时间戳、平台及屏幕方向参数
	 * 
	 * @param url
	 *            原始地址
	 * @return 封装好的url
	 */
	public String buildUrl(String url) {
		// Parameters are appended with "&", so the URL is expected to already contain a query. For
		// example, "p?a=1" becomes "p?a=1&token=T&rander=<millis>&plat=P&orientation=O".
		StringBuffer url_buf = null;
		if (url != null) {
			url_buf = new StringBuffer();
			url_buf.append(url);
			url_buf.append("&token=");
			url_buf.append(SdkManager.getInstance().getToken() );
			url_buf.append("&rander=");
			// The current time in milliseconds makes each built URL different from the last.
			url_buf.append(System.currentTimeMillis());
			url_buf.append("&plat=");
			url_buf.append(DeviceInfo.getPlatform());
			url_buf.append("&orientation=");
			url_buf.append(DeviceInfo.getInstance().getOrientation(context));
		}

		return url_buf.toString();
	}

	/**
	 * 释放对象，将一些对象置空或清理。
	 */
	public void release() {

		// 将webview对象置空
		if (webViewHolder != null) {
			// Only the reference is dropped. Its container leaves the view tree through
			// rootFrame.removeAllViews below.
			webViewHolder = null;
		}
		
		if (rootFrame != null) {
			rootFrame.setBackgroundDrawable(null);
			rootFrame.removeAllViews();
			rootFrame = null;

			// The tab and menu lists are cleared only when rootFrame is still set, so a second
			// call leaves them as they are.
			if (tabList != null) {
				tabList.clear();
				tabList = null;
			}
			if (menuList != null) {
				menuList.clear();
				menuList = null;
			}
		}

		// 停止并销毁已移出界面的webview
		if (webView != null) {
			// Stops any pending load before destroy so no client callback starts new work
			// afterward.
			webView.stopLoading();
			webView.destroy();
		}

		// 重置显示状态标志
		if (ThemeConfig.isShowing) {
			// These static ThemeConfig fields are shared with code outside this class and mark
			// whether a panel is on screen.
			ThemeConfig.isShowing = false;
		}
		if (ThemeConfig.currentInstance != null) {
			ThemeConfig.currentInstance = null;
		}

		// popupWindow is created in show, so release expects show to have run.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		if (menuItems != null) {
			menuItems.clear();
			menuItems = null;
		}
		//清空备用布局
		if (fallbackFrame != null) {
			fallbackFrame.removeAllViews();
			fallbackFrame = null;
		}

		setVisibility(View.GONE);

		// The host is told of the close with this panel's slotId before the SDK state is reset.
		SdkManager.getInstance().notifyClosed(context, slotId, true, null);

		SdkManager.getInstance().reset();
	}

	/**
	 * 处理菜单条目选择事件
	 * 
	 * @param index
	 *            menu中的Item
	 */
	public void selectTab(int index) {
		// Offline, the menu stays open and only the current load is stopped.
		if(NetworkUtil.isConnected(context)){
			for (int i = 0; i < tabList.size(); i++) {
				// A menu page is not one of the tabs, so every tab label goes back to the normal
				// color. setFlags replaces all paint flags with just the subpixel flag.
				tabViews[i].setTextColor(Color.argb(ThemeConfig.normalTextColor[3]*255/100, ThemeConfig.normalTextColor[0], ThemeConfig.normalTextColor[1],ThemeConfig.normalTextColor[2]));
				tabViews[i].getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
			}
			// index is a row position in menuItems, which MoreClickListener builds in menuList
			// order.
			final String hrefUrl = ((RewardTab) menuItems.get(index)).getUrl();

			webView.loadUrl(buildUrl(hrefUrl));
			
			popupWindow.dismiss();
		}else{
			webView.stopLoading();
		}
		
	}

	/**
	 * 保存slotId与回调，并初始化界面
	 * 
	 * @param slotId
	 * @param callBack
	 */
	public void show(String slotId, ShowBoxCallBack callBack) {
		//接口传递的宽高，赋值给全局变量
		customWidth = ThemeConfig.customWidth;
		// Read from ThemeConfig at show time, so changes made after show have no effect on this
		// panel.
		customHeight = ThemeConfig.customHeight;
		
		this.slotId = slotId;
		this.callBack = callBack;

		//根据接口传递的宽高区别渲染展示模式
		resolveShowMode();

		//初始化界面布局
		initViews();
		//初始化浮动菜单
		initPopup();
	}

	/**
	 * 奖励积分互动的tab模式
	 * 
	 * @param tabList
	 * @param callback
	 */
	public void showWithTabs(List tabList, ShowBoxCallBack callback) {
		
		//仅在尚未设置回调时赋值
		if (callBack == null) {
			// A callback given to show takes precedence over this one.
			this.callBack = callback;
		}

		//将接口返回的list进行分拆
		splitTabs(tabList);
		
		//为currentUrl赋值
		currentUrl = ((Map) RewardWebView.this.tabList.get(0)).get("url").toString();

		//构造Tab标签
		buildTabs(tabLayout);
		
		//加载第一个Tab链接
		webView.loadUrl(buildUrl(currentUrl));
		
		//显示menuItem按钮
		if (menuList.size() > 0) {
			// The more button appears only when at least one entry had a tab_type other than 1.
			moreButton.setVisibility(View.VISIBLE);
		}

		tabLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 当请求异常时，弹出网络超时提示
	 */
	public void showNetworkError(){
		if(webView!=null){
			//错误信息展示
			String errorInfo = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01";
			// Replaces the page body through injected JavaScript instead of loading an error page,
			// so no new navigation starts.
			webView.loadUrl("javascript:document.body.innerHTML=\""+errorInfo+"\"");
			//如果maskLayout在视图中显示
            if(maskLayout!=null && maskLayout.isShown()){
            	// The mask is hidden so the error text is visible and not blocked.
            	maskLayout.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so it does not close this view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.log("RewardWebView", "tabWebView");
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 拦截touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch reaching the panel itself, so nothing beneath it receives taps
		// while it is shown.
		return true;
	}

	private FrameLayout rootFrame;
	private LinearLayout contentLayout;
	private RelativeLayout titleBar;
	private LinearLayout tabLayout;
	private TextView closeButton;
	/**
	 * Built by buildTabs and kept in tabList order.
	 */
	private TextView[] tabViews = null;
	private LinearLayout.LayoutParams[] tabParams = null;
	private LinearLayout moreButton;
	private RelativeLayout webContainer;
	WebView webView;
	RelativeLayout maskLayout;
	private OverlayHelper overlayHelper;
	LinearLayout bottomBar;
	RelativeLayout popupLayout;
	PopupWindow popupWindow;
	ListView menuListView;
	WebTabAdapter listAdapter;
	/**
	 * Raw maps with tab_type 1, each with "tab_name" and "url" keys.
	 */
	List tabList;
	List menuList;
	/**
	 * RewardTab objects rebuilt from menuList each time the more button is clicked.
	 */
	List menuItems;
	WebViewHolder webViewHolder;
	private String slotId;
	ShowBoxCallBack callBack;
	private String currentUrl = "";
	Context context;

	//宽高及展示模式
	private int customWidth = 0;
	private int customHeight = 0;
	private ShowMode showMode = ShowMode.SHOW_DEFAULT;

	//fallback模式
	private FrameLayout fallbackFrame;
	private boolean dismissed = false;

	/**
	 * 显示模式：全屏、自定义尺寸、SDK默认尺寸
	 */
	enum ShowMode {
		/**
		 * Chosen once by resolveShowMode and read by assembleLayout.
		 */
		SHOW_FULL_SCREEN, SHOW_CUSTOM, SHOW_DEFAULT
	}

	/**
	 * 各监听器共用：持有所属的界面
	 */
	abstract static class WallListener {
		/**
		 * The nested listeners are static and reach the panel only through this reference.
		 */
		final RewardWebView wall;

		WallListener(RewardWebView wall) {
			this.wall = wall;
		}
	}

	/**
	 * Tab点击：更新颜色并加载该Tab的链接
	 */
	static class TabClickListener extends WallListener implements View.OnClickListener {
		TabClickListener(RewardWebView wall) {
			super(wall);
		}

		@Override
		public void onClick(View v) {
			// Colors are updated before the load so the highlight changes even when offline.
			wall.updateTabColors(v);
			wall.switchTab(v, wall.tabList);
		}
	}

	/**
	 * "×"：关闭界面
	 */
	static class CloseClickListener extends WallListener implements View.OnClickListener {
		CloseClickListener(RewardWebView wall) {
			super(wall);
		}

		@Override
		public void onClick(View v) {
			wall.release();
		}
	}

	/**
	 * "•••"：以menuList构建菜单并弹出
	 */
	static class MoreClickListener extends WallListener implements View.OnClickListener {
		MoreClickListener(RewardWebView wall) {
			super(wall);
		}

		@Override
		public void onClick(View v) {
			// The list and adapter are rebuilt on every click, so the menu always mirrors the
			// current menuList.
			wall.menuItems = new ArrayList();
			for (int i = 0; i < wall.menuList.size(); i++) {
				Map tab = (Map) wall.menuList.get(i);
				wall.menuItems.add(new RewardTab((String) tab.get("tab_name"), (String) tab.get("url")));
			}
			wall.listAdapter = new WebTabAdapter(wall, wall.menuItems);
			wall.menuListView.setAdapter(wall.listAdapter);
			// The popup drops down anchored to the more button.
			wall.popupWindow.showAsDropDown(v);
		}
	}

	/**
	 * 菜单列表：每行显示一个菜单项，点击即选中
	 */
	static class WebTabAdapter extends BaseAdapter {
		private final RewardWebView wall;
		private final List items;

		WebTabAdapter(RewardWebView wall, List items) {
			this.wall = wall;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is a TextView, otherwise a new one is made.
			// Text, style and click handler are reset either way.
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(wall.context);
			row.setText(((RewardTab) items.get(position)).getName());
			row.setTextColor(Color.WHITE);
			row.setGravity(Gravity.CENTER);
			row.setPadding(0, DensityUtil.dpToPx(wall.context, 8), 0, DensityUtil.dpToPx(wall.context, 8));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The captured position is the row index, which matches the index in
					// menuItems.
					wall.selectTab(position);
				}
			});
			return row;
		}
	}

	/**
	 * 加载时显示蒙板，加载完成通知回调，出错时显示超时提示
	 */
	static class WebViewClientImpl extends WebViewClient {
		private final RewardWebView wall;

		WebViewClientImpl(RewardWebView wall) {
			this.wall = wall;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The overlay is shown at each page start, including tab switches and menu picks.
			wall.overlayHelper.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			wall.overlayHelper.hide();
			// The callback fires after every finished page, not only the first.
			if (wall.callBack != null) {
				wall.callBack.onLoadFinish();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error swaps the page for the timeout message.
			wall.showNetworkError();
		}
	}

	/**
	 * 页面请求全屏时，放入WebViewHolder的容器
	 */
	static class RewardChromeClient extends WebChromeClient {
		private final RewardWebView wall;

		RewardChromeClient(RewardWebView wall) {
			this.wall = wall;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The full-screen view goes into the holder container, which rootFrame stacks above
			// the panel content.
			wall.webViewHolder.container.addView(view);
			wall.webViewHolder.container.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			wall.webViewHolder.container.removeAllViews();
			// Cleared and hidden together, so the next full-screen request starts from an empty
			// container.
			wall.webViewHolder.container.setVisibility(View.GONE);
		}
	}

	/**
	 * 内容之外的半透明区域吞掉触摸
	 */
	static class FrameTouchListener extends WallListener implements View.OnTouchListener {
		FrameTouchListener(RewardWebView wall) {
			super(wall);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event, so the touch stops at this view.
			return true;
		}
	}

	/**
	 * 加载中的蒙板同样吞掉触摸，挡住对页面的操作
	 */
	static class MaskTouchListener extends FrameTouchListener {
		/**
		 * Inherits the consume-all behavior for the loading mask.
		 */
		MaskTouchListener(RewardWebView wall) {
			super(wall);
		}
	}

	/**
	 * 点击菜单之外时关闭菜单
	 */
	static class PopupTouchListener extends WallListener implements View.OnTouchListener {
		PopupTouchListener(RewardWebView wall) {
			super(wall);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_OUTSIDE arrives here because the popup was made outside-touchable.
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				wall.popupWindow.dismiss();
				return true;
			}
			// Other events return false so the menu rows still get their clicks.
			return false;
		}
	}

	/**
	 * 屏蔽页面长按（复制、选择）
	 */
	static class WebLongClickListener extends WallListener implements View.OnLongClickListener {
		WebLongClickListener(RewardWebView wall) {
			super(wall);
		}

		@Override
		public boolean onLongClick(View v) {
			// Consumes the long press so the WebView shows no selection or copy menu.
			return true;
		}
	}

	/**
	 * 屏蔽WebView的返回键
	 */
	static class WebKeyListener extends WallListener implements View.OnKeyListener {
		WebKeyListener(RewardWebView wall) {
			super(wall);
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the back key is consumed. Other keys still reach the page.
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	}

	/**
	 * 触摸时WebView取得焦点，以便页面中的输入框可用
	 */
	static class WebTouchListener extends WallListener implements View.OnTouchListener {
		WebTouchListener(RewardWebView wall) {
			super(wall);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Focus is requested only on the first down event when the WebView lacks it.
			if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
				v.requestFocus();
			}
			// Returns false so the WebView still handles the touch itself.
			return false;
		}
	}

}
