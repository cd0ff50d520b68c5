/*
 * Listens to one ScrollContainer's RecyclerView and turns each onScrolled callback into up to
 * three script events. Each event is gated by a flag that ListViewModule sets. The dispatcher is
 * looked up on every callback, so events go out only while the container has a script holder.
 */
package com.dorrobex.ui.scroll;

import android.support.v7.widget.RecyclerView;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ui.event.EventParams;

/**
 * Turns the list's scrolling into "scroll" (offsets and deltas in dp), "scrolltoupper" and
 * "scrolltolower" (a scroll that reaches the first or last row) events, each while armed.
 */
public class ScrollEventListener extends RecyclerView.OnScrollListener {

    private final ComponentContext scope;

    private final ScrollContainer view;

    private boolean scrollEnabled;

    private boolean upperEnabled;

    private boolean lowerEnabled;

    public ScrollEventListener(ComponentContext scope, ScrollContainer view) {
        this.scope = scope;
        this.view = view;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setUpperEnabled(boolean enabled) {
        upperEnabled = enabled;
    }

    public void setLowerEnabled(boolean enabled) {
        lowerEnabled = enabled;
    }

    @Override
    public void onScrolled(RecyclerView list, int dx, int dy) {
        EventDispatcher dispatcher = scope.getObjectManager().getHolder(view);
        if (dispatcher == null) {
            // With no holder nothing is sent, even when events are armed.
            return;
        }
        if (scrollEnabled) {
            EventParams params = new EventParams();
            // Offsets are the RecyclerView's computed scroll offsets in px, converted to dp
            // through the scope like the deltas.
            params.put("scrollLeft", scope.toDp(list.computeHorizontalScrollOffset()));
            params.put("scrollTop", scope.toDp(list.computeVerticalScrollOffset()));
            params.put("deltaX", scope.toDp(dx));
            params.put("deltaY", scope.toDp(dy));
            dispatcher.dispatch("scroll", params);
        }
        // Fires only on an upward step (dy < 0) that leaves the list unable to scroll further up.
        // For example, dy = -12 arriving at the top sends it, but a later layout pass with dy = 0
        // does not.
        if (upperEnabled && dy < 0 && !list.canScrollVertically(-1)) {
            dispatcher.dispatch("scrolltoupper", null);
        }
        // The mirror case for the bottom: a downward step (dy > 0) after which the list cannot
        // scroll further down.
        if (lowerEnabled && dy > 0 && !list.canScrollVertically(1)) {
            dispatcher.dispatch("scrolltolower", null);
        }
    }
}
