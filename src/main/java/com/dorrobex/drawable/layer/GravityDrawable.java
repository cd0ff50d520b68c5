/*
 * Draws a shadowed background and lays one optional content drawable out inside it from CSS-style
 * size and position values. layoutContent runs on each bounds change and on setContent or
 * setPosition. computeContentSize picks the requested size, computeOffsetX/Y a pixel offset, and
 * positionGravity with resolveGravity the Gravity flags. Gravity.apply then writes the final
 * rectangle into cachedBounds for the content. The drawable acts as the content's callback,
 * forwarding invalidate and schedule requests as its own, and passes alpha and colour filters
 * down.
 */
package com.dorrobex.drawable.layer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;

import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.text.style.CssValue;

public class GravityDrawable extends ShadowDrawable implements Drawable.Callback {

    /**
     * CssValue types as read here: 1 is a dp length, 2 a keyword, 3 a fraction of the available
     * span. Null means unset.
     */
    private CssValue widthSpec = null;
    private CssValue heightSpec = null;
    private CssValue horizontalPos = null;
    private CssValue verticalPos = null;
    private Shader.TileMode tileX = null;
    private Shader.TileMode tileY = null;
    private Drawable content;
    /**
     * Reused as Gravity.apply's output on every layout, then passed to content.setBounds, which
     * copies it.
     */
    private final Rect cachedBounds = new Rect();
    /**
     * Set by setTileMode and never cleared. From then on, layoutContent stops pushing corner radii
     * onto bitmap content.
     */
    protected boolean tileModeSet;

    /**
     * Completes the gravity for Gravity.apply. An axis with no gravity fills when its requested
     * size is negative, and otherwise starts at the leading or top edge. An axis where both the
     * requested and intrinsic sizes are negative is forced to fill. For example, a tiled bitmap
     * reports intrinsic width -1; with no specs at density 2.75, computeSize returns width
     * round(-1 × 2.75) = -3, so FILL_HORIZONTAL is added.
     */
    private static int resolveGravity(int gravity, int reqWidth, int reqHeight, int intrinsicWidth, int intrinsicHeight) {
        if (!Gravity.isHorizontal(gravity)) {
            gravity |= (reqWidth < 0) ? Gravity.FILL_HORIZONTAL : Gravity.START;
        }
        if (!Gravity.isVertical(gravity)) {
            gravity |= (reqHeight < 0) ? Gravity.FILL_VERTICAL : Gravity.TOP;
        }
        if (reqWidth < 0 && intrinsicWidth < 0) {
            gravity |= Gravity.FILL_HORIZONTAL;
        }
        if (reqHeight < 0 && intrinsicHeight < 0) {
            gravity |= Gravity.FILL_VERTICAL;
        }
        return gravity;
    }

    public static GravityDrawable create() {
        return new GravityDrawable();
    }

    public static GravityDrawable createWithColor(int fill) {
        return new GravityDrawable(fill);
    }

    public GravityDrawable() {
        super();
    }

    public GravityDrawable(int fill) {
        super(fill);
    }

    private void layoutContent(Rect bounds) {
        if (content != null) {
            // Pushes the background's corner radii onto bitmap content until a tile mode is set.
            if (content instanceof RoundedBitmapDrawable && !tileModeSet) {
                float[] radii = getCornerRadii();
                ((RoundedBitmapDrawable) content).setRadiiArray(radii);
            }
            // Bounds 200x100, a 50x50 image and width 50% with no height spec give a 100x100
            // request. A type-3 horizontal position of 0.5 then gives offsetX round((200 - 100) ×
            // 0.5) = 50.
            int[] contentSize = computeContentSize(bounds);
            int reqWidth = contentSize[0];
            int reqHeight = contentSize[1];
            int offsetX = computeOffsetX(bounds.width(), reqWidth);
            int offsetY = computeOffsetY(bounds.height(), reqHeight);
            int intrinsicWidth = content.getIntrinsicWidth();
            int intrinsicHeight = content.getIntrinsicHeight();
            Rect outRect = cachedBounds;
            int layoutDir = DrawableCompat.getLayoutDirection(this);
            // Only the left and top edges move by the offset. The container still reaches the
            // bounds' right and bottom, so a positive offset shrinks it.
            Rect containerRect = new Rect();
            containerRect.set(bounds.left + offsetX,
                    bounds.top + offsetY,
                    bounds.right - 0,
                    bounds.bottom - 0);
            int gravity = resolveGravity(positionGravity(), reqWidth, reqHeight, intrinsicWidth, intrinsicHeight);
            // A negative requested size falls back to the intrinsic size.
            Gravity.apply(gravity, reqWidth >= 0 ? reqWidth : intrinsicWidth, reqHeight >= 0 ? reqHeight : intrinsicHeight, containerRect, outRect, layoutDir);
            content.setBounds(outRect);
        }
    }

