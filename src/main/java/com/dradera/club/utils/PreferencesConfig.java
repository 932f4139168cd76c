/*
 * Declares typed preference items (int, string, boolean, long) that share one
 * SharedPreferencesWrapper opened in private mode under "dradera", the same name as
 * PreferenceUtils' main store. Each public constant binds a key to a default value. IS_FIRST uses
 * the key "isFirst_1.5.0", which PreferenceUtils.isFirst also reads and clears.
 */
package com.dradera.club.utils;

import android.content.Context;

import com.dradera.club.app.PMApplication;

import zyj.xmc.com.foundation.preferences.SharedPreferencesWrapper;
import zyj.xmc.com.foundation.preferences.item.BooleanPreferences;
import zyj.xmc.com.foundation.preferences.item.IntPreferences;
import zyj.xmc.com.foundation.preferences.item.LongPreferences;
import zyj.xmc.com.foundation.preferences.item.StringPreferences;

public class PreferencesConfig {
    /**
     * 保存Preferences 信息
     */
    private static final SharedPreferencesWrapper SHARED_PREFERENCES_INIT = new SharedPreferencesWrapper(PMApplication.getInstance(), "dradera", Context.MODE_PRIVATE);
    //主题
    public static final IntPreferences THEME_TYPE = new IntPreferences(SHARED_PREFERENCES_INIT, "theme", 0);
    //文章详情页字体大小
    public static final IntPreferences TEXT_SIZE = new IntPreferences(SHARED_PREFERENCES_INIT, "textSize", 2);
    //uuid
    public static final StringPreferences UDID = new StringPreferences(SHARED_PREFERENCES_INIT, "udid", null);
    //UDID是否已经被更新过
    public static final BooleanPreferences UMENG_UUID = new BooleanPreferences(SHARED_PREFERENCES_INIT, "UmengUUID", false);
    //UUIDTIME
    public static final LongPreferences UDID_TIME = new LongPreferences(SHARED_PREFERENCES_INIT, "udid_time", 0L);

    //是否初次登陆
    public static final BooleanPreferences IS_FIRST = new BooleanPreferences(SHARED_PREFERENCES_INIT, "isFirst_1.5.0", true);
    //论坛是否初次进入
    public static final BooleanPreferences IS_FORUM_FIRST = new BooleanPreferences(SHARED_PREFERENCES_INIT, "is_forum_first", true);
    //文章详情页是否初次进入
    public static final BooleanPreferences IS_POST_DETAILS_FIRST = new BooleanPreferences(SHARED_PREFERENCES_INIT, "is_post_details_first", true);
    //消息中心是否初次进入
    public static final BooleanPreferences IS_MESSAGE_FIRST = new BooleanPreferences(SHARED_PREFERENCES_INIT, "is_message_first", true);

    /**
     * 清除所有数据
     */
    public static void cleanup() {
        // Clears every key held by this wrapper in a single commit; afterwards theme, text size,
        // the udid values and the first-entry flags read back as their declared defaults.
        SHARED_PREFERENCES_INIT.edit().clear().commit();
    }

}
