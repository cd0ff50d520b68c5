package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.core.ComponentContext;
import com.dorrobex.core.bridge.EventDispatcher;
import com.dorrobex.ui.scroll.CellEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns item clicks into itemclick and itemlongclick events on the swiper, with the page index.
 */
public class ItemClickListener implements CellEventListener {

    /**
     * One map is cleared and reused for every event, so a receiver must not keep a reference to it
     * past the emit call.
     */
    private final Map<String, Object> params = new HashMap<>();
    private ComponentContext scope;
    private final SwiperLayout swiper;
    private EventDispatcher emitter;

    public ItemClickListener(ComponentContext scope, SwiperLayout swiper) {
        this.scope = scope;
        this.swiper = swiper;
        emitter = this.scope.getEventHub().getDispatcher(this.swiper);
    }


    @Override
    public void onItemLongClick(View view, int position) {
        params.clear();
        params.put("index", position);
        emitter.emit("itemlongclick", params);
    }

    @Override
    public void onItemClick(View view, View view1, int position) {
        params.clear();
        params.put("index", position);
        emitter.emit("itemclick", params);

    }
}
