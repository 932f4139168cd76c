/*
 * Forwards analytics events to the library's MobclickAgent, either with an event id alone or with
 * an extra label string.
 */
package com.dradera.club.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events, with the ids of EventConfig.
 */
public class MobclickAgentEx {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
