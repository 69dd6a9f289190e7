/*
 * Wraps an interstitial ad for a native caller. init reads AppId and PosId from JSON on the main
 * thread, then creates one InterstitialAd, starts loading it and registers a listener. The
 * listener shows the ad as soon as it arrives. The receive, back and failure events are each
 * reported by posting callbackByMethodName with the C++ object address to the GL thread. show only
 * reloads an ad that init has already created, but it reports setOnShow at once either way.
 */
package wyd.thirdparty.tencent;

import android.util.Log;

import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wyd.adapter.WydExtenderBase;
import wyd.thirdparty.cytatro.WydCytatroCallbackRunnable;
import wyd.thirdparty.cytatro.WydCytatroMainThreadRunnable;

public class WydTencentAd extends WydExtenderBase{
	/**
	 * Set once by init on the main thread and stays null if init's JSON was rejected, in which
	 * case show reloads nothing.
	 */
	private InterstitialAd iAd = null;

	public WydTencentAd(long cppObjAddr) {
		super(cppObjAddr);
	}

	@Override
	public String getVersion() {
		return "4.2";
	}
	
	public void init(String jsonStr) {
		runOnMainThread(new WydCytatroMainThreadRunnable(jsonStr) {
			
			@Override
			public void run() {
				String AppId = null;
				String PosId = null;
				
				try {
					JSONTokener jsonParser = new JSONTokener(m_arg);
					JSONObject params = (JSONObject) jsonParser.nextValue();
					// getString throws JSONException when a key is missing, so the catch below
					// returns before any ad is created.
					AppId = params.getString("AppId");
					PosId = params.getString("PosId");
					if ((AppId == null) || (PosId == null)) {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				Log.e("WydLimei", "initWithAdUnitID 3");
				System.out.println("mmmmmmmmmmmmmmmmm1=" + AppId + PosId);
				if (iAd == null) { // 考虑性能问题，可以判空
					iAd = new InterstitialAd(m_activity, AppId, PosId); // 新建插屏对象
					iAd.loadAd(); // 开始加载广告
					
					// 实现插屏回调
					iAd.setAdListener(new InterstitialAdListener() {
						@Override
						public void onBack() {
							runOnGLThread(new WydCytatroCallbackRunnable(null) {
								
								@Override
								public void run() {
									callbackByMethodName(m_cppObjectAddr, "setOnBack", m_jsonStr);
								}
							});
						}

						@Override
						public void onFail() {
							runOnGLThread(new WydCytatroCallbackRunnable(null) {
								
								@Override
								public void run() {
									callbackByMethodName(m_cppObjectAddr, "setOnFail", m_jsonStr);
								}
							});
						}

						@Override
						public void onAdReceive() {
							iAd.show(); // 收到广告后，展示默认样式的广告
			
							runOnGLThread(new WydCytatroCallbackRunnable(null) {
								
								@Override
								public void run() {
									callbackByMethodName(m_cppObjectAddr, "setOnReceive", m_jsonStr);
								}
							});
						}
					});
				}
			}
		});
	}

	public void show(String jsonStr) {
		runOnMainThread(new WydCytatroMainThreadRunnable(jsonStr) {
			
			@Override
			public void run() {
				if (iAd != null) {
					iAd.loadAd();
				}
			}
		});
		
		// Posted separately from the reload above, so setOnShow is reported even when iAd is null
		// and before any new ad has been received.
		runOnGLThread(new WydCytatroCallbackRunnable(jsonStr) {
			
			@Override
			public void run() {
				callbackByMethodName(m_cppObjectAddr, "setOnShow", m_jsonStr);
			}
		});
	}
	
	void setOnBack(String jsonStr) {
	}
	
	void setOnFail(String jsonStr) {
	}

	void setOnReceive(String jsonStr) {
	}
	
	void setOnShow(String jsonStr) {
	}
	
	void setOnClick(String jsonStr) {
	}
}
