/*
 * Builds and installs the stock drawables for views: a checked/unchecked state map of
 * CheckDrawables, and GravityDrawable backgrounds with a 1dp grey shadow. Each apply method leaves
 * a view alone if its background is already a GravityDrawable, so calling it again does not
 * replace a styled background.
 */
package com.dorrobex.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.drawable.layer.CheckDrawable;
import com.dorrobex.drawable.layer.GravityDrawable;
import com.dorrobex.drawable.layer.StateMapDrawable;

/**
 * 背景样式
 */
public final class ViewBackgrounds {

    /**
     * Mode 5 gives the checked box a solid blue fill. Other modes keep the transparent fill that
     * CheckDrawable sets up.
     */
    public static StateMapDrawable createStateDrawable(int mode) {
        CheckDrawable unchecked = new CheckDrawable(mode);
        CheckDrawable checked = new CheckDrawable(mode);
        checked.setChecked(true);
        if (mode == 5) {
            checked.setFillColor(0xFF006BFF);
        }

        StateMapDrawable mapDrawable = new StateMapDrawable();
        mapDrawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
        mapDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        mapDrawable.addState(new int[]{}, unchecked);
        return mapDrawable;
    }

    public static void applyCardBackground(View view) {
        Drawable old = view.getBackground();
        // Any other background, including none, is replaced. An existing GravityDrawable is kept
        // as it is.
        if (old == null || !(old instanceof GravityDrawable)) {
            GravityDrawable drawable = GravityDrawable.createWithColor(0xFFF8F8F8);
            drawable.setShadowStyle(DensityUtils.dpToPx(1), 0xFFDFDFDF);
            drawable.setCornerRadius(DensityUtils.dpToPx(4));
            view.setBackground(drawable);
        }
    }

    /**
     * Uses the system display density and rounds, so 4dp at density 2.75 gives 11px.
     */
    public static int dpToPx(int dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round((float) dp * scale);
    }

    /**
     * Same as the card background, but white and with no corner radius.
     */
    public static void applyPlainBackground(View view) {
        Drawable old = view.getBackground();
        if (old == null || !(old instanceof GravityDrawable)) {
            GravityDrawable drawable = GravityDrawable.createWithColor(0xFFffffff);
            drawable.setShadowStyle(DensityUtils.dpToPx(1), 0xFFDFDFDF);
            view.setBackground(drawable);
        }
    }

}
