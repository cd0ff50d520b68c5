/*
 * Checks how TransformParser.parseTransform turns transform text into a TransformMatrix.
 * Translate, rotate and scale functions set their own fields and leave values null. Skew and
 * matrix fill values with a row-major 3x3 array. Each assertion parses a fresh string, so no state
 * carries between calls.
 */
package com.dorrobex.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorrobex.text.style.TransformMatrix;

import org.junit.Test;

public class TransformParserTest {

    @Test
    public void functionsSetTheFieldsTheViewReads() {
        // Three space-separated functions; scale with one argument sets both scaleX and scaleY.
        TransformMatrix m = TransformParser.parseTransform("translate(10px, 5px) rotate(30deg) scale(2)");
        assertEquals(10f, m.translateX, 0f);
        assertEquals(5f, m.translateY, 0f);
        assertEquals(30f, m.rotation, 0f);
        assertEquals(2f, m.scaleX, 0f);
        assertEquals(2f, m.scaleY, 0f);
        // These functions alone leave the values array null, so only the separate fields carry the
        // transform.
        assertNull(m.values);

        // one translate value moves x only; the last function of a kind wins
        m = TransformParser.parseTransform("translate(4px)scale(2,3)rotateZ(15)rotateX(10)rotateY(20)translateZ(6px)scaleY(0.5)");
        assertEquals(4f, m.translateX, 0f);
        assertEquals(0f, m.translateY, 0f);
        // scaleX is 1, not 2: the later scaleY(0.5) replaces scale(2,3) whole, and its unnamed
        // axis falls back to 1.
        assertEquals(1f, m.scaleX, 0f);
        assertEquals(0.5f, m.scaleY, 0f);
        // The unitless 15 from rotateZ lands in rotation as 15; rotateX and rotateY have fields of
        // their own.
        assertEquals(15f, m.rotation, 0f);
        assertEquals(10f, m.rotationX, 0f);
        assertEquals(20f, m.rotationY, 0f);
        assertEquals(6f, m.translateZ, 0f);

        // Both the keyword none and an unknown function name leave the matrix not dirty.
        assertFalse(TransformParser.parseTransform("none").isDirty());
        assertFalse(TransformParser.parseTransform("spin(3)").isDirty());
    }

    @Test
    public void skewAndMatrixGiveRowMajorValues() {
        // skew takes angles: their tangents go to the x and y shear slots
        assertArrayEquals(new float[]{1, 1, 0, 0, 1, 0, 0, 0, 1},
                TransformParser.parseTransform("skewX(45deg)").values, 1e-6f);
        // tan(45deg) = 1 goes to row 2, column 1 (index 3) for a y shear.
        assertArrayEquals(new float[]{1, 0, 0, 1, 1, 0, 0, 0, 1},
                TransformParser.parseTransform("skewY(45deg)").values, 1e-6f);
        // skew with one angle shears x only, the same as skewX.
        assertArrayEquals(new float[]{1, 1, 0, 0, 1, 0, 0, 0, 1},
                TransformParser.parseTransform("skew(45deg)").values, 1e-6f);
        // matrix(a, b, c, d, e, f) is [a c e; b d f; 0 0 1]
        assertArrayEquals(new float[]{1, 3, 5, 2, 4, 6, 0, 0, 1},
                TransformParser.parseTransform("matrix(1, 2, 3, 4, 5, 6)").values, 0f);
        // matrix needs six arguments; with three, values stays null.
        assertNull(TransformParser.parseTransform("matrix(1, 2, 3)").values);
    }
}
