/*
 * Checks that MarginValues and PaddingValues turn a shorthand of one to four numbers into top,
 * right, bottom and left sides, and that a key for a single side combines with the shorthand. The
 * helpers put a shorthand, read the four sides back as floats and compare each one exactly.
 */
package com.dorrobex.engine.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrobex.text.style.CssValue;

import org.junit.Test;

public class MarginValuesTest {

    /**
     * Returns the sides as top, right, bottom, left, the same order the shorthand and the expected
     * values are written in.
     */
    private static float[] sides(BoxValues box) {
        return new float[]{value(box.getTop()), value(box.getRight()), value(box.getBottom()), value(box.getLeft())};
    }

    private static float value(CssValue v) {
        // An absent side becomes NaN; JUnit's float assertEquals counts NaN as equal only to NaN,
        // so a null side fails against any number.
        return v == null ? Float.NaN : v.floatValue();
    }

    private static void assertSides(String shorthand, float... expected) {
        MarginValues margins = new MarginValues();
        margins.put("margin", shorthand);
        float[] actual = sides(margins.getBoxValues());
        for (int i = 0; i < 4; i++) {
            // The shorthand is the failure message, so a failing case names its input; a delta of
            // 0 demands an exact match.
            assertEquals(shorthand, expected[i], actual[i], 0f);
        }
    }

    @Test
    public void oneToFourValues() {
        assertSides("5", 5, 5, 5, 5);
        assertSides("1px 2px", 1, 2, 1, 2);
        // With three values the left side copies the second one, so "1 2 3" gives a left of 2.
        assertSides("1 2 3", 1, 2, 3, 2);
        assertSides("1 2 3 4", 1, 2, 3, 4);
    }

    @Test
    public void sideKeysOverrideAndEmptyIsNull() {
        PaddingValues padding = new PaddingValues();
        assertTrue(padding.isEmpty());
        // A box with nothing put yields null, not a box of null sides.
        assertNull(padding.getBoxValues());

        padding.put("paddingLeft", "10%");
        // paddingLeft was put before the shorthand, yet the left side keeps its own value while
        // top takes the shorthand's 4.
        padding.put("padding", 4);
        BoxValues box = padding.getBoxValues();
        assertEquals(3, box.getLeft().getType());
        assertEquals(0.1f, box.getLeft().floatValue(), 1e-6f);
        assertEquals(4f, box.getTop().floatValue(), 0f);

        MarginValues margins = new MarginValues();
        margins.put("marginTop", "7px");
        assertEquals(7f, margins.getBoxValues().getTop().floatValue(), 0f);
        // Only marginTop was given, so the other sides stay null.
        assertNull(margins.getBoxValues().getLeft());
    }
}
