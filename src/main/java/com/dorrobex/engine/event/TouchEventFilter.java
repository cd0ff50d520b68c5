package com.dorrobex.engine.event;

import com.dorrobex.engine.bridge.EventDispatcher;

import java.util.Arrays;
import java.util.List;

/**
 * Decides when a subscription to one of the touch events attaches the view's touch listener and
 * when an unsubscription detaches it.
 */
public class TouchEventFilter {

    private final List<String> names;

    public TouchEventFilter(String[] names) {
        // Arrays.asList is backed by the given array, so later writes to that array show up here.
        this.names = Arrays.asList(names);
    }

    public boolean accepts(String event) {
        return names.contains(event);
    }

    public boolean shouldAttach(String event, boolean listened) {
        // Unsubscribing never attaches.
        return listened && accepts(event);
    }

    /**
     * True once the holder listens to none of the touch events any more.
     */
    public boolean shouldDetach(String event, boolean listened, EventDispatcher holder) {
        if (listened || !accepts(event)) {
            return false;
        }
        if (holder != null) {
            // The event is cleared first, so it does not count as still listened in the scan
            // below.
            holder.setListening(event, false);
            for (String name : names) {
                if (holder.isListening(name)) {
                    return false;
                }
            }
        }
        // With no holder, detaching is always allowed.
        return true;
    }
}
