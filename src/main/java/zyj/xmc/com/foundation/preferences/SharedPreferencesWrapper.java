/*
 * Opens the named file once with the given mode and passes reads and edits to it, so every item
 * built on one wrapper shares the same file.
 */
package zyj.xmc.com.foundation.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file, read and written by the typed items of preferences.item.
 */
public class SharedPreferencesWrapper {
    private final SharedPreferences preferences;

    public SharedPreferencesWrapper(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * Each getter returns defValue when the key is absent and throws ClassCastException when the
     * key holds a value of another type.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
