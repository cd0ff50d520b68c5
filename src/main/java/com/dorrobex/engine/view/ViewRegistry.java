package com.dorrobex.engine.view;

import android.view.View;

import com.dorrobex.engine.view.support.FocusAware;

/**
 * The page's bookkeeping of its views' focus: a view that leaves the page is told that no focus
 * change is on its way to it any more.
 */
public class ViewRegistry {

    /**
     * Views that are not FocusAware need nothing here.
     */
    public void unregister(View view) {
        if (view instanceof FocusAware) {
            ((FocusAware) view).setFocusState(null);
        }
    }
}
