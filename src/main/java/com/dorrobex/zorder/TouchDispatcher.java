/*
 * Forwards each touch event to every registered TouchListener and reports it handled when any of
 * them returns true; dispatchAction runs a listener's perform method.
 */
package com.dorrobex.zorder;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.ui.component.event.ListenerGroup;
import com.dorrobex.ui.component.event.TouchListener;

import java.util.ArrayList;

public class TouchDispatcher extends ListenerGroup<TouchListener> implements View.OnTouchListener {

    @Override
    protected void dispatchAction(TouchListener listener) {
        listener.perform();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        ArrayList<TouchListener> listeners = getListeners();
        for(int i = 0; i < listeners.size(); i++){
            // The |= operator still calls every later listener after one has returned true.
            handled |= listeners.get(i).onTouch(v, event);
        }
        return handled;
    }
}
