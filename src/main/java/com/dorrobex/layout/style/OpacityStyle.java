/*
 * Applies only the opacity key, as the view's alpha, and returns every other key in a new
 * AttrObject.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;

import java.util.Set;

/* package */ class OpacityStyle extends StyleHandler
{
    public OpacityStyle(ComponentContext cc)
    {
        super(cc);
    }

    private AttrObject applyOpacityProperties(View view, AttrObject src)
    {
        AttrObject remain = src.createEmpty();
        Set<String> keys = src.keySet();
        for (final String name : keys) {
            switch (name) {
            case "opacity":
                applyOpacity(view, src);
                break;

            default:
                remain.put(name, src.get(name));
                break;
            }
        }
        return remain;
    }

    private void applyOpacity(View receiver, AttrObject src)
    {
        // When optFloat returns null, alpha is left unchanged. Otherwise the value goes to
        // setAlpha as-is, with no clamping; for example, 0.5 makes the view half transparent.
        Float value = src.optFloat("opacity");
        if (value != null) {
            receiver.setAlpha(value);
        }
    }

    @Override
    public AttrObject apply(View view, AttrObject src)
    {
        return applyOpacityProperties(view, src);
    }
}
