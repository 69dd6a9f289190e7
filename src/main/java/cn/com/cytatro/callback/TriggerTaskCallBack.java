package cn.com.cytatro.callback;

/**
 * @Type TriggerTaskCallBack
 * @Desc 触发一个广告 : 广告位回调函数
 */
public abstract class TriggerTaskCallBack extends CytaTroCallBack{
	
	/**
	 * Empty by default, so subclasses override it only when they need the success signal.
	 */
	public void onSuccessed(){};

}
