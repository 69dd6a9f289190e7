/*
 * Forwards game analytics calls from native code to UMGameAgent. The constructor registers the
 * object as a delegate with WydDelegateManager and turns debug mode on, and the onPause and
 * onResume overrides forward to UMGameAgent. Most public methods only pass an operation name and
 * their JSON string to threadMainRunFunction. On the main thread, that method parses the JSON,
 * picks a branch by a case-insensitive name match and fills each missing key with a default before
 * calling UMGameAgent. init, setUserLevel and setLogEnabled instead call UMGameAgent directly on
 * the caller's thread. JSONException is caught and its stack trace printed.
 */
package wyd.thirdparty.umeng;

import android.content.Intent;
import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import wyd.adapter.WydDelegateBase;
import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;

public class WydUMGameStatisticAnalysis extends WydExtenderBase implements WydDelegateBase {
	//指定这个class的tag
    static final String TAG = "WydUMGameStatisticAnalysis";
    
	public WydUMGameStatisticAnalysis(long cppObjAddr) {
		super(cppObjAddr);
		WydDelegateManager.addDelegate(this);
		
		//游戏调试信息开启
		UMGameAgent.setDebugMode(true);
	}
	/**
	 * jsonStr is ignored; the agent is initialised and resumed for m_activity straight away,
	 * without going through the main-thread runnable.
	 */
	public void init(String jsonStr){
    	Log.e(TAG, "Call init()");
        UMGameAgent.init(m_activity);
        UMGameAgent.onResume(m_activity);
    }
	public void startLevel(String jsonStr){
		threadMainRunFunction("startLevel", jsonStr);
    }
    public void failLevel(String jsonStr) {
    	threadMainRunFunction("failLevel", jsonStr);
    }
    public void finishLevel(String jsonStr) {
    	threadMainRunFunction("finishLevel", jsonStr);
    }
    
    public void setTraceSleepTime(String jsonStr) {
    	threadMainRunFunction("setTraceSleepTime", jsonStr);
    }
    
    public void pay(String jsonStr) {
    	threadMainRunFunction("pay", jsonStr);
    }
    
    public void buy(String jsonStr) {
    	threadMainRunFunction("buy", jsonStr);
    }
    
    public void use(String jsonStr) {
    	threadMainRunFunction("use", jsonStr);
    }
    
    public void bonus(String jsonStr) {
    	threadMainRunFunction("bonus", jsonStr);
    }
    
    /**
     * Routed under the name setPlayerInfo, which is the branch that reads userId, age, sex and
     * platform.
     */
    public void setUserID(String jsonStr) {
    	threadMainRunFunction("setPlayerInfo", jsonStr);
    }
    
