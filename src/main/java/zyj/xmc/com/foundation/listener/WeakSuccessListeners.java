/*
 * Holds SuccessListener callbacks weakly and sends the no-argument event to each one that is still
 * alive.
 */
package zyj.xmc.com.foundation.listener;

import java.util.Set;
import java.util.WeakHashMap;

public class WeakSuccessListeners {

	private WeakHashMap<Listener.SuccessListener, Object> references;

	public WeakSuccessListeners() {
		references = new WeakHashMap<Listener.SuccessListener, Object>();
	}

	public void add(final Listener.SuccessListener listener) {
		references.put(listener, null);
	}

	/**
	 * The order in which listeners are called follows the WeakHashMap iteration order.
	 */
	public void conveyEvent() {
		Set<Listener.SuccessListener> set = references.keySet();
		for (Listener.SuccessListener l : set) {
			l.onEvent();
		}
	}
}
