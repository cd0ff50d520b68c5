package com.dorrobex.drawable.shape;

/**
 * Float slots (sizes, radii); values within 1e-5 of each other count as equal.
 */
public class FloatAttrs extends ValueTable<Float> {

    @Override
    protected boolean valuesEqual(Float a, Float b) {
        // A tolerant comparison, so float rounding noise does not make two values differ.
        return approxEquals(a, b);
    }
}
