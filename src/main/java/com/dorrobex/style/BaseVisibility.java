package com.dorrobex.style;

import android.view.Gravity;

/**
 * Keyword lookup shared by ColorParser: the position keywords, as the Gravity flags that
 * GravityDrawable reads from keyword-typed background positions.
 */
public class BaseVisibility {

    /**
     * The Gravity flag of a position keyword, else null.
     */
    static Integer lookupVisibility(String value) {
        // Matching is case-sensitive, so "Left" gives null. A null value throws from the string
        // switch.
        switch (value) {
            case "left":
                return Gravity.LEFT;
            case "right":
                return Gravity.RIGHT;
            case "top":
                return Gravity.TOP;
            case "bottom":
                return Gravity.BOTTOM;
            case "center":
                return Gravity.CENTER;
            default:
                return null;
        }
    }
}
