package com.bea.workshop.common.util;

/**
 * Helpers for objects.
 */
public final class ObjectUtil {
    private ObjectUtil() {
    }

    /**
     * Returns whether the two objects are equal, two nulls included.
     */
    public static boolean equals(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
