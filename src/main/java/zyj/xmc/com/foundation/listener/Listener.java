/*
 * Callback types with no argument, an enum argument or a BaseEventInfo argument, each used by its
 * matching weak listener set.
 */
package zyj.xmc.com.foundation.listener;

public interface Listener  {
    public interface SuccessListener extends Listener {
        void onEvent();
    }

    public interface SimpleListener<E extends Enum<?>> extends Listener {
        void onEvent(E event);
    }

    public interface GenericListener<E extends BaseEventInfo> extends Listener {
        void onEvent(E event);
    }

}
