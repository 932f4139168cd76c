/*
 * Holds SimpleListener callbacks weakly and fans out enum events to them; callers must keep their
 * own references.
 */
package zyj.xmc.com.foundation.listener;

import java.util.Set;
import java.util.WeakHashMap;

public class WeakSimpleListeners<E extends Enum<?>> {

	/**
	 * Used as a weak set with null values; adding an equal listener twice stores it once.
	 */
	private WeakHashMap<Listener.SimpleListener<E>, Object> references;

	public WeakSimpleListeners() {
		references = new WeakHashMap<Listener.SimpleListener<E>, Object>();
	}

	public void add(final Listener.SimpleListener<E> listener) {
		references.put(listener, null);
	}

	public void conveyEvent(E event) {
		Set<Listener.SimpleListener<E>> set = references.keySet();
		for (Listener.SimpleListener<E> l : set) {
			l.onEvent(event);
		}
	}
}
