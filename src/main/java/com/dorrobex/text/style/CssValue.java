/*
 * A Number that wraps another Number together with an integer type tag and a unit code, so parsed
 * CSS values can travel as plain numbers. Every numeric accessor delegates to the wrapped value
 * and returns 0 when it is null. CssValueParser sets the type and unit, and its multi-token
 * results are CssValueList instances returned as this type.
 */
package com.dorrobex.text.style;

public class CssValue extends Number {

    private static final long serialVersionUID = -7829404295123527339L;
    private int type;
    private int unit = -1;
    private Number value;
    private CssValue[] children;

    public CssValue() {
        // The no-argument value is integer zero with type -1.
        this(Integer.valueOf(0));
    }

    public CssValue(Number value) {
        this(value, -1);
    }

    public CssValue(Number value, int type) {
        this.value = value;
        this.type = type;
    }

    public static CssValue createAuto() {
        return new CssValue(Integer.valueOf(-2), 2);
    }

    /**
     * Lazily builds and caches a one-element array holding this value, so a single value can be
     * handled like a list.
     */
    public CssValue[] toArray() {
        if (children == null) {
            children = new CssValue[1];
            children[0] = this;
        }
        return children;
    }

    public final void setUnit(int unit) {
        this.unit = unit;
    }

    public int length() {
        return 1;
    }

    @Override
    public final double doubleValue() {
        return value != null ? value.doubleValue() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CssValue) {
            CssValue that = (CssValue) o;
            // Compares the type tag and the truncated int value, so 1.2 and 1.9 with the same type
            // are equal.
            return that.type == this.type && that.intValue() == this.intValue();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public final float floatValue() {
        return value != null ? value.floatValue() : 0;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public final int intValue() {
        return value != null ? value.intValue() : 0;
    }

    @Override
    public final long longValue() {
        return value != null ? value.longValue() : 0;
    }

    @Override
    public String toString() {
        return String.format("value=%.2f", floatValue());
    }
}
