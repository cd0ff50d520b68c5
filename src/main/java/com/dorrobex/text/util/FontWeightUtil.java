package com.dorrobex.text.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Small value tests for style tokens, and stable ids for values.
 */
public class FontWeightUtil {

    /**
     * Entries are never removed, so the map grows with each distinct value ever passed and ids are
     * never reused.
     */
    private static final Map<Object, Integer> ids = new HashMap<>();

    /**
     * True when Integer.parseInt accepts the value, e.g. the font weight "700"; false for null,
     * "bold" or "12.5".
     */
    public static boolean isNumeric(String value) {
        if (value == null) {
            return false;
        }
        try {
            // Signs are accepted ("+5", "-3"), but values outside the int range are not.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A non-negative id for a value, the same for equal values for the life of the process and
     * different for different values (ids are handed out in order of first use).
     */
    public static synchronized int idOf(Object value) {
        Integer id = ids.get(value);
        if (id == null) {
            // The id is the map size before the put, so ids run 0, 1, 2 in order of first use.
            id = ids.size();
            ids.put(value, id);
        }
        return id;
    }
}
