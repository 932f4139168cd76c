/*
 * Carries an action string, a target Class, an optional Activity and a Bundle of extra values.
 * Setters return this so calls can be chained. Every setParams overload writes into the one Bundle
 * created with the object, and getParams reads back from it.
 */
package com.dradera.club.event;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public class BaseEvent_ {

    public Class cls = null;
    public String action = null;
    public Activity at = null;
    /**
     * Created once per event and shared by all setParams calls, so a later call with an existing
     * key overwrites the earlier value.
     */
    public Bundle bundle = new Bundle();

    public BaseEvent_(String action, Class cls, Activity ac) {
        this.action = action;
        this.at = ac;
        this.cls = cls;
    }

    /**
     * Chains to the three-argument constructor with the Activity left null.
     */
    public BaseEvent_(String action, Class cls) {
        this(action, cls, null);
    }

    public Class getCls() {
        return cls;
    }

    public BaseEvent_ setCls(Class cls) {
        this.cls = cls;
        return this;
    }

    public String getAction() {
        return action;
    }

    public BaseEvent_ setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * Chains through the two-argument constructor, leaving both cls and at null.
     */
    public BaseEvent_(String action) {
        this(action, null);
    }

    /**
     * Stores the given values as key/value pairs; ignored unless the count is even.
     */
    public BaseEvent_ setParams(String... param) throws Exception {
        // A null array or an odd count stores nothing at all, not even the complete pairs. For
        // ("a","1","b","2") the length is 4, so the loop runs twice and stores a→"1" and b→"2".
        if (param != null && param.length % 2 == 0) {
            for (int i = 0, length = param.length / 2; i < length; i++) {
                bundle.putString(param[i * 2], param[i * 2 + 1]);
            }
        }
        return this;
    }

    public BaseEvent_ setParams(String key, boolean value) throws Exception {
        // A null or empty key is skipped without any error.
        if (!TextUtils.isEmpty(key)) {
            bundle.putBoolean(key, value);
        }
        return this;
    }

    public BaseEvent_ setParams(String key, Serializable value) throws Exception {
        // Skips the put when the key is empty or the value is null, so a null value never clears
        // an earlier entry.
        if (!TextUtils.isEmpty(key) && value != null) {
            bundle.putSerializable(key, value);
        }
        return this;
    }

    public BaseEvent_ setParams(String key, int value) throws Exception {
        if (!TextUtils.isEmpty(key)) {
            // The int is boxed to an Integer and stored through putSerializable.
            bundle.putSerializable(key, value);
        }
        return this;
    }

    public Object getParams(String key) {
        // A missing key yields an empty string, not null, so a caller cannot tell an absent key
        // from a stored empty string.
        if (!bundle.containsKey(key)) {
            return "";
        }
        return bundle.get(key);
    }

}
