/*
 * Draws a bitmap, optionally clipped to a rounded rectangle with per-corner radii. It also carries
 * a label for toString and reports a size of -1 on tiled axes. setRadii chooses between plain
 * drawing and clipping. onBoundsChange keeps a float copy of the bounds, which draw uses for the
 * clip path, so bounds must be set before a clipped draw.
 */
package com.dorrobex.drawable.layer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class RoundedBitmapDrawable extends BitmapDrawable {
    /**
     * Eight values: x/y radius pairs clockwise from the top-left, the layout Path.addRoundRect
     * takes.
     */
    private float[] radii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    private Path clipPath = new Path();
    private boolean useClip = false;
    private RectF bounds;
    private final String label;

    public RoundedBitmapDrawable() {
        this(null, null, null);
    }

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap, String label) {
        super(res, bitmap);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * When all four radii are equal, whatever their value, clipping is switched off and the stored
     * radii stay as they were. Only unequal radii are stored and clip. For example, (8, 8, 0, 0)
     * stores {8,8,8,8,0,0,0,0}.
     */
    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (topLeft == topRight && topRight == bottomRight && bottomRight == bottomLeft) {
            useClip = false;
            invalidateSelf();
        } else {
            radii[0] = topLeft;
            radii[1] = topLeft;
            radii[2] = topRight;
            radii[3] = topRight;
            radii[4] = bottomRight;
            radii[5] = bottomRight;
            radii[6] = bottomLeft;
            radii[7] = bottomLeft;
            useClip = true;
            invalidateSelf();
        }
    }

    /**
     * Reads only indices 0 to 3, one radius per corner in the order top-left, top-right,
     * bottom-right, bottom-left, so the array needs at least four entries.
     */
    public void setRadiiArray(float[] radii) {
        setRadii(radii[0], radii[1], radii[2], radii[3]);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!useClip) {
            super.draw(canvas);
        } else {
            // The path is rebuilt on every draw from the latest bounds.
            clipPath.reset();
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.clipPath(clipPath);
            super.draw(canvas);
        }
    }

    /**
     * A tiled axis has no size of its own (-1), so the background fills it.
     */
    @Override
    public int getIntrinsicHeight() {
        return getTileModeY() != null ? -1 : super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return getTileModeX() != null ? -1 : super.getIntrinsicWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Kept as a RectF because addRoundRect takes one.
        this.bounds = new RectF(bounds);
    }

    @Override
    public String toString() {
        if (label != null) {
            return label;
        } else {
            return "empty img";
        }
    }
}
