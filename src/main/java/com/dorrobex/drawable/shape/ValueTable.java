/*
 * Generic table of seven slots: four corners, two diagonal pairs and a whole-box slot, each with a
 * set flag. put stores a value unless the slot already holds an equal one, by the subclass's
 * valuesEqual. get looks in the corner's own slot, then its diagonal pair, then the whole-box
 * slot, then the fallback array, then the default.
 */
package com.dorrobex.drawable.shape;

public abstract class ValueTable<T> extends Dimension {

    private static int POS_TL = 0;
    private static int POS_TR = 1;
    private static int POS_BR = 2;
    private static int POS_BL = 3;
    private static int POS_TR_BL = 4;
    private static int POS_TL_BR = 5;
    private static int POS_ALL = 6;

    private final Object[] values;
    private final boolean[] flags;
    private Object[] fallback;

    /**
     * Returns false when the slot already holds an equal value, so callers can tell whether
     * anything changed. pos must be 0 to 6.
     */
    public boolean put(int pos, T value) {
        if (isSet(pos) && valuesEqual((T) values[pos], value)) {
            return false;
        } else {
            values[pos] = value;
            flags[pos] = true;
            return true;
        }
    }

    protected abstract boolean valuesEqual(T a, T b);

    /**
     * With only POS_TL_BR set to 5, get(POS_BR) returns 5 while get(POS_TR) moves on to POS_ALL.
     * For positions 4 to 6 the pair step checks POS_ALL.
     */
    public T get(int pos, T defaultValue) {
        int fallbackPos = POS_ALL;
        // Top-right and bottom-left share POS_TR_BL, while top-left and bottom-right share POS_TL_BR.
        if (pos == POS_TR || pos == POS_BL) {
            fallbackPos = POS_TR_BL;
        } else if (pos == POS_TL || pos == POS_BR) {
            fallbackPos = POS_TL_BR;
        }
        if (isSet(pos)) {
            return (T) values[pos];
        } else if (isSet(fallbackPos)) {
            return (T) values[fallbackPos];
        } else if (isSet(POS_ALL)) {
            return (T) values[POS_ALL];
        } else if (fallback != null) {
            return (T) fallback[pos];
        } else {
            return defaultValue;
        }
    }

    private boolean isSet(int pos) {
        return flags[pos];
    }

    /**
     * Seven slots, one for each position index 0 to 6.
     */
    private static Object[] newValues() {
        return new Object[7];
    }

    private static boolean[] newFlags() {
        boolean[] flags = new boolean[7];
        for (int i = 0; i < flags.length; ++i) {
            flags[i] = false;
        }
        return flags;
    }

    public ValueTable() {
        this.values = newValues();
        this.flags = newFlags();
        this.fallback = null;
    }

    @Override
    public String toString() {
        return values.toString() + "-" + flags + (fallback != null ? fallback : "[]");
    }

}
