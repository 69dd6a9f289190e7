/*
 * Bridge between native code and the Cytatro SDK. Each public call is posted to the main thread,
 * parses its JSON argument and calls the SDK singleton. SDK callbacks are posted back to the GL
 * thread, where callbackByMethodName reports a result name to the native object at
 * m_cppObjectAddr. initSdk must run before the others, since it assigns m_cytatroApi and stores
 * the key and channel that the task chain reuses. addTask sends a list of tasks one at a time, and
 * each success triggers the next.
 */
package wyd.thirdparty.cytatro;

import android.util.Log;

import cn.com.cytatro.api.CytaTroApi;
import cn.com.cytatro.callback.ShowBoxCallBack;
import cn.com.cytatro.callback.TriggerTaskCallBack;
import cn.com.cytatro.callback.TriggerTaskNumCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wyd.adapter.WydExtenderBase;

public class WydCytatroInterface extends WydExtenderBase{
	
	/**
	 * Set in initSdk and again before each chained task; null until initSdk runs.
	 */
	private CytaTroApi m_cytatroApi = null;
	private ArrayList<Map<Object, Object>> m_triggerArray = null;
	private int m_triggerIndex = 0;
	
	private String m_appKey = null;
	private String m_channel = null;
	private String m_userId = null;
	
	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getName();
	
	public WydCytatroInterface(long cppObjectAddr) {
		super(cppObjectAddr);
	}
	
	@Override public String getVersion() { return "2.9.5";}

