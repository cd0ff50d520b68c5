/*
 * Base for the shape value types, with isUniform and isVisible both false by default, plus two
 * static comparison helpers.
 */
package com.dorrobex.drawable.shape;

import com.dorrobex.text.style.ColorParser;

public class Dimension {

    /**
     * Tolerance is 1e-5. NaN equals only NaN.
     */
    public static boolean approxEquals(float a, float b) {
        if (!Float.isNaN(a) && !Float.isNaN(b)) {
            return Math.abs(b - a) < 1.0E-5F;
        } else {
            return Float.isNaN(a) && Float.isNaN(b);
        }
    }

    /**
     * Two colours count as the same if equal, or if both have zero alpha by ColorParser.getAlpha.
     */
    public static boolean isSameOrZero(int a, int b) {
        return (ColorParser.getAlpha(a) == 0 && ColorParser.getAlpha(b) == 0) || a == b;
    }

    public boolean isUniform() {
        return false;
    }

    public boolean isVisible() {
        return false;
    }

}
