package com.dradera.club.utils.chat;

import com.dradera.club.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Expressions of the chat panel.
 */
public class ChatExprUtils {

    /**
     * Expression name (a drawable resource name) to its drawable id.
     */
    public static Map<String, Integer> mExprResNameResidMap = new HashMap<>();

    static {
        for (Field field : R.drawable.class.getFields()) {
            try {
                mExprResNameResidMap.put(field.getName(), field.getInt(null));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