    private final void setWidthSpec(CssValue value) {
        widthSpec = value;
    }

    /**
     * Scales the intrinsic size by one ratio, which keeps the aspect ratio. -15 takes the larger
     * fit ratio so the content covers the box, -16 the smaller so it fits inside, -2 the screen
     * density, and any other keyword 1. For a 300x100 box and a 60x40 image the ratios are 5 and
     * 2.5: -15 gives 300x200 and -16 gives 150x100.
     */
    private int[] computeSize(int value, int reqWidth, int reqHeight) {
        int intrinsicWidth = content.getIntrinsicWidth();
        int intrinsicHeight = content.getIntrinsicHeight();
        float ratioWidth = (float) reqWidth / intrinsicWidth;
        float ratioHeight = (float) reqHeight / intrinsicHeight;
        float ratio = 1.0f;
        if (value == -15) {//aspectFill
            if (ratioWidth > ratioHeight) {
                ratio = ratioWidth;
            } else {
                ratio = ratioHeight;
            }
        } else if (value == -16) {//aspectFit
            if (ratioWidth > ratioHeight) {
                ratio = ratioHeight;
            } else {
                ratio = ratioWidth;
            }
        } else if (value == -2) {
            ratio = Resources.getSystem().getDisplayMetrics().density;
        }
        reqWidth = Math.round(intrinsicWidth * ratio);
        reqHeight = Math.round(intrinsicHeight * ratio);
        return new int[]{reqWidth, reqHeight};
    }

    /**
     * Type 1 is a dp offset. Type 3 places the content at that fraction of the free space, so span
     * 200, content 50 and 0.25 give round(150 × 0.25) = 38.
     */
    private int computeOffsetX(int span, int imgSpan) {
        int offsetX = 0;
        // Type 2 positions are gravity keywords, which positionGravity handles, so they add no
        // offset.
        if (horizontalPos == null || 2 == horizontalPos.getType()) {
            offsetX = 0;
        } else if (1 == horizontalPos.getType()) {
            offsetX = DensityUtils.dpToPx(horizontalPos.intValue());
        } else if (3 == horizontalPos.getType()) {
            offsetX = Math.round((span - imgSpan) * horizontalPos.floatValue());
        }
        return offsetX;
    }

    private final void setHeightSpec(CssValue value) {
        heightSpec = value;
    }


    /**
     * A keyword size in either spec wins and scales the intrinsic size against the bounds.
     * Otherwise an explicit width or height is resolved, and a missing one follows the image's
     * aspect ratio. When both are set, a height that is neither type 1 nor type 3 stays at the
     * intrinsic height.
     */
    private int[] computeContentSize(Rect bounds) {
        int spanWidth = bounds.width();
        int spanHeight = bounds.height();
        //scale to content
        CssValue keywordSpec = keywordSizeSpec();
        int reqWidth = -1;
        int reqHeight = -1;
        if (keywordSpec != null) {
            return computeSize(keywordSpec.intValue(), spanWidth, spanHeight);
        }
        int imgWidth = content.getIntrinsicWidth();
        int imgHeight = content.getIntrinsicHeight();
        if (widthSpec != null || heightSpec != null) {
            if (widthSpec != null) {
                CssValue cssValue = widthSpec;
                if (1 == cssValue.getType()) {
                    reqWidth = DensityUtils.dpToPx(cssValue.intValue());
                } else if (3 == cssValue.getType()) {
                    reqWidth = Math.round(spanWidth * cssValue.floatValue());
                } else {
                    reqWidth = imgWidth;
                }
                // Width only: the height keeps the aspect ratio, so a 40x20 image at width 100
                // gets height 50.
                if (heightSpec == null) {
                    reqHeight = Math.round(imgHeight * (reqWidth / (float) imgWidth));
                } else {
                    reqHeight = imgHeight;
                }
            } else {
                reqWidth = imgWidth;
                reqHeight = imgHeight;
            }
            if (heightSpec != null) {
                CssValue cssValue = heightSpec;
                if (1 == cssValue.getType()) {
                    reqHeight = DensityUtils.dpToPx(cssValue.intValue());
                } else if (3 == cssValue.getType()) {
                    reqHeight = Math.round(cssValue.floatValue() * spanHeight);
                }
                // Height only: the width keeps the aspect ratio, so a 40x20 image at height 50
                // gets width 100.
                if (widthSpec == null) {
                    reqWidth = Math.round(imgWidth * (reqHeight / (float) imgHeight));
                }
            }
            return new int[]{reqWidth, reqHeight};
        }
        // With no specs the intrinsic size is scaled by screen density, so a 40x20 image at
        // density 2 is requested at 80x40.
        return computeSize(-2, spanWidth, spanHeight);
    }

