/*
 * Root body container that accepts at most one child. The overridden addView overload is the one
 * the other ViewGroup addView variants funnel into, so adding a second child throws
 * IllegalStateException.
 */
package com.dorrobex.view.body;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.zorder.BaseControl;

/**
 * Body根视图
 */
public class BodyView extends BaseControl {

    public BodyView(ComponentContext context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() != 0) {
            throw new IllegalStateException("Body view only one child allowed.");
        }
        super.addView(child, index, params);
    }
}
