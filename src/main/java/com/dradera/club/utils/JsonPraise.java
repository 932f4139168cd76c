package com.dradera.club.utils;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson helpers: JSON keys fill the fields of the same name.
 */
public class JsonPraise {

    private static final Gson GSON = new Gson();

    /**
     * The object parsed from json, or null when it cannot be parsed.
     */
    public static Object jsonToObj(String json, Class<?> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The array as a list of the given list type (an ArrayList); a null array gives null.
     */
    public static List opt001ListData(JSONArray array, Type listType) {
        if (array == null) {
            return null;
        }
        return GSON.fromJson(array.toString(), listType);
    }

    public static <T> T optObj(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static Object optObj(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
