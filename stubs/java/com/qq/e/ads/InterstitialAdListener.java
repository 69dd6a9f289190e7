package com.qq.e.ads;

/**
 * Stand-in for the ad SDK's interstitial listener.
 */
public interface InterstitialAdListener {
	void onAdReceive();

	void onFail();

	void onBack();
}
