/*
 * Turns position, edge offset, stacking and visibility keys into settings on the view's flex
 * layout params and visibility. apply acts on each key it recognises and copies every other key,
 * with its value, into a fresh object that it returns for the next handler. The "position" key is
 * applied before the loop, so offset and zIndex keys handled in the loop run after it whatever
 * their order in the map. Each edge change ends with requestLayout, so a new layout pass is
 * scheduled.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.layout.FlexLayoutView.FlexLayoutParams;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.text.style.CssValueParser;
import com.dorrobex.style.ColorParser;

import java.util.Set;

class PositionStyleHandler extends StyleHandler {

    public PositionStyleHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public AttrObject apply(View view, AttrObject attrs) {
        return filterRemainingAttributes(view, attrs);
    }

    private AttrObject filterRemainingAttributes(View view, AttrObject attrs) {
        Set<String> keys = attrs.keySet();
        AttrObject out = attrs.createEmpty();

        if (attrs.has("position")) {
            applyPosition(view, attrs);
            // The input is changed in place here, so the caller's object loses this key.
            attrs.remove("position");
        }

        for (String key : keys) {
            if (!handleAttribute(key, attrs, view)) {
                out.put(key, attrs.get(key));
            }
        }
        return out;
    }

    /**
     * Returns true for a key it acted on, which keeps that key out of the returned object; false
     * passes the key through unchanged.
     */
    protected boolean handleAttribute(String key, AttrObject attrs, View view) {
        switch (key) {
            case "position":
                applyPosition(view, attrs);
                return true;
            case "top":
                applyTop(view, attrs);
                return true;
            case "left":
                applyLeft(view, attrs);
                return true;
            case "bottom":
                applyBottom(view, attrs);
                return true;
            case "right":
                applyRight(view, attrs);
                return true;
            case "zIndex":
                applyZIndex(view, attrs);
                return true;
            case "display":
                applyDisplay(view, attrs);
                return true;
            case "visibility":
                applyVisibility(view, attrs);
                return true;
        }
        return false;
    }

    private void applyPosition(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        int positionType = FlexStyle.parsePositionType((String) attrs.get("position"));
        layoutParams.setPositionType(positionType);
        // Type 1 from parsePositionType also makes the view clickable.
        if (1 == positionType) {
            if (-1 == layoutParams.getPositionType()) {
                layoutParams.setPositionType(0);
            }
            view.setClickable(true);
        }
    }

    private void applyLeft(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "left");
        // A type 1 length becomes the left margin when the params are not absolute and the left
        // offset when they are, converted from dp to pixels either way. Type 3 stores the fraction
        // as a margin percent, and any other type, including the auto fallback from
        // getLayoutValue, goes to the offset.
        if (1 == value.getType()) {
            if (!layoutParams.isAbsolute()) {
                layoutParams.leftMargin = toPixels(value.floatValue());
            } else {
                layoutParams.setLeftOffset(toPixels(value.floatValue()));
            }
        } else if (3 == value.getType()) {
            getPercentInfo(layoutParams).leftMarginPercent = value.floatValue();
        } else {
            layoutParams.setLeftOffset(toPixels(value.floatValue()));
        }
        view.requestLayout();
    }

    /**
     * Same rules as applyLeft on the top edge: margin when not absolute, offset when absolute,
     * percent for type 3.
     */
    private void applyTop(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "top");
        if (1 == value.getType()) {
            if (!layoutParams.isAbsolute()) {
                layoutParams.topMargin = toPixels(value.floatValue());
            } else {
                layoutParams.setTopOffset(toPixels(value.floatValue()));
            }
        } else if (3 == value.getType()) {
            getPercentInfo(layoutParams).topMarginPercent = value.floatValue();
        } else {
            layoutParams.setTopOffset(toPixels(value.floatValue()));
        }
        view.requestLayout();
    }

    /**
     * Same rules on the right edge; applyBottom below repeats them for the bottom edge.
     */
    private void applyRight(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "right");
        if (1 == value.getType()) {
            if (!layoutParams.isAbsolute()) {
                layoutParams.rightMargin = toPixels(value.floatValue());
            } else {
                layoutParams.setRightOffset(toPixels(value.floatValue()));
            }
        } else if (3 == value.getType()) {
            getPercentInfo(layoutParams).rightMarginPercent = value.floatValue();
        } else {
            layoutParams.setRightOffset(toPixels(value.floatValue()));
        }
        view.requestLayout();
    }

    private void applyBottom(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "bottom");
        if (1 == value.getType()) {
            if (!layoutParams.isAbsolute()) {
                layoutParams.bottomMargin = toPixels(value.floatValue());
            } else {
                layoutParams.setBottomOffset(toPixels(value.floatValue()));
            }
        } else if (3 == value.getType()) {
            getPercentInfo(layoutParams).bottomMarginPercent = value.floatValue();
        } else {
            layoutParams.setBottomOffset(toPixels(value.floatValue()));
        }
        view.requestLayout();
    }

    private void applyZIndex(View view, AttrObject attrs) {
        // zIndex is set only on absolute params; otherwise the key is still consumed and its value
        // dropped.
        Integer zIndex = attrs.optInteger("zIndex");
        if (zIndex != null) {
            FlexLayoutParams layoutParams = getLayoutParams(view);
            if (layoutParams.isAbsolute()) {
                layoutParams.setZIndex(zIndex);
            }
        }
    }

    private void applyDisplay(View view, AttrObject attrs) {
        String display = attrs.optString("display");
        int parsedDisplay = ColorParser.parseVisibility(display);
        // -12 stands for "display: none"
        if (-12 == parsedDisplay) {
            view.setVisibility(View.GONE);
        } else {
            // Any value other than none makes the view VISIBLE, even one that the hidden attribute
            // had made INVISIBLE.
            view.setVisibility(View.VISIBLE);
        }
    }

    private void applyVisibility(View view, AttrObject attrs) {
        String visibility = attrs.optString("visibility");
        // The parsed number is used as the View visibility constant directly, with no mapping in
        // between.
        int parsedVisibility = CssValueParser.parseSingle(visibility).intValue();
        view.setVisibility(parsedVisibility);
    }
}
