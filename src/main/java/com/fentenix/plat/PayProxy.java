/*
 * Wraps a payment flow behind static setup calls and an instance that relays Activity lifecycle
 * events to a payment UI object. init must run first: it stores the app context and id, gathers
 * device and package details for the reporting calls, and sets the static initialized flag that
 * startpay checks. startpay creates the UI object and remembers the result callback. Until then
 * every lifecycle relay is a no-op, and onPayResult hands each outcome to the callback once.
 */
package com.fentenix.plat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.fentenix.b.a_2;
import com.fentenix.c.a.c_2;
import com.fentenix.c.c.d;
import com.fentenix.d.b_2;
import com.fentenix.mpay.ifmgr.IAccountExCallback;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.openid.IpayAccountApi;
import com.fentenix.pay.mobile.iapppaysecservice.d.b;
import com.fentenix.pay.mobile.iapppaysecservice.utils.f;
import com.fentenix.pay.mobile.iapppaysecservice.utils.g;
import com.fentenix.ui.ay;

public class PayProxy {
	private IPayResultCallback payCallback;
	
	private ay payUi;
	/**
	 * Static, so one init call marks every instance as ready, and nothing here resets it.
	 */
	private static boolean initialized = false;
	
	public static void init(Activity ctx, String appId, int flag)
	{
		initialized = true;
		MyApplication.getInstance().initContext(ctx.getApplicationContext());
		MyApplication.getInstance().AppId = appId;
		
		a_2.a();
		String requestId = a_2.a(ctx);
		
		d device = new d("", "3.2.75", requestId, appId, "phone");
		PackageManager pm = ctx.getPackageManager();
		// Stays null if the package lookup below fails, and is passed on as null in that case.
		com.fentenix.c.c.a_2 app = null;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			String packName = appInfo.name;
			String packageName = appInfo.packageName;
			String version = pi.versionCode + "";
			String upTime = pi.firstInstallTime + "";
			String sign = "";
			app = new com.fentenix.c.c.a_2(packName, packageName, version, upTime, sign);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		com.fentenix.c.c.e dynamic = new com.fentenix.c.c.e("", "0", "1", "0", "", "");
		c_2.a(ctx, device, app, dynamic);

		g.b();
		g.a("11000", null);
		// A flag of 0 selects code 10001, and any other value selects 10002.
		if (flag == 0) {
			g.a("10001", null);
		} else {
			g.a("10002", null);
		}
		
		com.fentenix.d.d.a(ctx);
		b_2.a(ctx, MyApplication.getInstance().AppId, "", "1");
	}
	
	public static void loginUI(Activity ctx, IAccountExCallback cb, boolean isLogin)
	{
		IpayAccountApi.getInstance().loginUI(ctx, cb, isLogin);
	}
	
	public static void preGettingData(Activity ctx)
	{
		f.a("preGettingData");
		b.a(ctx);
	}
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(payUi != null)
		{
			payUi.a(requestCode, data);
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		if(payUi != null)
		{
			payUi.c();
		}
	}
	
	public Dialog onCreateDialog(int i)
	{
		Dialog ret = null;
		if(payUi != null)
		{
			ret = payUi.n();
		}
		return ret;
	}
	
	public void onDestroy()
	{
		if(payUi != null)
		{
			payUi.m();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Before startpay has built the UI object, the key is reported as not handled.
		if(payUi == null)
			return false;
		return payUi.a(keyCode, event);
	}
	
	public void onPause()
	{
		if(payUi != null)
		{
			payUi.d();
		}
	}
	
	public void onPayResult(int flag, String tradeTime, String tradeMount)
	{
		f.a("onPayResult()");
		// Only result 1001 forwards the two trade strings; any other result forwards empty
		// strings.
		if(flag == 1001)
		{
			f.a("onActivityResult() signValue = " + tradeTime);
			f.a("onActivityResult() resultInfo = " + tradeMount);
			f.a("onActivityResult() Result = " + 1001);
			if(payCallback != null)
				payCallback.onPayResult(flag, tradeTime, tradeMount);
			// Cleared after each result so the same callback is not invoked again for a later one.
			payCallback = null;
		} else
		{
			f.a("onPayResult() Result = " + flag);
			if(payCallback != null)
				payCallback.onPayResult(flag, "", "");
			payCallback = null;
		}
	}
	
	public void onRestart()
	{
		if(payUi != null)
		{
			payUi.f();
		}
	}

	public void onResume() {
		if(payUi != null)
		{
			payUi.e();
		}
	}
	
	public void onSaveInstanceState(Bundle bundle)
	{
		if(payUi != null)
		{
			payUi.g();
		}
	}

	public void onStart() {
		if(payUi != null)
		{
			payUi.h();
		}
	}
	
	public void onStop() {
		if(payUi != null)
		{
			payUi.i();
		}
	}
	
	public void startpay(Activity context, IPayResultCallback cb)
	{
		// Stored before the init check, so the callback is kept even when the activity is finished
		// below.
		payCallback = cb;
			
		if(!initialized)
		{
			Log.e("PayProxy", "调用支付接口前请先调用init函数，如果调用了，请检查参数是否正确...");
			// Without a prior init, the caller's activity is closed instead of starting payment.
			context.finish();
		}else
		{
			g.a();
			g.a("12000", null);
			f.a((new StringBuilder()).append("Server URL = ").append("http://ipay.fentenix.com:9988/").toString());
			// Each call replaces any previous UI object, and the lifecycle relays above follow the
			// newest one.
			payUi = new ay(context);
			payUi.a(cb);
		}
	}

}
