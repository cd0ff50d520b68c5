/*
 * Turns row clicks and long clicks from CellAdapter into "itemclick" and "itemlongclick" events on
 * the scroll view's dispatcher, with the row's adapter position, headers included, as "index". One
 * EventParams is reused: it is cleared and refilled for each event. The dispatcher is looked up
 * once, at construction.
 */
package com.dorrobex.ui.scroll;

import android.view.View;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;

import com.dorrobex.engine.ui.event.EventParams;

public class ScrollItemListener implements CellEventListener {

    private final ScrollContainer scrollView;
    private ComponentContext context;
    private final EventParams params = new EventParams();
    private EventDispatcher eventEmitter;

    public ScrollItemListener(ComponentContext context, ScrollContainer scrollView) {
        this.context = context;
        this.scrollView = scrollView;
        eventEmitter = this.context.getObjectManager().getHolder(this.scrollView);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        params.clear();
        params.put("index", position);
        eventEmitter.dispatch("itemlongclick", params);
    }

    @Override
    public void onItemClick(View parent, View child, int position) {
        params.clear();
        params.put("index", position);
        eventEmitter.dispatch("itemclick", params);
    }

}
