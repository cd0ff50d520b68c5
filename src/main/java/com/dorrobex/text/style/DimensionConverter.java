/*
 * Declares conversions from CSS unit amounts to float and int dimensions.
 */
package com.dorrobex.text.style;

public interface DimensionConverter {

    float toFloatDimension(float cssUnit);

    int toIntDimension(int cssUnit);

    int toIntRounded(float cssUnit);

    int toIntScaled(int cssUnit);

}
