/*
 * Holds the names of size, margin and padding style properties for membership checks, and writes a
 * width or height into layout params. ExtendedLayoutParams get the value as exact, minimum and
 * maximum together, while plain params get only the width or height field.
 */
package com.dorrobex.style;

import android.view.ViewGroup;

import com.dorrobex.flex.FlexLayout.ExtendedLayoutParams;

import java.util.ArrayList;
import java.util.List;

public class LayoutUtils extends StyleBase {
    static final List<String> sizeProperties = new ArrayList();
    static final List<String> marginProperties = new ArrayList();
    static final List<String> paddingProperties;

    public LayoutUtils() {
    }

    static {
        sizeProperties.add("width");
        sizeProperties.add("height");
        sizeProperties.add("maxHeight");
        sizeProperties.add("maxWidth");
        sizeProperties.add("minHeight");
        sizeProperties.add("minWidth");
        marginProperties.add("margin");
        marginProperties.add("marginBottom");
        marginProperties.add("marginLeft");
        marginProperties.add("marginRight");
        marginProperties.add("marginTop");
        paddingProperties = new ArrayList();
        paddingProperties.add("padding");
        paddingProperties.add("paddingBottom");
        paddingProperties.add("paddingLeft");
        paddingProperties.add("paddingRight");
        paddingProperties.add("paddingTop");
    }

    public static void applyHeight(int height, ViewGroup.LayoutParams params) {
        if(params instanceof ExtendedLayoutParams) {
            ExtendedLayoutParams extendedParams = (ExtendedLayoutParams)params;
            // A positive percent with a height of 0 leaves the params untouched, keeping the
            // percent; any nonzero height, or a percent of 0 or less, pins all three. With percent
            // 0.5, height 0 changes nothing, while height 40 sets height, min and max to 40.
            if(!(extendedParams.getPercent() > 0.0F) || height != 0) {
                extendedParams.setHeight(height);
                extendedParams.setMinHeight(height);
                extendedParams.setMaxHeight(height);
            }
        } else {
            params.height = height;
        }

    }

    public static boolean isMarginProperty(String key) {
        return marginProperties.contains(key);
    }

    public static void applyWidth(int width, ViewGroup.LayoutParams params) {
        if(params instanceof ExtendedLayoutParams) {
            ExtendedLayoutParams extendedParams = (ExtendedLayoutParams)params;
            // Same rule as applyHeight, for the horizontal values.
            if(!(extendedParams.getPercent() > 0.0F) || width != 0) {
                extendedParams.setWidth(width);
                extendedParams.setMinWidth(width);
                extendedParams.setMaxWidth(width);
            }
        } else {
            params.width = width;
        }

    }

    public static boolean isPaddingProperty(String key) {
        return paddingProperties.contains(key);
    }
}
