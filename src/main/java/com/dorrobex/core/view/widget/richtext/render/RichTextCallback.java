package com.dorrobex.core.view.widget.richtext.render;

import android.graphics.drawable.Drawable;

/**
 * What RichTextEngine asks its user for: the images and how wide they may be.
 */
public interface RichTextCallback {

    /**
     * Shown until the image arrives; null shows nothing.
     */
    Drawable getPlaceholder();

    /**
     * The result must come back through the callback: onLoaded sizes and shows the image, onFailed
     * shows getErrorDrawable().
     */
    void loadImage(String source, ImageLoadCallback callback);

    /**
     * Shown when the image cannot be loaded; null shows nothing.
     */
    Drawable getErrorDrawable();

    /**
     * Whether images wider than getWidth() are scaled down to it.
     */
    boolean shouldAutoSize();

    /**
     * The maximum image width in pixels; 0 or less turns scaling down off.
     */
    int getWidth();

    interface ImageLoadCallback {

        void onLoaded(Drawable drawable);

        void onFailed();
    }
}
