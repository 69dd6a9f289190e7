package com.qq.e.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's interstitial (an ad service, not rebuilt here). A load is answered
 * later on the main thread: received, or failed for an empty app or position id. show() shows a
 * plain placeholder dialog; closing it answers onBack.
 */
public class InterstitialAd {
	private final Activity activity;
	private final String appId;
	private final String posId;
	private InterstitialAdListener listener;
	private boolean received = false;

	public InterstitialAd(Activity activity, String appId, String posId) {
		this.activity = activity;
		this.appId = appId;
		this.posId = posId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				received = appId != null && appId.length() > 0 && posId != null && posId.length() > 0;
				if (listener == null) {
					return;
				}
				if (received) {
					listener.onAdReceive();
				} else {
					listener.onFail();
				}
			}
		});
	}

	/**
	 * Shows nothing until an ad has been received.
	 */
	public void show() {
		if (!received) {
			return;
		}
		TextView placeholder = new TextView(activity);
		placeholder.setText("AD " + posId);
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.rgb(0x99, 0x33, 0x99));
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setPadding(80, 80, 80, 80);
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onBack();
				}
			}
		});
		dialog.show();
	}
}
