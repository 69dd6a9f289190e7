package wyd.adapter;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base of every class the engine creates over JNI. m_cppObjectAddr is the address of the engine
 * object that results go back to through callbackByMethodName.
 */
public abstract class WydExtenderBase {
	/**
	 * Shared by every extender; the host activity hands itself over with setActivity.
	 */
	protected static Activity m_activity = null;
	protected long m_cppObjectAddr = 0;

	static {
		System.loadLibrary("WYDEngine");
	}

	public WydExtenderBase(long cppObjectAddr) {
		m_cppObjectAddr = cppObjectAddr;
	}

	public static void setActivity(Activity activity) {
		m_activity = activity;
	}

	public abstract String getVersion();

	public void runOnMainThread(Runnable runnable) {
		m_activity.runOnUiThread(runnable);
	}

	/**
	 * Only a Cocos2dxActivity has a GL thread to queue on; with any other activity the task is
	 * dropped.
	 */
	public void runOnGLThread(Runnable runnable) {
		if (m_activity instanceof Cocos2dxActivity) {
			((Cocos2dxActivity) m_activity).getGLSurfaceView().queueEvent(runnable);
		}
	}

	public static native void callbackByMethodName(long cppObjectAddr, String methodName, String jsonStr);
}
