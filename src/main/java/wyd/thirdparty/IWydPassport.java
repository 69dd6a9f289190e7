/*
 * Declares the account-center operations each platform adapter implements: SDK setup, login, login
 * check, logout, purchase, platform entry, version update, and getting or setting the login user.
 * Each operation takes a single JSON string and returns void.
 */
package wyd.thirdparty;

import wyd.adapter.WydExtenderBase;

/*
 * 帐号中心，定义了平台相关的登录、充值、登出等接口
 * */
public abstract class IWydPassport extends WydExtenderBase {

	/**
	 * The pObj handle is passed unchanged to WydExtenderBase.
	 */
	public  IWydPassport(long pObj) {
		super(pObj);
	}
	
	/**
	 * 获取版本号。
	 */
	public String getVersion() {
		// A fixed string; subclasses may override it.
		return "1.0.0";
	}
	
	/**
	 * 初始化SDK。
	 */
	public abstract void initSDK(String jsonParams);
	
	/**
	 * login，登录平台。
	 * */
	public abstract void login(String jsonParams);
	
	/**
	 * isLogin，检测平台登录状态。
	 * */
	public abstract void isLogin(String jsonParams);
	
	/**
	 * logout，登出。
	 * */
	public abstract void logout(String jsonParams);
	
	/**
	 * startPurchase，内购。
	 * */
	public abstract void startPurchase(String jsonParams);
	
	/**
	 * enterPlatform，进入平台。
	 * */
	public abstract void enterPlatform(String jsonParams);
		
	
	/**
	 * appVersionUpdate， 版本更新。
	 * */
	public abstract void appVersionUpdate(String jsonParams);
	
	/**
	 * getLoginUin，获取登录用户。
	 * */
	public abstract void getLoginUin(String jsonParams);
	

	/**
	 * setLoginUin，设置登录用户。
	 * */
	public abstract void setLoginUin(String jsonParams);
	
}
