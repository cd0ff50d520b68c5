/*
 * Checks that FontWeightUtil.isNumeric accepts only whole-number text and not null. Also checks
 * that idOf maps names to non-negative ints that differ between names and match for equal text.
 */
package com.dorrobex.text.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FontWeightUtilTest {

    @Test
    public void numericWeightsAndStableIds() {
        assertTrue(FontWeightUtil.isNumeric("700"));
        assertFalse(FontWeightUtil.isNumeric("bold"));
        assertFalse(FontWeightUtil.isNumeric("12.5"));
        assertFalse(FontWeightUtil.isNumeric(null));

        int cell = FontWeightUtil.idOf("cell");
        int header = FontWeightUtil.idOf("header");
        assertTrue(cell >= 0 && header >= 0);
        assertNotEquals(cell, header);
        // A new String object with the same content gives the same id, so the id depends on
        // content, not identity.
        assertEquals(cell, FontWeightUtil.idOf(new String("cell")));
    }
}