    private int computeOffsetY(int span, int imgSpan) {
        int offsetY = 0;
        if (verticalPos == null || 2 == verticalPos.getType()) {
            offsetY = 0;
        } else if (1 == verticalPos.getType()) {
            offsetY = DensityUtils.dpToPx(verticalPos.intValue());
        } else if (3 == verticalPos.getType()) {
            offsetY = Math.round((span - imgSpan) * verticalPos.floatValue());
        }
        return offsetY;
    }

    /**
     * When both specs are keywords, the width's is used.
     */
    private CssValue keywordSizeSpec() {
        if (widthSpec != null && 2 == widthSpec.getType()) {
            return widthSpec;
        }
        if (heightSpec != null && 2 == heightSpec.getType()) {
            return heightSpec;
        }
        return null;
    }

    /**
     * Builds the Gravity flags from keyword-typed positions. A missing vertical position centres
     * vertically.
     */
    private int positionGravity() {
        if (horizontalPos == null && verticalPos == null) {
            return Gravity.LEFT | Gravity.TOP;
        }
        int gravity;
        if (horizontalPos != null && 2 == horizontalPos.getType()) {
            gravity = horizontalPos.intValue();
        } else {
            gravity = Gravity.LEFT;
        }
        if (verticalPos == null) {
            // Gravity.CENTER also carries the horizontal-centre bit. LEFT and the other horizontal
            // gravities already include that bit, so only a keyword without horizontal bits ends
            // up centred horizontally.
            gravity |= Gravity.CENTER;
        } else if (2 == verticalPos.getType()) {
            gravity |= verticalPos.intValue();
        } else {
            gravity |= Gravity.TOP;
        }
        return gravity;
    }

    /**
     * Applies to the current content at once and is remembered for content set later, so it may
     * come before or after setContent. It does not relayout.
     */
    public final GravityDrawable setTileMode(Shader.TileMode tileX, Shader.TileMode tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
        if (content != null && content instanceof RoundedBitmapDrawable) {
            ((RoundedBitmapDrawable) content).setTileModeXY(tileX, tileY);
        }
        tileModeSet = true;
        return this;
    }

    /**
     * Detaching the old content's callback stops it from invalidating this drawable once replaced.
     * Null clears the content. The stored tile modes, possibly null, go to new bitmap content, and
     * layout runs at once against the current bounds.
     */
    public GravityDrawable setContent(Drawable content) {
        if (this.content != null) {
            this.content.setCallback(null);
        }

        this.content = content;
        if (content != null) {
            content.setCallback(this);
            if (content instanceof RoundedBitmapDrawable) {
                ((RoundedBitmapDrawable) content).setTileModeXY(tileX, tileY);
            }
        }
        layoutContent(getBounds());
        invalidateSelf();

        return this;
    }

    /**
     * Only stores the specs, with no layout or invalidate. The new size shows after the next
     * bounds change, setContent or setPosition.
     */
    public final GravityDrawable setSize(CssValue width, CssValue height) {
        setWidthSpec(width);
        setHeightSpec(height);
        return this;
    }

    public final GravityDrawable setPosition(CssValue horizontal, CssValue vertical) {
        horizontalPos = horizontal;
        verticalPos = vertical;
        layoutContent(getBounds());
        invalidateSelf();
        return this;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (content != null) {
            content.draw(canvas);
        }
    }

    /**
     * Reports this drawable instead of the content, because the host's callback only knows this
     * one; the scheduling methods below do the same.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        layoutContent(bounds);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    /**
     * Alpha and the colour filter go to both the background and the content, so they fade and tint
     * together.
     */
    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        if (content != null) {
            content.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        if (content != null) {
            content.setColorFilter(cf);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }
}
