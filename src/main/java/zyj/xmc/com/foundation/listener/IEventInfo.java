/*
 * Contract for objects that carry an enum event value, which can be read and written.
 */
package zyj.xmc.com.foundation.listener;

public interface IEventInfo<E extends Enum<?>> {
	public abstract void setEvent(E event);
	public abstract E getEvent();

}
