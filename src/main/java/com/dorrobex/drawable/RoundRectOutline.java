/*
 * Supplies a view's outline as a rounded rectangle over the whole view. getOutline reads the
 * current size and passes it, with the stored radius, through clampRadius.
 */
package com.dorrobex.drawable;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundRectOutline extends ViewOutlineProvider {

    private float radius;

    public RoundRectOutline(float radius) {
        this.radius = radius;
    }

    /**
     * A radius of 1 or less is taken as a fraction of the shorter side, and the result is capped
     * at half that side. For 100x60, 0.25 gives 15 and 40 gives 30.
     */
    public static float clampRadius(int width, int height, float radius) {
        if (0 == radius || width * height == 0) {
            radius = 0;
        } else {
            int bound = width < height ? width : height;
            if (radius <= 1.0f) {
                radius = (float) bound * radius;
            }
            if (radius > bound / 2) {
                radius = bound / 2;
            }
        }
        return radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();

        // A zero-sized view leaves the outline as it was.
        if (width * height != 0) {
            outline.setRoundRect(0, 0, width, height, clampRadius(width, height, radius));
        }
    }
}
