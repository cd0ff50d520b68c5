/*
 * Checks how BoxSpec.set resolves border and border-radius shorthands into per-side edges and
 * per-corner radii. It also checks what the uniform and empty queries then report. Each block
 * starts from a new BoxSpec because set accumulates keys on one instance. A side or corner key set
 * earlier is not overwritten by a later shorthand.
 */
package com.dorrobex.text.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoxSpecTest {

    @Test
    public void borderShorthandsResolvePerSide() {
        BoxSpec spec = new BoxSpec();
        // boxShadow is not among the keys BoxSpec takes; borderLeftColor is.
        assertFalse(BoxSpec.isBoxProperty("boxShadow"));
        assertTrue(BoxSpec.isBoxProperty("borderLeftColor"));
        // Width, style and color in one shorthand apply alike to all four sides, so the border
        // counts as uniform.
        spec.set("border", "2px solid red");
        assertTrue(spec.isUniformBorder());
        assertEquals(2f, spec.getBorderWidth(), 0f);
        assertEquals(0xFFFF0000, spec.getBorderColor());

        // a side key wins over the shorthand whichever comes first
        spec = new BoxSpec();
        spec.set("borderLeftColor", "#00f");
        // The unitless 1 is read as a width. On the left, blue loses to the earlier side key.
        spec.set("border", "1 blue");
        // Three widths go to top, right and left, and bottom: 1, 2, 3, with left copying right as
        // 2.
        spec.set("borderWidth", "1px 2px 3px");
        assertFalse(spec.isUniformBorder());
        assertEquals(1f, spec.getTopEdge().getWidth(), 0f);
        assertEquals(2f, spec.getRightEdge().getWidth(), 0f);
        assertEquals(3f, spec.getBottomEdge().getWidth(), 0f);
        assertEquals(2f, spec.getLeftEdge().getWidth(), 0f);
        assertEquals(0xFF0000FF, spec.getLeftEdge().getColor());

        spec = new BoxSpec();
        spec.set("borderBottom", "4px");
        // A single side shorthand fills only that side; the top stays empty, but the border as a
        // whole is not.
        assertTrue(spec.getTopEdge().isEmpty());
        assertFalse(spec.isBorderEmpty());
        assertEquals(4f, spec.getBottomEdge().getWidth(), 0f);
    }

    @Test
    public void radiusShorthands() {
        BoxSpec spec = new BoxSpec();
        assertFalse(spec.hasRadius());
        spec.set("borderRadius", "10px");
        assertTrue(spec.isUniformRadius());
        assertEquals(10f, spec.getRadius().floatValue(), 0f);

        // 50% gives that corner type 3, the percent type, so the radii are no longer uniform.
        spec.set("borderBottomLeftRadius", "50%");
        assertFalse(spec.isUniformRadius());
        assertEquals(3, spec.getBottomLeftRadius().getType());

        spec = new BoxSpec();
        // A number is accepted as well as a string.
        spec.set("borderTopRightRadius", 8);
        // Two radii go to top-left and bottom-right first, then to top-right and bottom-left. The
        // earlier corner key keeps top-right at 8.
        spec.set("borderRadius", "1px 2px");
        assertEquals(1f, spec.getTopLeftRadius().floatValue(), 0f);
        assertEquals(8f, spec.getTopRightRadius().floatValue(), 0f);
        assertEquals(1f, spec.getBottomRightRadius().floatValue(), 0f);
        assertEquals(2f, spec.getBottomLeftRadius().floatValue(), 0f);

        spec = new BoxSpec();
        // One corner alone counts as having a radius; corners never set stay null.
        spec.set("borderTopLeftRadius", "3");
        assertTrue(spec.hasRadius());
        assertNull(spec.getBottomRightRadius());
    }
}
