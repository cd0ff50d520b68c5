package com.dorrobex.ui.util;

public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * Boolean.TRUE for true, "true" or a non-zero number (also as text, e.g. "1"); Boolean.FALSE
     * for anything else, null included. Always one of the two constants.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            // valueOf returns one of the two constants, never a new Boolean.
            return Boolean.valueOf((Boolean) value);
        }
        if (value instanceof Number) {
            // NaN is not equal to 0, so NaN counts as true.
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            // Trimmed first, so " true " is true. "1.5" is true and "0.0" is false.
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return Boolean.TRUE;
            }
            try {
                return Double.parseDouble(text) != 0;
            } catch (NumberFormatException e) {
                return Boolean.FALSE;
            }
        }
        return Boolean.FALSE;
    }
}
