package com.dorrobex.ui.component.event;

import android.view.MotionEvent;
import android.view.View;

/**
 * One listener of a view's touch events, kept in a TouchDispatcher.
 */
public interface TouchListener {

    /**
     * @return true when the event was consumed
     */
    boolean onTouch(View view, MotionEvent event);

    /**
     * Runs the listener's action when the group dispatches.
     */
    void perform();
}
