package com.dorrobex.engine.style;

import com.dorrobex.text.style.BoxSpec;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.text.style.CssValueParser;

/**
 * Buffers the keys of one box (prefix, prefixTop, prefixRight, prefixBottom, prefixLeft) and
 * resolves the 1 to 4 value shorthand; a side key wins over the shorthand whatever the key order.
 * A side that was not given reads as null.
 */
public class BoxValues {

    private final String prefix;
    /**
     * The shorthand and the side values are kept apart so that a side value wins whatever order
     * the keys came in.
     */
    private final CssValue[] shorthand = new CssValue[4];
    /**
     * Index 0 is top, 1 right, 2 bottom, 3 left, both here and in shorthand.
     */
    private final CssValue[] sides = new CssValue[4];

    protected BoxValues(String prefix) {
        this.prefix = prefix;
    }

    public void put(String key, Object value) {
        // A null value is ignored and leaves any earlier value in place.
        if (value == null || !key.startsWith(prefix)) {
            return;
        }
        // For example "marginTop" with the prefix "margin" leaves "Top". Any other suffix falls to
        // default and is dropped.
        switch (key.substring(prefix.length())) {
            case "":
                // A later shorthand overwrites the earlier shorthand but never the side values.
                BoxSpec.expandSides(CssValueParser.parseObject(value).toArray(), shorthand);
                break;
            case "Top":
                sides[0] = CssValueParser.parseObject(value);
                break;
            case "Right":
                sides[1] = CssValueParser.parseObject(value);
                break;
            case "Bottom":
                sides[2] = CssValueParser.parseObject(value);
                break;
            case "Left":
                sides[3] = CssValueParser.parseObject(value);
                break;
            default:
                break;
        }
    }

    public boolean isEmpty() {
        for (int i = 0; i < 4; i++) {
            if (sides[i] != null || shorthand[i] != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null when nothing was given.
     */
    public BoxValues getBoxValues() {
        // Lets a caller pass null instead of an empty box.
        return isEmpty() ? null : this;
    }

    private CssValue side(int index) {
        return sides[index] != null ? sides[index] : shorthand[index];
    }

    public CssValue getTop() {
        return side(0);
    }

    public CssValue getRight() {
        return side(1);
    }

    public CssValue getBottom() {
        return side(2);
    }

    public CssValue getLeft() {
        return side(3);
    }
}
