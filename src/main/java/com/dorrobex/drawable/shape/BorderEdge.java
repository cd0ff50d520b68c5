/*
 * Stores the four border widths of a box as floats. The int getters round up, so 0.2 becomes 1 and
 * any width above zero gets at least one pixel. isVisible treats widths of 0.001 or less as
 * absent.
 */
package com.dorrobex.drawable.shape;

public class BorderEdge extends Dimension {
    public float top = 0.0f;
    public float right = 0.0f;
    public float bottom = 0.0f;
    public float left = 0.0f;

    public void set(float top, float right, float bottom, float left) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean isUniform() {
        // Exact float comparison, with no tolerance.
        return left == top && left == right && left == bottom;
    }

    public int getTop() {
        return (int) Math.ceil(top);
    }

    public int getRight() {
        return (int) Math.ceil(right);
    }

    public int getBottom() {
        return (int) Math.ceil(bottom);
    }

    public int getLeft() {
        return (int) Math.ceil(left);
    }

    @Override
    public boolean isVisible() {
        return top > 0.001F || right > 0.001F || bottom > 0.001F || left > 0.001F;
    }

    @Override
    public String toString() {
        return "BorderEdge(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
