/*
 * Keeps one int under its key; get gives the constructor default until a value is set.
 */
package zyj.xmc.com.foundation.preferences.item;

import android.content.SharedPreferences;

import zyj.xmc.com.foundation.preferences.SharedPreferencesWrapper;

public class IntPreferences extends BasePreferences<Integer> {

    public IntPreferences(SharedPreferencesWrapper preferences, String key, int defValue) {
        super(preferences, key, defValue);
    }

    @Override
    public Integer get() {
        return preferences.getInt(key, defValue);
    }

    @Override
    protected void put(SharedPreferences.Editor editor, Integer value) {
        // The value is unboxed here, so set(null) throws a NullPointerException before anything is
        // written.
        editor.putInt(key, value);
    }
}
