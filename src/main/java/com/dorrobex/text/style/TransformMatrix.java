/*
 * Holds transform parameters: translations, elevation, rotations, a Y pivot, scales and an
 * optional raw value array. Each setter stores its arguments and raises the dirty flag, which no
 * method here clears, so isDirty reports whether any setter has run. Public fields can also be
 * written directly, which leaves dirty unchanged.
 */
package com.dorrobex.text.style;

public class TransformMatrix {
    public float[] values;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public float translateZ = 0.0f;
    public float elevation = 0.0f;
    public float rotation = 0.0f;
    public float rotationX = 0.0f;
    public float rotationY = 0.0f;
    public float pivotY = 0.0f;
    /**
     * Scales start at 1 and the rest at 0, the identity transform.
     */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float scaleZ = 1.0f;
    boolean dirty = false;

    public void setTranslateZ(float translateZ) {
        this.translateZ = translateZ;
        this.dirty = true;
    }

    public void setTranslation(float translateX, float translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.dirty = true;
    }

    public void setValues(float[] values) {
        // Keeps the caller's array itself, so later writes to it show through without raising
        // dirty.
        this.values = values;
        this.dirty = true;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
        this.dirty = true;
    }

    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
        this.dirty = true;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        this.dirty = true;
    }

    public void setRotationX(float rotationX) {
        this.rotationX = rotationX;
        this.dirty = true;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
        this.dirty = true;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
        this.dirty = true;
    }

}
