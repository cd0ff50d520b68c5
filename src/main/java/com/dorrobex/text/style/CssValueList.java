package com.dorrobex.text.style;

import java.util.ArrayList;
import java.util.List;

/**
 * A CssValue holding several values, e.g. the tokens of "1px 2px" or "1, 2". As a number it
 * reads as 0.
 */
public class CssValueList extends CssValue {

    private static final long serialVersionUID = 1L;
    private final List<CssValue> values;

    public CssValueList(int capacity) {
        values = new ArrayList<CssValue>(capacity);
    }

    public void add(CssValue value) {
        values.add(value);
    }

    public CssValue get(int index) {
        return values.get(index);
    }

    @Override
    public CssValue[] toArray() {
        // Each call returns a new array, so changing it leaves the list unchanged.
        return values.toArray(new CssValue[0]);
    }

    @Override
    public int length() {
        // The number of values held, e.g. 2 for "1px 2px".
        return values.size();
    }
}
