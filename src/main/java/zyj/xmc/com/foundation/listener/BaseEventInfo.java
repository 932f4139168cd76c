package zyj.xmc.com.foundation.listener;

/**
 * Base type of the events that WeakGenericListeners carries to GenericListener.
 */
public class BaseEventInfo {
}
