package cn.com.cytatro.callback;

/**
 * 
 * @Type CytaTroCallBack
 * @Desc base callback
 */
public abstract class CytaTroCallBack {
	/**
	 * 
	 * @param code
	 * @param message
	 */
	public abstract  void onError(int code, String message);
}
