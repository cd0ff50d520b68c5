/*
 * Turns layout passes of a view into "resize" events for the host. Each pass compares the new
 * bounds with the old ones. Only a real size change looks up the view's holder through the scope's
 * object manager and sends the new width and height converted to dp.
 */
package com.dorrobex.engine.component.listener;

import android.view.View;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ui.event.EventParams;

/**
 * Reports "resize" with the new width and height (dp) when a view's size changes.
 */
public class LayoutChangeListener implements View.OnLayoutChangeListener {

    private final ComponentContext scope;

    public LayoutChangeListener(ComponentContext scope) {
        this.scope = scope;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // A move with no size change gives the same width and height and sends nothing; for
        // example, moving from 0..100 to 10..110 keeps the width at 100.
        if (width == oldRight - oldLeft && height == oldBottom - oldTop) {
            return;
        }
        EventDispatcher holder = scope.getObjectManager().getHolder(view);
        if (holder != null) {
            EventParams params = new EventParams();
            params.put("width", scope.toDp(width));
            params.put("height", scope.toDp(height));
            holder.dispatch("resize", params);
        }
    }
}