	/**
	 * Expects AppKey and Channel fields. A missing field is logged, and the SDK is still
	 * initialised with the values read so far, which default to empty strings.
	 */
	public void initSdk(final String arg){
		Log.i(TAG, "initSdk(), arg" + arg);
		runOnMainThread(new WydCytatroMainThreadRunnable(arg) {
			@Override
			public void run() {
				if (m_arg != null) {
					String AppKey = "";
					String Channel = "";
					try {
						JSONObject params = new JSONObject(m_arg);
						AppKey = params.getString("AppKey");
						Channel = params.getString("Channel");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					m_cytatroApi = CytaTroApi.getInstacnce();

					// sdk初始化方法，传入AppKey、渠道Channel及当前Activity
					m_cytatroApi.initSdk(AppKey, Channel, false, m_activity);

					// Saved so MyTaskCallBack can re-initialise the SDK with the same key and
					// channel.
					m_appKey = AppKey;
					m_channel = Channel;
				}
			}
		});
	}
	
	/**
	 * Expects a Uid and a Tasks array of one-entry objects; builds a fresh trigger list and starts
	 * the chain with the first task.
	 */
	public void addTask(final String arg) {
		Log.i(TAG, "addTask(), arg: " + arg);
		runOnMainThread(new WydCytatroMainThreadRunnable(arg) {
			@Override
			public void run() {
				if (m_arg != null) {
					try {
						JSONObject params = new JSONObject(m_arg);
						String Uid = params.getString("Uid");
						JSONArray taskArr = params.getJSONArray("Tasks");
						
						m_triggerArray = new ArrayList<Map<Object, Object>>();
						
				        for (int index = 0; index < taskArr.length(); index++) {
				        	JSONObject task = taskArr.getJSONObject(index);
				        	// Only the first key the iterator returns is kept, so each task object
				        	// should hold exactly one entry.
				        	String key = task.keys().next();
				        	String value = task.getString(key);
				        	
				        	Map<Object, Object> trigger = new HashMap<Object, Object>();
				        	trigger.put(key, value);
				        	m_triggerArray.add(trigger);
				        	
				        	Log.i(TAG, "key: " + key + ", value: " + value);
						}
						
				        m_triggerIndex = 0;
				        m_userId = Uid;
				        
				        // An empty Tasks array sends nothing, and no callback is reported.
				        if (m_triggerArray != null && !m_triggerArray.isEmpty())
				        {
							// Needs initSdk to have run first; m_cytatroApi is only assigned there
							// and in the callback.
							m_cytatroApi.triggerTask(Uid, m_triggerArray.get(m_triggerIndex), m_activity, new MyTaskCallBack(m_triggerArray, Uid));
							m_triggerIndex++;	        	
				        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	/**
	 * Asks the SDK for the user's task count and reports getTaskNumSuccess with a Number field, or
	 * getTaskNumFailed with an empty string.
	 */
	public void verifyTaskNum(final String arg) {
		Log.i(TAG, "verifyTaskNum(), arg" + arg);
		runOnMainThread(new WydCytatroMainThreadRunnable(arg) {
			@Override
			public void run() {
				if (m_arg != null) {
					try {
						JSONObject params = new JSONObject(m_arg);
						String Uid = params.getString("Uid");
						m_cytatroApi.triggerTaskNum(Uid, m_activity, new TriggerTaskNumCallBack() {
							@Override
							public void onSuccessed(int number) {
								super.onSuccessed(number);
								JSONObject result = new JSONObject();
								try {
									result.put("Number", number);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Log.i(TAG, "onSuccessed()");
								runOnGLThread(new WydCytatroCallbackRunnable(result.toString()) {
									@Override
									public void run() {
										Log.i(TAG, m_jsonStr);
										callbackByMethodName(m_cppObjectAddr, "getTaskNumSuccess", m_jsonStr);
									}
								});
							}

							@Override
							public void onError(int code, String message) {
								Log.i(TAG, "onError()");
								// The error code and message are dropped; native code only
								// receives an empty payload.
								runOnGLThread(new WydCytatroCallbackRunnable("") {
									@Override
									public void run() {
										callbackByMethodName(m_cppObjectAddr, "getTaskNumFailed", m_jsonStr);
									}
								});
							}
							
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Shows the SDK box for the Uid and maps load finish to onShowBox, close to onCloseBox and
	 * errors to didShowFaild; load start reports nothing.
	 */
	public void showBox(final String arg) {
		Log.i(TAG, "showBox(), arg" + arg);
		runOnMainThread(new WydCytatroMainThreadRunnable(arg) {
			@Override
			public void run() {
				if (m_arg != null) {
					try {
						JSONObject params = new JSONObject(m_arg);
						String Uid = params.getString("Uid");
						m_cytatroApi.showBox(Uid, null, m_activity, new ShowBoxCallBack() {
							
							@Override
							public void onCloseBox() {
								super.onCloseBox();
								Log.i(TAG, "onCloseBox()");
								
								runOnGLThread(new WydCytatroCallbackRunnable("") {
									@Override
									public void run() {
										callbackByMethodName(m_cppObjectAddr, "onCloseBox", m_jsonStr);
									}
								});
							}
							
							@Override
							public void onLoadFinish() {
								super.onLoadFinish();
								Log.i(TAG, "onLoadFinish()");
								
								runOnGLThread(new WydCytatroCallbackRunnable("") {
									@Override
									public void run() {
										callbackByMethodName(m_cppObjectAddr, "onShowBox", m_jsonStr);
									}
								});
							}
							
							@Override
							public void onLoadStart() {
								super.onLoadStart();
							}
							
							@Override
							public void onError(int code, String message) {
								Log.i(TAG, "onError()");
								
								runOnGLThread(new WydCytatroCallbackRunnable("") {
									@Override
									public void run() {
										callbackByMethodName(m_cppObjectAddr, "didShowFaild", m_jsonStr);
									}
								});
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Unlike the other calls, hideBox ignores its argument and does not check it for null.
	 */
	public void hideBox(final String arg) {
		Log.i(TAG, "hideBox(), arg" + arg);
		runOnMainThread(new WydCytatroMainThreadRunnable(arg) {
			@Override
			public void run() {
				m_cytatroApi.hideBox();
			}
		});
	}
	
	/**
	 * Empty methods with the same names as the result strings passed to callbackByMethodName.
	 */
	public void didAddTaskSuccess(final String arg) { }
	public void didAddTaskFailed(final String arg) { }
	public void getTaskNumSuccess(final String arg) { }
	public void getTaskNumFailed(final String arg) { }
	public void onShowBox(final String arg) { }
	public void didShowFaild(final String arg) { }
	public void onCloseBox(final String arg) { }
	
	public class MyTaskCallBack extends TriggerTaskCallBack{
		// Each addTask call's chain keeps its own task list, user and index of the next unsent
		// task (addTask sends the first) here, so a second call while one chain runs starts a
		// chain of its own.
		private ArrayList<Map<Object, Object>> m_triggerArray;
		private String m_userId;
		/**
		 * Starts at 1 because addTask has already sent index 0. With three tasks, the first two
		 * successes send tasks 1 and 2, and the third finds index 3 equal to the size and reports
		 * didAddTaskSuccess.
		 */
		private int m_triggerIndex = 1;

		public MyTaskCallBack(ArrayList<Map<Object, Object>> triggerArray, String userId) {
			m_triggerArray = triggerArray;
			m_userId = userId;
		}

		@Override
		public void onSuccessed() {
			super.onSuccessed();
			
			if (m_triggerIndex < m_triggerArray.size()) {
				// Before each further task, the singleton is fetched again and re-initialised with
				// the key and channel saved by initSdk, replacing the outer field.
				m_cytatroApi = null;
				m_cytatroApi = CytaTroApi.getInstacnce();
				m_cytatroApi.initSdk(m_appKey, m_channel, false, m_activity);
				
				if (m_cytatroApi != null)
				{
					// Passes itself as the callback, so the same index and list carry the chain
					// forward.
					m_cytatroApi.triggerTask(m_userId, m_triggerArray.get(m_triggerIndex), m_activity, this);
					m_triggerIndex++;
				}
				else
				{
					onError(0,"");
				}
			} else {
				// The list is the same object the outer field holds, so clearing it also empties
				// that list unless a newer addTask has replaced it.
				m_triggerArray.clear();
				m_triggerArray = null;

				Log.i(TAG, "onSuccessed()");
				
				runOnGLThread(new WydCytatroCallbackRunnable("") {
					@Override
					public void run() {
						callbackByMethodName(m_cppObjectAddr, "didAddTaskSuccess", m_jsonStr);
					}
				});
			}
		}

		@Override
		public void onError(int code, String message) {
			// Any task failure ends the chain: the remaining tasks are not sent, and
			// didAddTaskFailed is reported with an empty payload.
			m_triggerArray.clear();
			m_triggerArray = null;

			Log.i(TAG, "onError(), code: " + code + ", message: " + message);
			
			runOnGLThread(new WydCytatroCallbackRunnable("") {
				@Override
				public void run() {
					callbackByMethodName(m_cppObjectAddr, "didAddTaskFailed", m_jsonStr);
				}
			});
		}
		
	}
	
}
