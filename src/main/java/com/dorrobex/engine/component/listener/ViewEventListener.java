package com.dorrobex.engine.component.listener;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.ui.component.event.TouchListener;

/**
 * The engine's default listener on every view: reports focus and blur to the view's holder while
 * it listens to them, and leaves touches to the view.
 */
public class ViewEventListener implements TouchListener, View.OnFocusChangeListener {

    private final ComponentContext scope;

    public ViewEventListener(ComponentContext scope) {
        this.scope = scope;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // False leaves the touch to the view.
        return false;
    }

    @Override
    public void perform() {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EventDispatcher holder = scope.getObjectManager().getHolder(view);
        // One listener serves both events: gaining focus is "focus" and losing it is "blur".
        String event = hasFocus ? "focus" : "blur";
        // Listening state comes from EventBinder; no holder means nothing is sent.
        if (holder != null && holder.isListening(event)) {
            holder.dispatch(event, null);
        }
    }
}
