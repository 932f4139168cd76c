/*
 * Keeps one string under its key; get gives the constructor default until a value is set.
 */
package zyj.xmc.com.foundation.preferences.item;

import android.content.SharedPreferences;

import zyj.xmc.com.foundation.preferences.SharedPreferencesWrapper;

public class StringPreferences extends BasePreferences<String> {

    public StringPreferences(SharedPreferencesWrapper preferences, String key, String defValue) {
        super(preferences, key, defValue);
    }

    @Override
    public String get() {
        return preferences.getString(key, defValue);
    }

    @Override
    protected void put(SharedPreferences.Editor editor, String value) {
        // Android treats a null string as removing the key, so after set(null) get returns the
        // default again.
        editor.putString(key, value);
    }
}
