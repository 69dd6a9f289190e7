/*
 * Declares the social-platform operations each adapter implements: SDK setup, login, logout, token
 * lookup, the friend, bilateral-friend and follower lists, user info, and sharing. Each operation
 * takes a single JSON string and returns void.
 */
package wyd.thirdparty;

import wyd.adapter.WydExtenderBase;

/*
 * 社交中心，定义了与社交平台的交互行为
 * */
public abstract class IWydSocial extends WydExtenderBase {

	/**
	 * The pObj handle is passed unchanged to WydExtenderBase.
	 */
	public  IWydSocial(long pObj) {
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
	 * login，登录社交平台。
	 * */
	public abstract void login(String jsonParams);
	
	/**
	 * logout，社交平台登出。
	 * */
	public abstract void logout(String jsonParams);
	
	/**
	 * getTokenInfo，获取令牌。
	 * */
	public abstract void getTokenInfo(String jsonParams);
	
	
	/**
	 * getFriends，获取社交好友。
	 * */
	public abstract void getFriends(String jsonParams);
	
	/**
	 * getBilateral，获取双向好友。
	 * */
	public abstract void getBilateral(String jsonParams);
	
	/**
	 * getFollowers，获取关注者。
	 * */
	public abstract void getFollowers(String jsonParams);
	
	/**
	 * getUserInfo，获取用户信息
	 * */
	public abstract void getUserInfo(String jsonParams);
	
	
	/**
	 * share，分享。
	 * */
	public abstract void share(String jsonParams);
	
	
}
