/*
 * RectF that can be set from an origin plus a size instead of four edges.
 */
package com.dorrobex.drawable.shape;

import android.graphics.RectF;

public class SizedRect extends RectF {
    public void setLeftTopSize(float left, float top, float width, float height) {
        set(left, top, left + width, top + height);
    }
}
