package com.dorrobex.engine.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.dorrobex.text.style.ColorParser;
import com.dorrobex.text.style.CssParseException;

/**
 * Static helpers only; the class cannot be instantiated.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The CSS colour as ARGB, or null when it is missing or cannot be parsed.
     */
    public static Integer parseColor(String color) {
        try {
            // Only CssParseException becomes null; any other exception passes through.
            return ColorParser.parseColor(color);
        } catch (CssParseException e) {
            return null;
        }
    }

    /**
     * Resolves styleAttr in the context's theme to a style, then returns the resource id that
     * style gives attr, or 0 when either is not set.
     */
    public static int resolveAttrResourceId(Context context, int styleAttr, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed, so resourceId is the style itself.
        if (!context.getTheme().resolveAttribute(styleAttr, value, true)) {
            return 0;
        }
        // A one-element array, so index 0 below is attr.
        TypedArray array = context.obtainStyledAttributes(value.resourceId, new int[]{attr});
        try {
            return array.getResourceId(0, 0);
        } finally {
            // Recycled in finally, so the array goes back even when reading it throws.
            array.recycle();
        }
    }
}
