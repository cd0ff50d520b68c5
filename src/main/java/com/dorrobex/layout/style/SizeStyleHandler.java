/*
 * Applies size, margin and padding keys to a view's flex layout params and padding. apply walks
 * the keys once: margin and padding keys, as LayoutUtils tells them apart, are gathered into two
 * value groups, width, height and their min and max forms are applied at once, and every other key
 * is copied into the returned object for the next handler. The gathered margins and paddings are
 * applied only after the loop, one call each, so all keys of a group are resolved together into
 * one box whatever their order. Lengths go from dp to pixels, and percentages are stored in the
 * params' percent info.
 */
package com.dorrobex.layout.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.layout.FlexLayoutView.FlexLayoutParams;
import com.dorrobex.engine.style.BoxValues;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.engine.style.MarginValues;
import com.dorrobex.engine.style.PaddingValues;
import com.dorrobex.style.LayoutUtils;

import java.util.Set;

class SizeStyleHandler extends StyleHandler {

    public SizeStyleHandler(ComponentContext context) {
        super(context);
    }

    @Override
    public AttrObject apply(View view, AttrObject attrs) {
        return filterLayoutAttributes(view, attrs);
    }

    private AttrObject filterLayoutAttributes(View view, AttrObject attrs) {
        Set<String> keys = attrs.keySet();
        AttrObject out = attrs.createEmpty();

        MarginValues marginValues = null;
        PaddingValues paddingValues = null;

        for (String key : keys) {
            if (LayoutUtils.isMarginProperty(key)) {
                // Created lazily, so an input without margin keys skips applyMargins entirely.
                marginValues = marginValues == null ? new MarginValues() : marginValues;
                marginValues.put(key, attrs.get(key));
                continue;
            }

            if (LayoutUtils.isPaddingProperty(key)) {
                paddingValues = paddingValues == null ? new PaddingValues() : paddingValues;
                paddingValues.put(key, attrs.get(key));
                continue;
            }

            // Keys that are none of margin, padding or size are passed through with their value.
            if (!handleSizeAttribute(view, key, attrs)) {
                out.put(key, attrs.get(key));
            }
        }

        if (marginValues != null && !marginValues.isEmpty()) {
            applyMargins(view, marginValues);
        }

        if (paddingValues != null && !paddingValues.isEmpty()) {
            applyPadding(view, paddingValues);
        }

        return out;
    }

    protected boolean handleSizeAttribute(View view, String key, AttrObject attrs) {
        switch (key) {
            case "width":
                applyWidth(view, attrs);
                return true;
            case "height":
                applyHeight(view, attrs);
                return true;
            case "minWidth":
                applyMinWidth(view, attrs);
                return true;
            case "minHeight":
                applyMinHeight(view, attrs);
                return true;
            case "maxWidth":
                applyMaxWidth(view, attrs);
                return true;
            case "maxHeight":
                applyMaxHeight(view, attrs);
                return true;
        }
        return false;
    }

    private void applyMargins(View view, MarginValues marginValues) {
        // A null box leaves the existing margins exactly as they are.
        BoxValues box = marginValues.getBoxValues();
        if (box == null) {
            return;
        }
        FlexLayoutParams layoutParams = getLayoutParams(view);
        // Starts from the current margins, so a side the box does not set keeps its value; a box
        // with only a top of 8 changes the top margin alone.
        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;
        int right = layoutParams.rightMargin;
        int bottom = layoutParams.bottomMargin;

        CssValue leftValue = box.getLeft();
        CssValue topValue = box.getTop();
        CssValue rightValue = box.getRight();
        CssValue bottomValue = box.getBottom();

        // value type 3 marks a percentage
        if (leftValue != null) {
            // A percent side records its fraction and keeps its current pixel margin; other sides
            // use intValue before the dp conversion, so 12.5 becomes 12 dp first.
            if (3 == leftValue.getType()) {
                getPercentInfo(layoutParams).leftMarginPercent = leftValue.floatValue();
            } else {
                left = toPixels(leftValue.intValue());
            }
        }

        if (topValue != null) {
            if (3 == topValue.getType()) {
                getPercentInfo(layoutParams).topMarginPercent = topValue.floatValue();
            } else {
                top = toPixels(topValue.intValue());
            }
        }

        if (rightValue != null) {
            if (3 == rightValue.getType()) {
                getPercentInfo(layoutParams).rightMarginPercent = rightValue.floatValue();
            } else {
                right = toPixels(rightValue.intValue());
            }
        }

        if (bottomValue != null) {
            if (3 == bottomValue.getType()) {
                getPercentInfo(layoutParams).bottomMarginPercent = bottomValue.floatValue();
            } else {
                bottom = toPixels(bottomValue.intValue());
            }
        }

        // All four sides are written in one call after each side has been resolved.
        layoutParams.setMargins(left, top, right, bottom);
    }

