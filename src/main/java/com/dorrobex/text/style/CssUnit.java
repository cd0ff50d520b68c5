/*
 * Maps CSS unit suffixes to fixed integer codes through a static table filled once at class load;
 * getUnitCode lowercases its argument and returns -1 for suffixes not in the table.
 */
package com.dorrobex.text.style;

import java.util.Hashtable;

public class CssUnit {
    final static String[] UNITS = { "px", "rpx", "%", "vw", "vh"};
    private static final Hashtable<String, Integer> UNIT_CODES = new Hashtable<String, Integer>();

    static {
        UNIT_CODES.put("px", 1);
        UNIT_CODES.put("rpx", 3);
        UNIT_CODES.put("%", 6);
        UNIT_CODES.put("vw", 4);
        UNIT_CODES.put("vh", 5);
        UNIT_CODES.put("em", 2);
        UNIT_CODES.put("deg", 7);
    }

    public static int getUnitCode(String unit) {
        // A null unit throws here because of toLowerCase, while "PX" finds the same code as "px".
        Integer code = UNIT_CODES.get(unit.toLowerCase());
        return code != null ? code : -1;
    }
}
