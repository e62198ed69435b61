/*
 * Stand-in for the maker's remote-call library (com.nkdata.rsb), which no registry serves.
 * Finds classes named on the wire: the mapper's classes first, then the usual lookup.
 */
package com.nkdata.rsb;

public final class ClassResolver {

    public static ClassMapper classMapper;

    private ClassResolver() {
    }

    static Class<?> forName(String name) throws ClassNotFoundException {
        ClassMapper mapper = classMapper;
        Class<?> c = mapper == null ? null : mapper.get(name);
        if (c != null) {
            return c;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassResolver.class.getClassLoader();
        }
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            return Class.forName(name, false, ClassResolver.class.getClassLoader());
        }
    }
}
