/*
 * Holds one circular radius per corner, with conversions into the eight-value arrays that Path
 * round-rect calls take. isUniform uses exact equality, and isVisible needs at least one radius
 * above 0.001.
 */
package com.dorrobex.drawable.shape;

public class CornerRadii extends Dimension {
    public float topLeft = 0.0f;
    public float topRight = 0.0f;
    public float bottomRight = 0.0f;
    public float bottomLeft = 0.0f;

    public void set(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    public boolean isUniform() {
        return topLeft == topRight && topLeft == bottomRight && topLeft == bottomLeft;
    }

    /**
     * The pairs go clockwise from the top-left corner, the order Path expects.
     */
    public float[] toRadiiArray() {
        return new float[]{
                topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft
        };
    }

    /**
     * Gives the radii of the inner edge after insetting by the side widths. Each corner's x radius
     * loses its left or right width and its y radius its top or bottom width, floored at 0.
     * Top-left 10 with left 4 and top 12 gives (6, 0).
     */
    public float[] toInsetArray(float left, float top, float right, float bottom) {
        return new float[]{
                Math.max(0f, topLeft - left), Math.max(0f, topLeft - top),
                Math.max(0f, topRight - right), Math.max(0f, topRight - top),
                Math.max(0f, bottomRight - right), Math.max(0f, bottomRight - bottom),
                Math.max(0f, bottomLeft - left), Math.max(0f, bottomLeft - bottom),
        };
    }

    @Override
    public boolean isVisible() {
        return topLeft > 0.001F || topRight > 0.001F || bottomRight > 0.001F || bottomLeft > 0.001F;
    }

    @Override
    public String toString() {
        // Lists the corners in the order top-left, top-right, bottom-left, bottom-right.
        return "CornerRadii(" + topLeft + ", " + topRight + ", " + bottomLeft + ", " + bottomRight + ")";
    }
}
