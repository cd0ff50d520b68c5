package com.dorrobex.engine.bridge;

import com.dorrobex.engine.ui.event.EventParams;

/**
 * Where the engine's events go: implemented by the script host.
 */
public interface EventSink {

    /**
     * @param targetId the id the host created the object under
     * @param event    the event name, e.g. "click"
     * @param params   the event's values, or null
     */
    void onEvent(String targetId, String event, EventParams params);
}
