package cn.com.cytatro.callback;

/**
 * @Type TriggerTaskNumCallBack
 * @Desc 触发广告获取数量callback
 */
public abstract class TriggerTaskNumCallBack extends CytaTroCallBack{
	/**
	 * 
	 * @param num 数量
	 */
	public void onSuccessed(int num){};
	
}
