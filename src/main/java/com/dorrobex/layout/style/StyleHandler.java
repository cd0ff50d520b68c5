/*
 * Base of the style handlers: subclasses override apply to act on the keys they know and return
 * the rest. All of them share static helpers that parse a single CSS value, reach a view's flex
 * layout params and percent info, and convert dp to pixels. create returns the top-level applier,
 * which builds and runs the rest of the chain.
 */
package com.dorrobex.layout.style;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.zorder.BaseControl;
import com.dorrobex.layout.FlexLayoutView.FlexLayoutParams;
import com.dorrobex.layout.FlexLayoutHelper.PercentLayoutInfo;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.text.style.CssValueParser;
import com.dorrobex.engine.util.DensityUtils;

public abstract class StyleHandler {

    protected ComponentContext context;

    StyleHandler(ComponentContext context) {
        this.context = context;
    }

    public static StyleHandler create(ComponentContext context) {
        return new DomAttributeApplier(context);
    }

    /**
     * The default handles nothing and returns null, which ends the applier's handler chain.
     */
    public AttrObject apply(View view, AttrObject attrs) {
        return null;
    }

    ComponentContext getContext() {
        return context;
    }

    static CssValue getLayoutValue(AttrObject attrs, String key) {
        // An unparsed or absent value falls back to auto, so callers never receive null.
        CssValue value = CssValueParser.parseSingle(attrs.optString(key));
        if (value == null) {
            value = CssValue.createAuto();
        }
        return value;
    }

    static FlexLayoutParams getLayoutParams(View view) {
        return BaseControl.ensureLayoutParams(view);
    }

    static PercentLayoutInfo getPercentInfo(FlexLayoutParams layoutParams) {
        return BaseControl.getPercentInfo(layoutParams);
    }

    static int toPixels(float dpValue) {
        return DensityUtils.dpToPx(dpValue);
    }

    static float offsetFromOne(float value) {
        // Distance from 1, with 0 kept as 0: 0.25 gives 0.75, 1.5 gives 0.5 and 0 gives 0.
        return value != .0f ? Math.abs(value - 1) : .0f;
    }
}
