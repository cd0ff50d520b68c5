package com.dorrobex.engine.component.listener;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ui.event.EventParams;

/**
 * Binds the view's own events (click, focus, blur) to the holder that reports them to the host.
 */
public final class EventBinder {

    private EventBinder() {
    }

    /**
     * "click" sets or clears the view's click listener, "change" a compound button's checked
     * listener; focus and blur are reported by the engine's ViewEventListener while the holder
     * listens to them.
     */
    public static void bindEvent(View view, final String event, boolean listened, final EventDispatcher holder) {
        // With no holder, nothing is bound and no listening state is recorded.
        if (holder == null) {
            return;
        }
        // Recorded for every event, including focus and blur, which ViewEventListener reads later.
        holder.setListening(event, listened);
        if (EventNameUtils.isClickEvent(event)) {
            if (listened) {
                // Replaces any click listener already set on the view.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click carries no params.
                        holder.dispatch(event, null);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
        } else if ("change".equals(event) && view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(!listened ? null
                    : new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // "checked" carries the new state after the change.
                    holder.dispatch(event, new EventParams().put("checked", checked));
                }
            });
        }
    }
}
