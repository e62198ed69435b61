/*
 * Stand-in for the maker's remote-call library (com.nkdata.rsb), which no registry serves.
 * Knows extra classes by name, so that values of those classes can be read from the wire even
 * when the default class lookup can't see them.
 */
package com.nkdata.rsb;

import java.util.HashMap;
import java.util.Map;

public class ClassMapper {

    private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

    public ClassMapper() {
    }

    /**
     * Loads the named classes; a name that doesn't load is skipped.
     */
    public void init(String[] classNames) {
        for (String name : classNames) {
            try {
                classes.put(name, Class.forName(name));
            } catch (Throwable e) {
            }
        }
    }

    Class<?> get(String name) {
        return classes.get(name);
    }
}
