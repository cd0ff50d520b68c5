package com.dorrobex.engine.util;

import android.content.res.Resources;

/**
 * Converts between dp and pixels with the display density of the system resources.
 */
public final class DensityUtils {

    /**
     * Width of the screen in pixels, read once when the class loads.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * Distance in pixels a scroll position must grow by to count as a move down; any growth does.
     */
    public static final int DEFAULT_THRESHOLD = 0;

    private DensityUtils() {
    }

    private static float density() {
        // The system resources, so any configuration override of a Context is not applied.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 5px.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * density());
    }

    public static int pxToDp(float px) {
        // Rounds to the nearest dp, e.g. 5px at density 1.5 is 3.33 and gives 3dp.
        return Math.round(px / density());
    }
}
