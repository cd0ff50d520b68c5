package com.dorrobex.engine.component.listener;

/**
 * Event names by how they are served.
 */
public final class EventNameUtils {

    private EventNameUtils() {
    }

    /**
     * Events bound directly on the view through EventBinder (not touch events nor "resize").
     */
    public static boolean isBindEvent(String event) {
        // Focus and blur count as bound even though EventBinder only records whether they are
        // listened to.
        return isClickEvent(event) || "focus".equals(event) || "blur".equals(event);
    }

    public static boolean isClickEvent(String event) {
        return "click".equals(event);
    }

    /**
     * The text input's event on each change of its text.
     */
    public static boolean isTextChangeEvent(String event) {
        // Fires on each edit, not only when editing finishes.
        return "input".equals(event);
    }
}
