package zyj.xmc.com.foundation.preferences.item;

import android.content.SharedPreferences;

import zyj.xmc.com.foundation.listener.Listener;
import zyj.xmc.com.foundation.listener.WeakSuccessListeners;
import zyj.xmc.com.foundation.preferences.SharedPreferencesWrapper;

/**
 * One stored value. get reads the file each time, so a cleared file gives the default again; set
 * writes the value, then tells every listener still referenced elsewhere.
 */
public abstract class BasePreferences<T> {
    protected final SharedPreferencesWrapper preferences;
    protected final String key;
    protected final T defValue;
    private final WeakSuccessListeners listeners = new WeakSuccessListeners();

    protected BasePreferences(SharedPreferencesWrapper preferences, String key, T defValue) {
        this.preferences = preferences;
        this.key = key;
        this.defValue = defValue;
    }

    public abstract T get();

    protected abstract void put(SharedPreferences.Editor editor, T value);

    public void set(T value) {
        SharedPreferences.Editor editor = preferences.edit();
        put(editor, value);
        editor.commit();
        listeners.conveyEvent();
    }

    public void addListener(Listener.SuccessListener listener) {
        listeners.add(listener);
    }
}
