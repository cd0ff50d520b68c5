package com.dorrobex.engine.image;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded image on the UI thread.
 */
public abstract class DrawableCallback {

    /**
     * The only required method; errors are ignored unless overridden.
     */
    public abstract void onLoaded(Drawable drawable);

    /**
     * The image could not be loaded; the drawable is null.
     */
    public void onError(Drawable drawable) {
    }
}
