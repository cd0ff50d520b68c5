package com.dorrobex.drawable.shape;

/**
 * Per-side ARGB colours of the edge bands, the colour counterpart of BorderEdge.
 */
public class ShadowColors extends Dimension {
    public int top;
    public int right;
    public int bottom;
    public int left;

    /**
     * The parameters go in CSS order: top, right, bottom, left.
     */
    public void set(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    /**
     * Fully transparent colours count as the same whatever their RGB parts.
     */
    @Override
    public boolean isUniform() {
        // Every side is compared with the left, so transparent sides of any RGB count as equal.
        return isSameOrZero(left, top) && isSameOrZero(left, right) && isSameOrZero(left, bottom);
    }

    @Override
    public String toString() {
        // Prints left first, unlike the top-first order of set().
        return "ShadowColors(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
