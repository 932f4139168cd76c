/*
 * Builds styled text by removing start and end tags from a string and coloring each stretch that
 * sat between a start tag and its end tag with one fixed color.
 */
package com.dradera.club.utils;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

public class TextUtil_XMC {
    public static SpannableStringBuilder changeTextColor(@NonNull String string, @NonNull String fTag, @NonNull String eTag) {
        SpannableStringBuilder builder;
        if (!string.contains(fTag)) {
            builder = new SpannableStringBuilder(string);
        } else {
            String newStr = string.replace(fTag, "").replace(eTag, "");
            builder = new SpannableStringBuilder(newStr);
            try {
                while (string.contains(fTag)) {
                    int start = string.indexOf(fTag);
                    // Each pass works on a string with earlier tag pairs already removed, so the
                    // indices line up with newStr. For "a[b]c" with tags "[" and "]", start is 1
                    // and end is 3 - 1 = 2, coloring "b".
                    int end = string.indexOf(eTag) - fTag.length();
                    string = string.replaceFirst(Pattern.quote(fTag), "");
                    string = string.replaceFirst(Pattern.quote(eTag), "");
                    ForegroundColorSpan span = new ForegroundColorSpan(0xff0f7f12);
                    builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If span indexing fails, as with a start tag that has no end tag after it, the
                // text comes back with the tags removed but uncolored.
                builder = new SpannableStringBuilder(newStr);
            }
        }
        return builder;
    }
}
