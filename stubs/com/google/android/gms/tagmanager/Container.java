/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager): a container of values.
 * Offline: no container is downloaded, so the store is empty and every getter answers as for a
 * missing key.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Values by key.
 */
public class Container {
    private final Map<String, Object> values = new HashMap<>();

    /** The value as a string; "" for a missing key. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    /** The value as a long; 0 for a missing key. */
    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
