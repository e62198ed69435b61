/*
 * Stand-in for the maker's resource library (com.nkdata.util), which no registry serves.
 * A plain in-memory map shared by whoever holds it.
 */
package com.nkdata.util;

import java.util.HashMap;
import java.util.Map;

public class MemoryCache {

    private final Map<String, Object> entries = new HashMap<String, Object>();

    public MemoryCache() {
    }

    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }
}
