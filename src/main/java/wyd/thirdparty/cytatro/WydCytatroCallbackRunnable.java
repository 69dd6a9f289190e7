/*
 * Runnable base that carries a JSON string into callbacks run on the GL thread.
 */
package wyd.thirdparty.cytatro;

public abstract class WydCytatroCallbackRunnable implements Runnable {
	public String m_jsonStr = null;
	
	public WydCytatroCallbackRunnable(final String arg) {
		m_jsonStr = arg;
	}
	
}
