/*
 * Holds an elliptical corner size per corner as SizeF width/height pairs. It counts as visible if
 * any corner has both dimensions above 0.001. set replaces the four SizeF objects rather than
 * changing them, so references taken earlier keep their old values.
 */
package com.dorrobex.drawable.shape;

public class CornerEdge extends Dimension {

    public SizeF topLeft = new SizeF(0.0f, 0.0f);
    public SizeF topRight = new SizeF(0.0f, 0.0f);
    public SizeF bottomRight = new SizeF(0.0f, 0.0f);
    public SizeF bottomLeft = new SizeF(0.0f, 0.0f);

    public void set(float tlw, float tlh, float trw, float trh, float brw, float brh, float blw, float blh) {
        this.topLeft = new SizeF(tlw, tlh);
        this.topRight = new SizeF(trw, trh);
        this.bottomRight = new SizeF(brw, brh);
        this.bottomLeft = new SizeF(blw, blh);
    }

    @Override
    public boolean isVisible() {
        return topLeft.isVisible() || topRight.isVisible() || bottomRight.isVisible() || bottomLeft.isVisible();
    }

    @Override
    public String toString() {
        // Lists the corners in the order top-left, top-right, bottom-left, bottom-right.
        return "CornerEdge(" + topLeft + ", " + topRight + ", " + bottomLeft + ", " + bottomRight + ")";
    }
}
