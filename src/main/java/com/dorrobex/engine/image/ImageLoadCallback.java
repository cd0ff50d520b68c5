package com.dorrobex.engine.image;

import android.graphics.drawable.Drawable;

/**
 * A loader callback bound to the view it loads for: the result is handed over together with that
 * view. The source is the one the request was made for (null for placeholder and error images).
 */
public abstract class ImageLoadCallback<V> extends DrawableCallback {

    private final V target;

    private final String source;

    /**
     * The target is held for as long as the callback lives.
     */
    public ImageLoadCallback(V target, String source) {
        this.target = target;
        this.source = source;
    }

    /**
     * What may be shown while the image is on its way; nothing by default.
     */
    public void onPending(Drawable drawable) {
    }

    protected abstract void onSuccess(V target, Drawable drawable);

    /**
     * The drawable is null when the loader has no error image.
     */
    protected void onFailure(V target, Drawable drawable) {
    }

    /**
     * Final so that subclasses always get the result through onSuccess and onFailure together with
     * the target.
     */
    @Override
    public final void onLoaded(Drawable drawable) {
        onSuccess(target, drawable);
    }

    @Override
    public final void onError(Drawable drawable) {
        onFailure(target, drawable);
    }

    @Override
    public String toString() {
        // The source is shown for logs; placeholder and error loads print "null".
        return "ImageLoadCallback{" + source + "}";
    }
}
