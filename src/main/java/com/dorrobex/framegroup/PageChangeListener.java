/*
 * Forwards page selection from a frame group to script as an event named by callbackName, carrying
 * the selected index and name. Delivery is gated by the listening flag, which starts false, so
 * nothing is sent until setListening(true) is called.
 */
package com.dorrobex.framegroup;

import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ui.event.EventParams;
import com.dorrobex.deepengine.apiadapt.PageListener;

class PageChangeListener implements PageListener {
    final EventDispatcher handler;
    final String callbackName;
    boolean listening;

    PageChangeListener(EventDispatcher handler, String callbackName) {
        this.handler = handler;
        this.callbackName = callbackName;
    }

    void setListening(boolean listen) {
        listening = listen;
    }

    @Override
    public void onPageSelected(int index, String name) {
        if (!listening || handler == null) {
            return;
        }
        EventParams params = new EventParams();
        params.put("index", index);
        params.put("name", name);
        handler.dispatch(callbackName, params);
    }
}
