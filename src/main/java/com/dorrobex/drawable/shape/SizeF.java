/*
 * Width/height pair whose int getters round up, so isUniform and isSameSize compare rounded-up
 * pixel sizes: 2.1 by 3.0 is uniform, both being 3. isVisible needs both sides above 0.001, unlike
 * BorderEdge, where any one side is enough.
 */
package com.dorrobex.drawable.shape;

public class SizeF extends Dimension {
    public float width = 0.0f;
    public float height = 0.0f;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean isUniform() {
        return getWidth() == getHeight();
    }

    public boolean isSameSize(SizeF other) {
        return other != null && other.getWidth() == getWidth() && other.getHeight() == getHeight();
    }

    public int getWidth() {
        return (int) Math.ceil(width);
    }

    public int getHeight() {
        return (int) Math.ceil(height);
    }

    @Override
    public boolean isVisible() {
        return width > 0.001F && height > 0.001F;
    }

    @Override
    public String toString() {
        return "SizeF(" + width + ", " + height + ")";
    }
}
