package com.dorrobex.engine.bridge;

import com.dorrobex.engine.ui.event.EventParams;

import java.util.HashSet;
import java.util.Set;

/**
 * The script side of one object: its id, the events the host listens to on it, and dispatch of
 * events to the host.
 */
public class EventDispatcher {

    private final String id;

    private final EventSink sink;

    /**
     * Bookkeeping only: dispatch never reads it, so callers check isListening themselves.
     */
    private final Set<String> listened = new HashSet<>();

    public EventDispatcher(String id, EventSink sink) {
        this.id = id;
        this.sink = sink;
    }

    public String getId() {
        return id;
    }

    /**
     * Adding an event twice or removing an absent one changes nothing.
     */
    public void setListening(String event, boolean listening) {
        if (listening) {
            listened.add(event);
        } else {
            listened.remove(event);
        }
    }

    public boolean isListening(String event) {
        return listened.contains(event);
    }

    /**
     * Sends the event to the host with this object's id; params may be null.
     */
    public void dispatch(String event, EventParams params) {
        // Without a sink, events are dropped silently.
        if (sink != null) {
            sink.onEvent(id, event, params);
        }
    }
}
