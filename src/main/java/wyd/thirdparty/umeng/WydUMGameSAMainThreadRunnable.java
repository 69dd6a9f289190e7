package wyd.thirdparty.umeng;

/**
 * Carries the agent call's name and its JSON argument into a Runnable posted to the main thread.
 */
public abstract class WydUMGameSAMainThreadRunnable implements Runnable {
	public String m_fName = null;
	public String m_jsonStr = null;

	public WydUMGameSAMainThreadRunnable(final String fName, final String jsonStr) {
		m_fName = fName;
		m_jsonStr = jsonStr;
	}
}
