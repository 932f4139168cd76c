package com.dradera.club.action;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the recognised words out of one speech-recognition result.
 */
public class JsonParser {

    /**
     * Joins the first candidate word of every segment in "ws"; an unreadable result gives "".
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                text.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
