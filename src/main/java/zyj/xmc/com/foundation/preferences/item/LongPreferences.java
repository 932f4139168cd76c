/*
 * Keeps one long under its key; get gives the constructor default until a value is set.
 */
package zyj.xmc.com.foundation.preferences.item;

import android.content.SharedPreferences;

import zyj.xmc.com.foundation.preferences.SharedPreferencesWrapper;

public class LongPreferences extends BasePreferences<Long> {

    public LongPreferences(SharedPreferencesWrapper preferences, String key, long defValue) {
        super(preferences, key, defValue);
    }

    @Override
    public Long get() {
        return preferences.getLong(key, defValue);
    }

    @Override
    protected void put(SharedPreferences.Editor editor, Long value) {
        // The value is unboxed here, so set(null) throws a NullPointerException before anything is
        // written.
        editor.putLong(key, value);
    }
}
