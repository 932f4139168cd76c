/*
 * Holds GenericListener callbacks weakly and passes each event to every one that is still
 * reachable.
 */
package zyj.xmc.com.foundation.listener;

import java.util.Set;
import java.util.WeakHashMap;

public class WeakGenericListeners<E extends BaseEventInfo> {

	/**
	 * The map is used as a weak set: values are always null, and a listener with no other strong
	 * reference may disappear after garbage collection.
	 */
	private WeakHashMap<Listener.GenericListener<E>, Object> references;

	public WeakGenericListeners() {
		references = new WeakHashMap<Listener.GenericListener<E>, Object>();
	}

	public void add(final Listener.GenericListener<E> listener) {
		references.put(listener, null);
	}

	public void conveyEvent(E event) {
		Set<Listener.GenericListener<E>> set = references.keySet();
		for (Listener.GenericListener<E> l : set) {
			l.onEvent(event);
		}
	}
}
