package cn.com.cytatro.callback;

/**
 * @Type ShowBoxCallBack
 */
public abstract class ShowBoxCallBack extends CytaTroCallBack{
	
	/**
	 * 打开广告位回调
	 */
	public void onLoadStart(){ };
	
	/**
	 * 加载广告位回调
	 * 
	 */
	public void onLoadFinish(){ };
	
	/**
	 * 关闭广告位回调
	 */
	public void onCloseBox(){ };
}
