/*
 * Null-tolerant emptiness checks for character sequences and string arrays, so callers need not
 * test for null first.
 */
package com.dorrobex.engine.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Null or length 0.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null or no elements.
     */
    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }
}
