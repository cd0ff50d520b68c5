/*
 * Applies border, border-radius and box-shadow keys to a View and returns the keys it did not use.
 * applyBoxProperties gathers every key that BoxSpec.isBoxProperty accepts into one BoxSpec,
 * created lazily. It then applies the radius and, after that, the border, both to the
 * GravityDrawable from ViewStyler.obtainBackground(view, true). Border widths become drawable
 * offsets and are also added to the view's padding, so content sits inside the border. boxShadow
 * is looked up, but applyNothing does nothing with it.
 */
package com.dorrobex.layout.style;

import android.os.Build;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.drawable.RoundRectOutline;
import com.dorrobex.drawable.layer.GravityDrawable;
import com.dorrobex.text.style.BoxSpec;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.style.ViewStyler;

import java.util.Set;

/* package */ class BoxStyle extends StyleHandler
{
    public BoxStyle(ComponentContext cc)
    {
        super(cc);
    }

    /**
     * Padding swaps the width the drawable last held for the new one: padding - oldInset +
     * newWidth. For example, left padding 10 with an old inset of 2 and a new 4px border gives 12,
     * so applying a border again does not keep growing the padding.
     */
    private void applyBorder(View view, BoxSpec boxSpec)
    {
        GravityDrawable drawable = ViewStyler.obtainBackground(view, true);
        int pl = view.getPaddingLeft();
        int pt = view.getPaddingTop();
        int pr = view.getPaddingRight();
        int pb = view.getPaddingBottom();

        // Offsets are read before any setter runs, so they still hold the previous border widths
        // that the subtraction below needs.
        int[] insets = drawable.getOffsets();
        int il = insets[0];
        int it = insets[1];
        int ir = insets[2];
        int ib = insets[3];

        // A uniform border sets one width and color with setShadowStyle and adds the same width to
        // all four sides.
        if (boxSpec.isUniformBorder()) {
            int borderWidth = toPixels(boxSpec.getBorderWidth());
            drawable.setShadowStyle((float) borderWidth, boxSpec.getBorderColor());

            pl = pl - il + borderWidth;
            pt = pt - it + borderWidth;
            pr = pr - ir + borderWidth;
            pb = pb - ib + borderWidth;
        } else {
            // Each non-empty edge sets its own offset and changes only its own side's padding. The
            // indexes are 0 left, 1 top, 2 right and 3 bottom, matching getOffsets. An empty edge
            // keeps both its padding and its offset.
            BoxSpec.EdgeSpec edgeSpec = null;
            int width = 0;

            edgeSpec = boxSpec.getLeftEdge();
            if (!edgeSpec.isEmpty()) {
                width = toPixels(edgeSpec.getWidth());
                pl = pl - il + width;
                drawable.setOffsetAndColor(0, width, edgeSpec.getColor());
            }

            edgeSpec = boxSpec.getTopEdge();
            if (!edgeSpec.isEmpty()) {
                width = toPixels(edgeSpec.getWidth());
                pt = pt - it + width;
                drawable.setOffsetAndColor(1, width, edgeSpec.getColor());
            }

            edgeSpec = boxSpec.getRightEdge();
            if (!edgeSpec.isEmpty()) {
                width = toPixels(edgeSpec.getWidth());
                pr = pr - ir + width;
                drawable.setOffsetAndColor(2, width, edgeSpec.getColor());
            }

            edgeSpec = boxSpec.getBottomEdge();
            if (!edgeSpec.isEmpty()) {
                width = toPixels(edgeSpec.getWidth());
                pb = pb - ib + width;
                drawable.setOffsetAndColor(3, width, edgeSpec.getColor());
            }
        }

        view.setPadding(pl, pt, pr, pb);
        drawable.redraw();
    }

    /**
     * Sets one corner radius on the drawable. On API 21 and later it also clips the view to a
     * rounded outline of the same radius, so the view's content is cut at the corners too.
     */
    private void applyBorderRadius(View view, CssValue radiusValue)
    {
        final GravityDrawable drawable = ViewStyler.obtainBackground(view, true);
        float radius = 0;
        // Type 3 values are used as they are; all other types go through toPixels.
        if (3 == radiusValue.getType()) {
            radius = radiusValue.floatValue();
        } else {
            radius = toPixels(radiusValue.floatValue());
        }
        drawable.setCornerRadius(radius);
        if (Build.VERSION.SDK_INT >= 21 && radiusValue != null) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new RoundRectOutline(radius));
        }
    }

    private void applyNothing(View ignore, Object ignore2)
    {
        // Box shadow is not supported
    }

    /**
     * Box keys are collected first and applied after the loop, so radius and border are each
     * applied once, in a fixed order, whatever order the keys arrive in.
     */
    private AttrObject applyBoxProperties(View view, AttrObject src)
    {
        if (src.has("boxShadow")) {
            applyNothing(view, src.get("boxShadow"));
        }

        AttrObject remain = src.createEmpty();
        Set<String> keys = src.keySet();
        BoxSpec boxSpec = null;
        for (final String name : keys) {
            if (BoxSpec.isBoxProperty(name)) {
                if (boxSpec == null) {
                    boxSpec = new BoxSpec();
                }
                boxSpec.set(name, src.get(name));
            } else {
                remain.put(name, src.get(name));
            }
        }

        if (boxSpec != null) {
            // Radius goes in before the border. isUniformRadius decides between a single radius
            // and four separate corners.
            if (boxSpec.hasRadius()) {
                if (!boxSpec.isUniformRadius()) {
                    applyCornerRadii(view, boxSpec);
                } else {
                     applyBorderRadius(view, boxSpec.getRadius());
                }
            }
            // With an empty border, the view's padding and the drawable's offsets are left
            // unchanged.
            if (!boxSpec.isBorderEmpty()) {
                applyBorder(view, boxSpec);
            }
        }

        return remain;
    }

    /**
     * Unlike applyBorderRadius, this path sets no outline provider, so the view's content is not
     * clipped to these corners.
     */
    private void applyCornerRadii(View view, BoxSpec boxSpec)
    {
        GravityDrawable drawable = ViewStyler.obtainBackground(view, true);
        CssValue topLeft = boxSpec.getTopLeftRadius();
        CssValue topRight = boxSpec.getTopRightRadius();
        CssValue bottomRight = boxSpec.getBottomRightRadius();
        CssValue bottomLeft = boxSpec.getBottomLeftRadius();

        // Arguments are in top-left, top-right, bottom-right, bottom-left order; a missing corner
        // gets 0 and type 3 skips toPixels.
        drawable.setCornerRadii(
            (topLeft != null ? (3 == topLeft.getType() ? topLeft.floatValue() : toPixels(topLeft.floatValue())) : 0),
            (topRight != null ? (3 == topRight.getType() ? topRight.floatValue() : toPixels(topRight.floatValue())) : 0),
            (bottomRight != null ? (3 == bottomRight.getType() ? bottomRight.floatValue() : toPixels(bottomRight.floatValue())) : 0),
            (bottomLeft != null ? (3 == bottomLeft.getType() ? bottomLeft.floatValue() : toPixels(bottomLeft.floatValue())) : 0)
            );
    }

    @Override
    public AttrObject apply(View view, AttrObject src)
    {
        return applyBoxProperties(view, src);
    }
}
