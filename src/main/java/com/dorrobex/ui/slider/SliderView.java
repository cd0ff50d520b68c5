/*
 * SeekBar that supports a nonzero minimum by keeping its framework progress relative to minValue:
 * setMax and setProgress subtract it, getValue adds it back, and setMinValue re-applies both.
 * initStyle gives it a round 28 dp thumb, a 3.5 dp track and default colors. The color setters use
 * tint lists on API 21 and later and color filters before that, and the track setter first tries
 * to replace the background layer. As a FormEntryProvider it reports its absolute value under its
 * component id.
 */
package com.dorrobex.ui.slider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.SeekBar;

import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.engine.view.widget.form.FormEntryProvider;
import com.dorrobex.engine.view.support.FormEntry;

public class SliderView extends SeekBar implements FormEntryProvider {

    /**
     * Offset between the absolute value and the SeekBar's own progress: with minValue 20, an
     * absolute value of 45 is stored as progress 25.
     */
    private int minValue;
    private GradientDrawable thumbDrawable;
    /**
     * getChangeListener casts this field, so whatever listener was set last must be a
     * SliderChangeListener when that is called.
     */
    private SeekBar.OnSeekBarChangeListener changeListener;

    private static Drawable getCurrentDrawable(SeekBar seeker) {
        return seeker.isIndeterminate() ? 
            seeker.getIndeterminateDrawable() : seeker.getProgressDrawable();
    }

    private void initStyle(Context context) {
        this.setMax(100);
        this.thumbDrawable = new GradientDrawable();
        int thumbSize = DensityUtils.dpToPx(28);
        this.thumbDrawable.setSize(thumbSize, thumbSize);
        // A corner radius equal to the size makes the square thumb drawable draw as a circle.
        this.thumbDrawable.setCornerRadius(thumbSize);
        this.setThumb(this.thumbDrawable);
        this.setThumbOffset(0);
        this.setPadding(0, 0, 0, 0);
        this.setBackground(null);
        this.setProgressTint(0xFF006BFF);

        this.setTrackColor(0xFFEBEBEB);
        this.setThumbColor(Color.WHITE);
        int layerHeight = DensityUtils.dpToPx(3.5f);
        // Only a LayerDrawable progress drawable gets its layer heights changed; any other
        // drawable is left as it is.
        setLayerHeights(this, layerHeight);
    }

    private static void setLayerHeights(SeekBar seeker, int height) {
        Drawable drawable = seeker.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int index = 0; index < layerDrawable.getNumberOfLayers(); index += 1) {
                layerDrawable.setLayerHeight(index, height);
            }
        }
    }

    private static boolean setBackgroundTint(SeekBar seeker, int value) {
        Drawable drawable = seeker.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Only the background layer is replaced; the progress layers keep their drawables.
            Drawable backdrop = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (backdrop == null) {
                return false;
            }

            GradientDrawable background = new GradientDrawable();
            background.setColor(value);
            // The new drawable copies the old layer's intrinsic size so the track keeps its
            // dimensions.
            background.setSize(backdrop.getIntrinsicWidth(), backdrop.getIntrinsicHeight());
            layerDrawable.setDrawableByLayerId(android.R.id.background, background);
            return true;
        } else {
            return false;
        }
    }

    public SliderView(Context context) {
        super(context, null, android.R.attr.seekBarStyle);
        this.initStyle(context);
    }

    @Override
    public FormEntry getEntry() {
        String key = ModuleUtils.getComponentId(this);
        // No id is assigned to this element
        if (key == null) {
            // An element without a component id contributes nothing to the form.
            return null;
        }

        return new FormEntry(key, this.getValue());
    }

    public SliderChangeListener getChangeListener() {
        return (SliderChangeListener) this.changeListener;
    }

    public final int getValue() {
        return this.getProgress() + this.minValue;
    }

    @Override
    public void setMax(int value) {
        // The value is absolute: with minValue 20, setMax(100) stores 80.
        super.setMax(value - this.minValue);
    }

    /**
     * Re-applies the value and max so they are re-offset for the new minimum.
     */
    public void setMinValue(int minValue) {
        int value = this.getValue();
        // Both numbers are read as absolute values before minValue changes. Example: min 0, max
        // 100, value 40, then setMinValue(20) stores max 80 and progress 20, and getValue still
        // returns 40.
        int max = this.getMax() + this.minValue;
        this.minValue = minValue;
        this.setMax(max);
        this.setProgress(value);
    }

    public GradientDrawable getThumbDrawable() {
        return this.thumbDrawable;
    }

    @Override
    public Drawable getThumb() {
        return this.getThumbDrawable();
    }

    public void setThumbColor(int value) {
        this.getThumbDrawable().setColorFilter(value, PorterDuff.Mode.SRC_ATOP);
    }

    public void setTrackColor(int value) {
        // The tint-list or color-filter fallback runs only when the progress drawable has no
        // replaceable background layer.
        if (!setBackgroundTint(this, value)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setProgressBackgroundTintList(ColorStateList.valueOf(value));
            } else {
                Drawable drawable = getCurrentDrawable(this);
                drawable.setColorFilter(value, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress - this.minValue);
    }

    @Override
    public void clearValue() {
        // Asks for absolute value 0, so with a positive minValue the raw progress requested is
        // negative.
        this.setProgress(0);
    }

    public void setThumbSize(int size) {
        this.thumbDrawable.setSize(size, size);
    }

    public void setProgressTint(int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setProgressTintList(ColorStateList.valueOf(value));
        } else {
            Drawable drawable = this.getProgressDrawable();
            // Before API 21 the filter colors the whole progress drawable, track included.
            drawable.setColorFilter(value, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setSecondaryProgressTint(int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setSecondaryProgressTintList(ColorStateList.valueOf(value));
        } else {
            Drawable drawable = this.getProgressDrawable();
            // Same fallback as setProgressTint, so on older versions this also recolors the whole
            // drawable.
            drawable.setColorFilter(value, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        // Stored so getChangeListener can return it later.
        this.changeListener = listener;
    }

    @Override
    public int getPaintStyle() {
        return 7;
    }

}