    /**
     * Runs on the caller's thread; without a userLevel key nothing is sent.
     */
    public void setUserLevel(String jsonStr) {
    	try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("userLevel"))
			UMGameAgent.setPlayerLevel(jsonObject.getString("userLevel"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public void setAutoLocation(String jsonStr) {
    	threadMainRunFunction("setAutoLocation", jsonStr);
    }
    
    public void setSessionContinueMillis(String jsonStr) {
    	threadMainRunFunction("setSessionContinueMillis", jsonStr);
    }
    
    public void openActivityDurationTrack(String jsonStr) {
    	threadMainRunFunction("openActivityDurationTrack", jsonStr);
    }
    
    public void reportError(String jsonStr) {
    	threadMainRunFunction("reportError", jsonStr);
    }
    public void setCrashReportEnabled(String jsonStr){
    }
    
    /**
     * Several public names differ from their branch keys: event, beginEvent, endEvent and
     * eventDuration map to onEvent, onEventBegin, onEventEnd and onEventDuration, and the page
     * methods map to pageViewStart, pageViewEnd, pageActivityStart and pageActivityEnd.
     */
    public void event(String jsonStr) {
    	threadMainRunFunction("onEvent", jsonStr);
    }
    
    public void beginEvent(String jsonStr) {
    	threadMainRunFunction("onEventBegin", jsonStr);
    }
    
    public void endEvent(String jsonStr) {
    	threadMainRunFunction("onEventEnd", jsonStr);
    }
    
    public void eventDuration(String jsonStr) {
    	threadMainRunFunction("onEventDuration", jsonStr);
    }
    
    public void pageActicityStart(String jsonStr) {
    	threadMainRunFunction("pageActivityStart", jsonStr);
    }
    
    public void pageActivityEnd(String jsonStr) {
    	threadMainRunFunction("pageActivityEnd", jsonStr);
    }
    
    public void pageStart(String jsonStr) {
    	threadMainRunFunction("pageViewStart", jsonStr);
    }
    
    public void pageEnd(String jsonStr) {
    	threadMainRunFunction("pageViewEnd", jsonStr);
    }
    
    /**
     * Only the exact string "true" enables debug mode, and any other value disables it; getString
     * also turns a JSON boolean true into "true". A missing logEnabled key throws and leaves the
     * mode unchanged.
     */
    public void setLogEnabled(String jsonStr) {
    	try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String bLogEnabled = jsonObject.getString("logEnabled");
			if (bLogEnabled.equals("true"))
				UMGameAgent.setDebugMode(true);
			else
				UMGameAgent.setDebugMode(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * fName must equal one of the branch names below, ignoring case; an unknown name parses the
     * JSON and then does nothing. The work runs later on the main thread, so the caller never sees
     * its outcome.
     */
    private void threadMainRunFunction(final String fName, final String jsonStr) {
    	runOnMainThread(new WydUMGameSAMainThreadRunnable(fName, jsonStr) {
			
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(m_jsonStr);
					if (m_fName.equalsIgnoreCase("startLevel")) {
						// Each level branch reads a key named after the operation itself
						// (startLevel, failLevel, finishLevel) and, when it is absent, only logs a
						// warning.
						if (jsonObject.has("startLevel"))
							UMGameAgent.startLevel(jsonObject.getString("startLevel"));
						else 
							Log.w(TAG, "startLevel json key:level did not exist");
					} 
					else if (m_fName.equalsIgnoreCase("failLevel")) {
						if (jsonObject.has("failLevel"))
						UMGameAgent.failLevel(jsonObject.getString("failLevel"));
						else 
							Log.w(TAG, "failLevel json key:level did not exist");
					}
					else if (m_fName.equalsIgnoreCase("finishLevel")) {
						if (jsonObject.has("finishLevel"))
							UMGameAgent.finishLevel(jsonObject.getString("finishLevel"));
						else 
							Log.w(TAG, "finishLevel json key:level did not exist");
					}
					else if (m_fName.equalsIgnoreCase("setTraceSleepTime")) {
						if (jsonObject.has("traceSleepTime"))
							UMGameAgent.setTraceSleepTime(jsonObject.getBoolean("traceSleepTime"));
						else 
							Log.w(TAG, "setTraceSleepTime json key:level did not exist");
					}
					else if (m_fName.equalsIgnoreCase("pay")) {
						String item;
						int amount;
						double price, cash;
						int source;
						double coin;
						
						// amount defaults to 1 and the other values to zero or empty. A coin key
						// switches to the three-argument pay and drops item, amount and price;
						// e.g. {"cash":6,"coin":"60"} sends pay(6.0, 60.0, 0).
						cash = 0;
						item = "";
						amount = 1;
						price = 0;
						source = 0;
						
						if (jsonObject.has("cash")) cash = jsonObject.getDouble("cash");
						if (jsonObject.has("item")) item = jsonObject.getString("item");
						if (jsonObject.has("amount")) amount = jsonObject.getInt("amount");
						if (jsonObject.has("price")) price = jsonObject.getDouble("price");
						if (jsonObject.has("source")) source = jsonObject.getInt("source");
						if (jsonObject.has("coin")) {
							// coin is read as a string and then parsed, so both "60" and 60 work.
							// A non-numeric value throws NumberFormatException, which the
							// JSONException catch does not handle.
							coin = Double.valueOf(jsonObject.getString("coin"));
							UMGameAgent.pay(cash, coin, source);
						}
						else {
							UMGameAgent.pay(cash, item, amount, price, source);
						}
					}
					else if (m_fName.equalsIgnoreCase("buy")) {
						String item;
						int amount;
						double price;
						
						item = "";
						amount = 1;
						price = 0;
						if (jsonObject.has("item")) item = jsonObject.getString("item");
						// amount and price go through getString and valueOf, so JSON numbers and
						// numeric strings both work. amount must be written as a whole number such
						// as 3, since "3.0" does not parse as an int.
						if (jsonObject.has("amount")) amount = Integer.valueOf(jsonObject.getString("amount"));
						if (jsonObject.has("price")) price = Double.valueOf(jsonObject.getString("price"));
						UMGameAgent.buy(item, amount, price);
					}
					else if (m_fName.equalsIgnoreCase("use")) {
						String item;
						int amount;
						double price;
						
						item = "";
						amount = 1;
						price = 0;
						if (jsonObject.has("item")) item = jsonObject.getString("item");
						if (jsonObject.has("amount")) amount = Integer.valueOf(jsonObject.getString("amount"));
						if (jsonObject.has("price")) price = Double.valueOf(jsonObject.getString("price"));
						UMGameAgent.use(item, amount, price);
						
					}
					else if (m_fName.equalsIgnoreCase("bonus")) {
						String item = "";
						int amount = 0;
						double price = 0;
						int source = 0;
						double coin = 0;
						
						if (jsonObject.has("item")) item = jsonObject.getString("item");
						if (jsonObject.has("amount")) amount = Integer.valueOf(jsonObject.getString("amount"));
						if (jsonObject.has("price")) price = Double.valueOf(jsonObject.getString("price"));
						if (jsonObject.has("source")) source = Integer.valueOf(jsonObject.getString("source"));
						if (jsonObject.has("coin")) coin = Double.valueOf(jsonObject.getString("coin"));
						
						// An empty or absent item selects bonus(coin, source); otherwise the item
						// overload is used and coin is ignored. Unlike pay, amount defaults to 0
						// here.
						if (item.equalsIgnoreCase(""))
							UMGameAgent.bonus(coin, source);
						else
							UMGameAgent.bonus(item, amount, price, source);
					}
					else if (m_fName.equalsIgnoreCase("setPlayerInfo")) {
						String userId = "";
						int age = 0;
						int sex = 1;
						String platform = "";
						
						if (jsonObject.has("userId")) userId = jsonObject.getString("userId");
						if (jsonObject.has("age")) age = jsonObject.getInt("age");
						if (jsonObject.has("sex")) sex = jsonObject.getInt("sex");
						if (jsonObject.has("platform")) platform = jsonObject.getString("platform");
						
						// Missing fields default to an empty userId and platform, age 0 and sex 1.
						UMGameAgent.setPlayerInfo(userId, age, sex, platform);
					}
					else if (m_fName.equalsIgnoreCase("setAutoLocation")) {
						boolean bAutoLocation = true; 
						if (jsonObject.has("autoLocation")) bAutoLocation = jsonObject.getBoolean("autoLocation");
						UMGameAgent.setAutoLocation(bAutoLocation);
					}
					else if (m_fName.equalsIgnoreCase("setSessionContinueMillis")) {
						// 30000 ms is used when continueMillis is absent.
						long lSessionContinueMillis = 30000;
						if (jsonObject.has("continueMillis")) lSessionContinueMillis = jsonObject.getLong("continueMillis");
						UMGameAgent.setSessionContinueMillis(lSessionContinueMillis);
					}
					else if (m_fName.equalsIgnoreCase("openActivityDurationTrack")) {
						boolean bDurationTrack = true;
						if (jsonObject.has("durationTrack")) bDurationTrack = jsonObject.getBoolean("durationTrack");
						UMGameAgent.openActivityDurationTrack(bDurationTrack);
					}
					else if (m_fName.equalsIgnoreCase("setOpenGLContext")) {
						//do nothing
					}
					else if (m_fName.equalsIgnoreCase("reportError")) {
						String errorMsg = "";
						if (jsonObject.has("errorMsg")) errorMsg = jsonObject.getString("errorMsg");
						// An absent or empty errorMsg reports nothing.
						if (errorMsg != null && errorMsg.length() > 0) {
							UMGameAgent.reportError(m_activity, errorMsg);
						}
					}
					else if (m_fName.equalsIgnoreCase("onEvent")) {
						String eventId = "";
						String label = null, accumulation = null;
						if (jsonObject.has("eventId")) eventId = jsonObject.getString("eventId");
						if (jsonObject.has("label")) label = jsonObject.getString("label");
						if (jsonObject.has("accumulation")) accumulation = jsonObject.getString("accumulation");
						
						HashMap<String, String> map = new HashMap<String, String>();
						// The label and its accumulation make the map's one entry; without a label
						// the map is empty. Without accumulation the value is null.
						if (label != null) map.put(label, accumulation);
						UMGameAgent.onEvent(m_activity, eventId, map);
					}
					else if (m_fName.equalsIgnoreCase("onEventBegin")) {
						String eventId = "";
						String label = "";
						
						if (jsonObject.has("eventId")) eventId = jsonObject.getString("eventId");
						if (jsonObject.has("label")) label = jsonObject.getString("label");
						
						UMGameAgent.onEventBegin(m_activity, eventId, label);
					}
					else if (m_fName.equalsIgnoreCase("onEventEnd")) {
						String eventId = "";
						String label = "";
						
						if (jsonObject.has("eventId")) eventId = jsonObject.getString("eventId");
						if (jsonObject.has("label")) label = jsonObject.getString("label");
						
						UMGameAgent.onEventEnd(m_activity, eventId, label);
					}
					else if (m_fName.equalsIgnoreCase("onEventDuration")) {
						String eventId = "";
						long duration = 0;
						JSONObject jsonHashmap = null;
						
						// This branch reads the id from the key event rather than eventId. Without
						// a map object it calls the overload that takes no attributes.
						if (jsonObject.has("event")) eventId = jsonObject.getString("event");
						if (jsonObject.has("duration")) duration = jsonObject.getLong("duration");
						if (jsonObject.has("map")) jsonHashmap = jsonObject.getJSONObject("map");
						
						if (jsonHashmap == null) {
							UMGameAgent.onEventDuration(m_activity, eventId, duration);
						}
						else {
							// The map values are converted to strings by jsonObjectToHashmap
							// before being passed on.
							UMGameAgent.onEventDuration(m_activity, eventId, jsonObjectToHashmap(jsonHashmap), duration);
						}
					}
					else if (m_fName.equalsIgnoreCase("pageViewStart")) {
						String pageName = "";
						if (jsonObject.has("pageName")) pageName = jsonObject.getString("pageName");
						
						UMGameAgent.onPageStart(pageName);	
					}
					else if (m_fName.equalsIgnoreCase("pageViewEnd")) {
						String pageName = "";
						if (jsonObject.has("pageName")) pageName = jsonObject.getString("pageName");
						
						UMGameAgent.onPageEnd(pageName);	
					}
					else if (m_fName.equalsIgnoreCase("pageActivityStart")) {
						String pageName = "";
						if (jsonObject.has("pageName")) pageName = jsonObject.getString("pageName");
						
						// The activity variants pair the page call with onResume here and with
						// onPause below, so one call covers both the page and the activity.
						UMGameAgent.onPageStart(pageName);	
						UMGameAgent.onResume(m_activity);
					}
					else if (m_fName.equalsIgnoreCase("pageActivityEnd")) {
						String pageName = "";
						if (jsonObject.has("pageName")) pageName = jsonObject.getString("pageName");
						
						UMGameAgent.onPageEnd(pageName);	
						UMGameAgent.onPause(m_activity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }
    /**
     * Copies each key of jsonObj with its value as a string; getString converts numbers and
     * booleans, e.g. {"lvl":3} gives lvl → "3". A null argument gives an empty map. Any exception
     * stops the loop, and the entries copied so far are still returned.
     */
    private HashMap<String, String> jsonObjectToHashmap(JSONObject jsonObj) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	try {
			if (jsonObj != null) {
				@SuppressWarnings("unchecked")
				Iterator<String> iter = jsonObj.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					Object obj = jsonObj.getString(key);
					if (obj instanceof String) {
						map.put(key, jsonObj.getString(key));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return map;
    }
    @Override
    public String getVersion() { return "4.6.3.0"; }
	/**
	 * Lifecycle hooks received as a registered delegate; only onPause, onResume and onFinish call
	 * into UMGameAgent.
	 */
	@Override
	public void onCreate() {}
	@Override
	public void onStart() {}
	@Override
	public void onStop() {}
	@Override
	public void onDestroy() {}
	@Override
	public void onPause() {
		UMGameAgent.onPause(m_activity);
	}
	@Override
	public void onResume() {
		UMGameAgent.onResume(m_activity);
	}
	@Override
	public void onRestart() {}
	@Override
	public void onFinish() {
		Log.e(TAG, "onFinish()");
		// Logged first, then the agent is told the process is ending through killProcess.
		killProcess();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	/**
	 * Static, so it takes the activity from m_activity rather than from an instance.
	 */
	public static void killProcess(){
        UMGameAgent.onKillProcess(m_activity);
    }
}
