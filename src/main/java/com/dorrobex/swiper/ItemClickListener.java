/*
 * Turns taps and long presses on swiper pages into "itemclick" and "itemlongclick" script events
 * that carry the page index. The event dispatcher for the swiper is looked up once in the
 * constructor, and every later event goes through it.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.ui.scroll.CellEventListener;

import com.dorrobex.engine.ui.event.EventParams;

public class ItemClickListener implements CellEventListener {

    /**
     * One params object is reused by both handlers, and each clears it first so no key from an
     * earlier event remains.
     */
    private final EventParams params = new EventParams();
    private ComponentContext scope;
    private final SwiperLayout swiper;
    private EventDispatcher emitter;

    public ItemClickListener(ComponentContext scope, SwiperLayout swiper) {
        this.scope = scope;
        this.swiper = swiper;
        // Resolved only once here, so any later change to the object manager's holder is not
        // picked up.
        emitter = this.scope.getObjectManager().getHolder(this.swiper);
    }


    @Override
    public void onItemLongClick(View view, int position) {
        params.clear();
        params.put("index", position);
        emitter.dispatch("itemlongclick", params);
    }

    @Override
    public void onItemClick(View parent, View child, int position) {
        params.clear();
        params.put("index", position);
        emitter.dispatch("itemclick", params);

    }
}
