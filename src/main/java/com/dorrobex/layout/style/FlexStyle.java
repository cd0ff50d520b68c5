/*
 * Maps CSS flexbox keys onto a FlexLayoutView and onto layout params, and returns the keys it did
 * not apply. When the view is a FlexLayoutView, applyFlexProperty handles both item keys (flex,
 * order, grow, shrink, basis, alignSelf) and container keys (flexFlow, direction, wrap,
 * justifyContent, alignItems, alignContent). For any other view, applyFlexPropertyFallback handles
 * the item keys but not the container keys, so those stay in the returned object. The parse
 * methods turn keywords into small integer codes, and unknown words fall back to each method's
 * default code.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.layout.FlexLayoutView;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.text.style.CssValueParser;

import java.util.Set;

/* package */ class FlexStyle extends StyleHandler
{
    public FlexStyle(ComponentContext cc)
    {
        super(cc);
    }

    /**
     * "relative" and "static" both give 0, "absolute" 1 and "fixed" 2; any other word also gives
     * 0. name must not be null, because a switch on a null String throws NullPointerException.
     */
    public static int parsePositionType(String name)
    {
        int result = 0;
        switch (name) {
        case "relative":
            result = 0;
            break;

        case "absolute":
            result = 1;
            break;

        case "fixed":
            result = 2;
            break;

        case "static":
            result = 0;
            break;
        }
        return result;
    }

    /**
     * Unlike the shrink and basis setters, this one also marks the params dirty and requests a
     * layout.
     */
    private static void setFlexGrow(View view, float value)
    {
        FlexLayoutView.FlexLayoutParams params = getLayoutParams(view);
        params.setFlexGrow(value);
        params.markDirty();
        params.requestLayout();
    }

    /**
     * Shorthand: one value sets grow with shrink 1 and basis 0; two set grow and shrink; three or
     * more also use the third as basis. For example "2 3" gives grow 2, shrink 3, basis 0.
     */
    private static void applyFlexShorthand(View view, String value)
    {
        CssValue list = CssValueParser.parseSpaced(value);
        // If parsing fails nothing changes. Otherwise all three setters run together, so a single
        // value also resets shrink to 1 and basis to 0.
        if (list != null) {
            CssValue[] values = list.toArray();
            float grow = values[0].floatValue();
            float shrink = values.length > 1 ? values[1].floatValue() : 1;
            float basis = values.length > 2 ? values[2].floatValue() : 0;
            setFlexGrow(view, grow);
            setFlexShrink(view, shrink);
            setFlexBasis(view, basis);
        }
    }

    /**
     * Returns true for any key this handler owns, even when its value fails to parse, so that key
     * is left out of the returned object. Values are read through toString, so a recognized key
     * needs a non-null value.
     */
    private boolean applyFlexProperty(View view, String name, Object object)
    {
        if (!(view instanceof FlexLayoutView)) {
            return applyFlexPropertyFallback(view, name, object);
        }

        FlexLayoutView flexView = (FlexLayoutView)view;
        switch (name) {
        case "flex":
            applyFlexShorthand(view, object.toString());
            return true;

        // Recurses with the first token as flexDirection and the second as flexWrap. For example,
        // "column wrap" sets direction 2 and wrap 1, and any further tokens are ignored.
        case "flexFlow": // flex-direction && flex-wrap
            String[] tokens = CssValueParser.splitWhitespace(object.toString());
            if (tokens != null && tokens.length > 0) {
                applyFlexProperty(view, "flexDirection", tokens[0]);
                if (tokens.length > 1) {
                    applyFlexProperty(view, "flexWrap", tokens[1]);
                }
            }
            return true;

        case "order":
            CssValue value = CssValueParser.parseSingle(object.toString());
            if (value != null) {
                getLayoutParams(view).setOrder(value.intValue());
            }
            return true;

        case "flexGrow":
            value = CssValueParser.parseSingle(object.toString());
            if (value != null) {
                setFlexGrow(view, value.floatValue());
            }
            return true;

        case "flexShrink":
            value = CssValueParser.parseSingle(object.toString());
            if (value != null) {
                setFlexShrink(view, value.floatValue());
            }
            return true;

        case "flexBasis":
            value = CssValueParser.parseSingle(object.toString());
            if (value != null) {
                setFlexBasis(view, value.floatValue());
            }
            return true;

        case "wrapBefore":
            CssValueParser.parseSingle(object.toString());
            return true;

        // alignSelf
        case "alignSelf":
            // alignSelf is stored on the item's layout params, while the cases below set the
            // container's own fields.
            getLayoutParams(view).setAlignSelf(parseAlignSelf(object.toString()));
            return true;

        // container properties
        case "flexDirection":
            flexView.setFlexDirection(parseFlexDirection(object.toString()));
            return true;

        case "flexWrap":
            flexView.setFlexWrap(parseFlexWrap(object.toString()));
            return true;

        case "justifyContent":
            flexView.setJustifyContent(parseJustifyContent(object.toString()));
            return true;

        case "alignItems":
            flexView.setAlignItems(parseAlignItems(object.toString()));
            return true;

        case "alignContent":
            flexView.setAlignContent(parseAlignContent(object.toString()));
            return true;
        }

        return false;
    }

    /**
     * Codes 0 to 3 follow row, row-reverse, column and column-reverse. Any other word gives 0, the
     * same as row.
     */
    private static int parseFlexDirection(String value)
    {
        int result = 0;
        switch (value) {
        case "row":
            result = 0;
            break;

        case "row-reverse":
            result = 1;
            break;

        case "column":
            result = 2;
            break;

        case "column-reverse":
            result = 3;
            break;
        }
        return result;
    }

    /**
     * Each value goes to applyFlexProperty as a raw Object, and only keys it reports as unhandled
     * are copied into the result.
     */
    private AttrObject applyFlexProperties(View view, AttrObject src)
    {
        AttrObject remain = src.createEmpty();
        Set<String> keys = src.keySet();
        for (final String name : keys) {
            Object object = src.get(name);
            if (!applyFlexProperty(view, name, object)) {
                remain.put(name, object);
            }
        }
        return remain;
    }

    private static void setFlexShrink(View view, float value)
    {
        getLayoutParams(view).setFlexShrink(value);
    }

    /**
     * Handles the item keys only; flexFlow and the container keys return false here, so they pass
     * through in the returned object.
     */
    private boolean applyFlexPropertyFallback(View view, String name, Object object)
    {
        CssValue value;
        switch (name) {
        case "flex":
            applyFlexShorthand(view, object.toString());
            return true;

        case "order":
            value = CssValueParser.parseSingle(object.toString());
            if (value != null) {
                getLayoutParams(view).setOrder(value.intValue());
            }
            return true;

        case "flexGrow":
            value = CssValueParser.parseSingle(object.toString());
            if (value != null) {
                setFlexGrow(view, value.floatValue());
            }
            return true;

        case "flexShrink":
            value = CssValueParser.parseSingle(object.toString());
            if (value != null) {
                setFlexShrink(view, value.floatValue());
            }
            return true;

        case "flexBasis":
            value = CssValueParser.parseSingle(object.toString());
            if (value != null) {
                setFlexBasis(view, value.floatValue());
            }
            return true;

        case "wrapBefore":
            CssValueParser.parseSingle(object.toString());
            return true;

        // alignSelf
        case "alignSelf":
            getLayoutParams(view).setAlignSelf(parseAlignSelf(object.toString()));
            return true;

        default:
            break;
        }
        return false;
    }

    /**
     * nowrap is 0, wrap is 1 and wrap-reverse is 2; any other word gives 0, the same as nowrap.
     */
    private static int parseFlexWrap(String value)
    {
        int result = 0;
        switch (value) {
        case "nowrap":
            result = 0;
            break;

        case "wrap":
            result = 1;
            break;

        case "wrap-reverse":
            result = 2;
            break;
        }
        return result;
    }

    private static void setFlexBasis(View view, float value)
    {
        if (value > 1) {
            value = 0;
        }
        getLayoutParams(view).setFlexBasis(value);
    }

    /**
     * Codes 0 to 4 follow flex-start, flex-end, center, space-between and space-around. Any other
     * word gives 0.
     */
    private static int parseJustifyContent(String value)
    {
        int result = 0;
        switch (value) {
        case "flex-start":
            result = 0;
            break;

        case "flex-end":
            result = 1;
            break;

        case "center":
            result = 2;
            break;

        case "space-between":
            result = 3;
            break;

        case "space-around":
            result = 4;
            break;
        }
        return result;
    }

    /**
     * Unknown words give 5, the same code as stretch, unlike justifyContent, which falls back to
     * flex-start's 0.
     */
    private static int parseAlignContent(String value)
    {
        int result = 5;
        switch (value) {
        case "flex-start":
            result = 0;
            break;

        case "flex-end":
            result = 1;
            break;

        case "center":
            result = 2;
            break;

        case "space-between":
            result = 3;
            break;

        case "space-around":
            result = 4;
            break;

        case "stretch":
            result = 5;
            break;
        }
        return result;
    }

    /**
     * Unknown words give 4, the same code as stretch.
     */
    private static int parseAlignItems(String value)
    {
        int result = 4;
        switch (value) {
        case "flex-start":
            result = 0;
            break;

        case "flex-end":
            result = 1;
            break;

        case "center":
            result = 2;
            break;

        case "baseline":
            result = 3;
            break;

        case "stretch":
            result = 4;
            break;
        }
        return result;
    }

    /**
     * Returns -1 for "auto" and for unknown words. Codes 0 to 4 match parseAlignItems, so an
     * item's value uses the same numbering as its container's alignItems.
     */
    private static int parseAlignSelf(String value)
    {
        int result = -1;
        switch (value) {
        case "auto":
            result = -1;
            break;

        case "flex-start":
            result = 0;
            break;

        case "flex-end":
            result = 1;
            break;

        case "center":
            result = 2;
            break;

        case "baseline":
            result = 3;
            break;

        case "stretch":
            result = 4;
            break;
        }
        return result;
    }

    @Override
    public AttrObject apply(View view, AttrObject src)
    {
        return applyFlexProperties(view, src);
    }
}
