/*
 * Runnable base that carries the caller's argument string into work run on the main thread.
 */
package wyd.thirdparty.cytatro;

public abstract class WydCytatroMainThreadRunnable implements Runnable {
	public String m_arg = null;
	
	public WydCytatroMainThreadRunnable(final String arg) {
		m_arg = arg;
	}
	
}
