/*
 * Applies the transform key to a view's translation, rotation, scale and elevation, claims the
 * transition keys without applying them, and returns every other key. filterUnhandled asks
 * handleProperty about each key and copies only the keys it rejects into the result.
 */
package com.dorrobex.layout.style;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.text.style.TransformMatrix;
import com.dorrobex.style.TransformParser;

import java.util.Set;

/* package */ class TransformStyle extends StyleHandler
{
    public TransformStyle(ComponentContext cc)
    {
        super(cc);
    }

    private AttrObject filterUnhandled(View view, AttrObject src)
    {
        Set<String> keys = src.keySet();
        AttrObject remain = src.createEmpty();
        for (final String name : keys) {
            if (!handleProperty(name, src, view)) {
                remain.put(name, src.get(name));
            }
        }
        return remain;
    }

    private void applyTransform(View view, AttrObject src)
    {
        String transform = src.optString("transform");
        if (transform != null) {
            TransformMatrix matrix = TransformParser.parseTransform(transform);
            // Nothing changes when parsing fails or the matrix is not dirty. Otherwise every
            // property below is rewritten from the parsed matrix, not just the ones the transform
            // text names.
            if (matrix != null && matrix.isDirty()) {
                // Translations and elevation are converted with toPixels, while rotations and
                // scales are passed as they are.
                view.setTranslationX(toPixels(matrix.translateX));
                view.setTranslationY(toPixels(matrix.translateY));
                // setTranslationZ and setElevation need API 21, so older devices skip them.
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setTranslationZ(toPixels(matrix.translateZ));
                    view.setElevation(toPixels(matrix.elevation));
                }
                view.setRotation(matrix.rotation);
                view.setRotationX(matrix.rotationX);
                view.setRotationY(matrix.rotationY);
                view.setScaleX(matrix.scaleX);
                view.setScaleY(matrix.scaleY);
                // skew() and matrix() give a 3x3 applied from the view's top-left corner (API 29+)
                if (Build.VERSION.SDK_INT >= 29) {
                    // A null matrix is passed when the transform has no 3x3 values, which clears
                    // any animation matrix set earlier.
                    Matrix values = null;
                    if (matrix.values != null) {
                        values = new Matrix();
                        values.setValues(matrix.values);
                    }
                    view.setAnimationMatrix(values);
                }
            }
        }
    }

    @Override
    public AttrObject apply(View view, AttrObject src)
    {
        return filterUnhandled(view, src);
    }

    protected boolean handleProperty(String name, AttrObject src, View receiver)
    {
        switch (name) {
        case "transform":
            applyTransform(receiver, src);
            return true;
// Transition keys return true without any effect, so they never reach the returned object.
case "transitionProperty":
case "transitionDuration":
case "transitionTimingFunction":
case "transitionDelay":
case "transition":
            return true;
        }
        return false;
    }
}
