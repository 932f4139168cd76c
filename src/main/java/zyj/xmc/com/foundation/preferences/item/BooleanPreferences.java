/*
 * Keeps one boolean under its key; get gives the constructor default until a value is set.
 */
package zyj.xmc.com.foundation.preferences.item;

import android.content.SharedPreferences;

import zyj.xmc.com.foundation.preferences.SharedPreferencesWrapper;

public class BooleanPreferences extends BasePreferences<Boolean> {

    public BooleanPreferences(SharedPreferencesWrapper preferences, String key, boolean defValue) {
        super(preferences, key, defValue);
    }

    @Override
    public Boolean get() {
        return preferences.getBoolean(key, defValue);
    }

    @Override
    protected void put(SharedPreferences.Editor editor, Boolean value) {
        // The value is unboxed here, so set(null) throws a NullPointerException before anything is
        // written.
        editor.putBoolean(key, value);
    }
}
