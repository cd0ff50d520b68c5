/*
 * Text watcher that sends each finished edit of a TextView as an event whose name the caller
 * chooses, carrying the whole current text under "value". It can be switched off for a while, so
 * code can replace the text without emitting an event.
 */
package com.dorrobex.input.view;

import android.text.Editable;
import android.widget.TextView;

import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ui.event.EventParams;

/**
 * Adapter to send text change events.
 */
public class TextChangeWatcher extends BaseTextWatcher {
    protected final TextView view;
    private EventDispatcher dispatcher;
    private final String name;
    /**
     * Starts true; while it is false, afterTextChanged sends nothing.
     */
    private boolean enabled = true;

    public TextChangeWatcher(TextView source, String eventName, EventDispatcher dispatcher) {
        this.view = source;
        this.name = eventName;
        this.dispatcher = dispatcher;
    }

    protected void notifyChange(EventParams params) {
        // With no dispatcher the change is dropped without an error.
        if(dispatcher != null) {
            dispatcher.dispatch(name, params);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(this.isEnabled()) {
            EventParams params = new EventParams();
            params.put("value", s.toString());
            this.notifyChange(params);
        }
    }
}