    /**
     * Padding percentages are stored as given.
     */
    private void applyPadding(View view, PaddingValues paddingValues) {
        BoxValues box = paddingValues.getBoxValues();
        if (box == null) {
            return;
        }

        FlexLayoutParams layoutParams = getLayoutParams(view);
        // Starts from the view's current padding, so sides the box does not set keep their pixels.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        CssValue leftValue = box.getLeft();
        CssValue topValue = box.getTop();
        CssValue rightValue = box.getRight();
        CssValue bottomValue = box.getBottom();

        if (leftValue != null) {
            if (3 == leftValue.getType()) {
                getPercentInfo(layoutParams).paddingLeftPercent = leftValue.floatValue();
            } else {
                left = toPixels(leftValue.intValue());
            }
        }

        if (topValue != null) {
            if (3 == topValue.getType()) {
                getPercentInfo(layoutParams).paddingTopPercent = topValue.floatValue();
            } else {
                top = toPixels(topValue.intValue());
            }
        }

        if (rightValue != null) {
            if (3 == rightValue.getType()) {
                getPercentInfo(layoutParams).paddingRightPercent = rightValue.floatValue();
            } else {
                right = toPixels(rightValue.intValue());
            }
        }

        if (bottomValue != null) {
            if (3 == bottomValue.getType()) {
                getPercentInfo(layoutParams).paddingBottomPercent = bottomValue.floatValue();
            } else {
                bottom = toPixels(bottomValue.intValue());
            }
        }

        // Percent sides keep their current pixel padding here; only their fractions change in the
        // percent info.
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Type 1 is a dp length converted to pixels. A fraction of exactly 1.0 means MATCH_PARENT; any
     * other fraction uses WRAP_CONTENT and is resolved from the stored percent. A value that is
     * neither, but not type 0, is handed to setWidth as an int.
     */
    private void applyWidth(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "width");

        if (1 == value.getType()) {
            int width = toPixels(value.floatValue());
            LayoutUtils.applyWidth(width, layoutParams);
        } else if (3 == value.getType()) {
            float widthPercent = value.floatValue();
            getPercentInfo(layoutParams).widthPercent = widthPercent;
            // The comparison is exact, so a fraction of 0.999 gives WRAP_CONTENT, not
            // MATCH_PARENT.
            if (1.0F == widthPercent) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (value.getType() != 0) {
            // Drops any width percent stored by an earlier fraction before the int width is set.
            layoutParams.clearWidthPercent();
            layoutParams.setWidth(value.intValue());
        }
        view.requestLayout();
    }

    /**
     * Same rules as applyWidth on the vertical axis: a dp length, a fraction with exactly 1.0 as
     * MATCH_PARENT, or an int for any other type except 0.
     */
    private void applyHeight(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "height");

        if (1 == value.getType()) {
            int height = toPixels(value.floatValue());
            LayoutUtils.applyHeight(height, layoutParams);
        } else if (3 == value.getType()) {
            float heightPercent = value.floatValue();
            getPercentInfo(layoutParams).heightPercent = heightPercent;
            if (1.0F == heightPercent) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (value.getType() != 0) {
            layoutParams.clearHeightPercent();
            layoutParams.setHeight(value.intValue());
        }

        view.requestLayout();
    }

    private void applyMinWidth(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "minWidth");
        // Only dp lengths are applied; any other type leaves the minimum unchanged, though a
        // layout is still requested.
        if (1 == value.getType()) {
            int minWidth = toPixels(value.floatValue());
            int originMinWidth = layoutParams.getMinWidth();
            layoutParams.setMinWidth(minWidth);
            // The change flag is set only when the minimum grows: raising 50 px to 80 px marks it,
            // lowering it to 30 px does not.
            if (minWidth > originMinWidth) {
                layoutParams.markMinWidthChanged();
            }
        }
        view.requestLayout();
    }

    private void applyMinHeight(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "minHeight");
        if (1 == value.getType()) {
            final int minHeight = toPixels(value.floatValue());
            final int originMinHeight = layoutParams.getMinHeight();
            layoutParams.setMinHeight(minHeight);
            if (minHeight > originMinHeight) {
                layoutParams.markMinHeightChanged();
            }
        }
        view.requestLayout();
    }

    private void applyMaxWidth(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "maxWidth");
        if (1 == value.getType()) {
            int maxWidth = toPixels(value.floatValue());
            // The new maximum is kept only if it is at least getMaxSize(); 100 dp at a density of
            // 2 is 200 px, so against a current 300 px the 300 stays.
            int originMaxWidth = layoutParams.getMaxSize();
            layoutParams.setMaxWidth(maxWidth >= originMaxWidth ? maxWidth : originMaxWidth);
        }
        view.requestLayout();
    }

    private void applyMaxHeight(View view, AttrObject attrs) {
        FlexLayoutParams layoutParams = getLayoutParams(view);
        CssValue value = getLayoutValue(attrs, "maxHeight");
        if (1 == value.getType()) {
            int maxHeight = toPixels(value.floatValue());
            int originMaxHeight = layoutParams.getMaxSize();
            // Same rule for height: this key never stores a maximum below getMaxSize().
            layoutParams.setMaxHeight(maxHeight >= originMaxHeight ? maxHeight : originMaxHeight);
        }
        view.requestLayout();
    }

}
