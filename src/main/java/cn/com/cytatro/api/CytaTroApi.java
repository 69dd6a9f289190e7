package cn.com.cytatro.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import cn.com.cytatro.callback.ShowBoxCallBack;
import cn.com.cytatro.callback.TriggerTaskCallBack;
import cn.com.cytatro.callback.TriggerTaskNumCallBack;
import cn.com.cytatro.core.impl.CytaTroApiImpl;

import java.util.Map;

/**
 * @Type CytaTroApi
 * @Desc  API接口类
 */
public abstract class CytaTroApi {
	
	/**
	 * Null until the first getInstacnce call, and null again after destorySdk.
	 */
	private static CytaTroApi cytaTroApi = null;
	
	private final static String TAG = "CytatroApi";
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call, until destorySdk clears it.
	 */
	public static CytaTroApi getInstacnce(){
		if(cytaTroApi == null){
			cytaTroApi = new CytaTroApiImpl();
		}
		return cytaTroApi;
	}
	
	/**
	 * 初始化sdk
	 * @param context
	 */
	public abstract void initSdk(String pAppKey, boolean debugable,Context context);
	
	/**
	 * 初始化sdk
	 * @param context
	 */
	public abstract void initSdk(String pAppKey,Context context);
	
	/**
	 * 初始化sdk , 自定义channel 
	 * @param context
	 * @param channel
	 */
	public abstract void initSdk(String pAppKey,String channel,Context context);
	
	/**
	 * 初始化sdk , 自定义channel 
	 * @param context
	 * @param channel
	 */
	public abstract void initSdk(String pAppKey,String channel,boolean debugable,Context context);
	
	
	/**
	 * 释放单例实例
	 */
	public void destorySdk(){
		
		// Clearing the static reference makes the next getInstacnce call build a new
		// CytaTroApiImpl; callers still holding the old reference keep using the old object.
		if(cytaTroApi != null){
			cytaTroApi = null;
		}
		
	}
	
	/**
	 * 
	 * @param id 广告位
	 * @param config 界面尺寸，颜色
	 * @param context activity context
	 * @param callBack 回调
	 */
	public abstract void showBox(String id,CytaTroBoxConfig config,Context context,ShowBoxCallBack callBack);
	
	
	
	/**
	 * 
	 * @param id 广告位
	 * @param config 界面尺寸，颜色
	 * @param context activity context
	 * @param container 容器
	 * @param defaultLoadImage 默认图片
	 */
	public abstract void showBox(String id,CytaTroBoxConfig config,Context context,ViewGroup container,Drawable defaultLoadImage,int runOnUIWindow,ShowBoxCallBack callBack);

	
	public abstract void closeLBS();
	
	/**
	 * 
	 * @Desc 隐藏广告位
	 */
	public abstract void hideBox();


	/**
	 * 
	 * @param id
	 * @param context
	 * @param callBack
	 */
	public abstract void triggerTaskNum(String id,Context context,TriggerTaskNumCallBack callBack);

	/**
	 * 
	 * @param id
	 * @param param
	 * @param context
	 * @param callBack
	 */
	public abstract void triggerTask(String id,Map param,Context context,TriggerTaskCallBack callBack);

	
}
