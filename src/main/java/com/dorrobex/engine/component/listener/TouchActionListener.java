/*
 * Follows one touch gesture on a view and sends each phase to the view's holder as an event with
 * coordinates in dp. ACTION_DOWN stores the down position and posts a long-press runnable on the
 * view after the system timeout. A move beyond the touch slop, an up or a cancel removes that
 * runnable, so the long press then never fires. Each event is checked against the holder's
 * listened set when it is sent.
 */
package com.dorrobex.engine.component.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ui.event.EventParams;
import com.dorrobex.ui.component.event.TouchListener;

/**
 * Reports touchstart, touchmove, touchend, touchcancel and longpress of one view to its holder,
 * each while the holder listens to it. Coordinates are in dp, relative to the view (x, y) and to
 * the screen (pageX, pageY).
 */
public class TouchActionListener implements TouchListener {

    private final ComponentContext scope;

    private final View view;

    /**
     * The down position in px relative to the view, kept for the long-press event and for the slop
     * test on each move.
     */
    private float downX;

    private float downY;

    /**
     * The down position in screen px, reported as pageX and pageY of the long press.
     */
    private float downRawX;

    private float downRawY;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            dispatch("longpress", downX, downY, downRawX, downRawY);
        }
    };

    public TouchActionListener(ComponentContext scope, View view) {
        this.scope = scope;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                view.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                dispatch("touchstart", x, y, event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                // The slop is in px, like x and y. The long press stays pending while the finger
                // stays within it on both axes.
                if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                    view.removeCallbacks(longPress);
                }
                dispatch("touchmove", x, y, event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(longPress);
                dispatch("touchend", x, y, event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(longPress);
                dispatch("touchcancel", x, y, event.getRawX(), event.getRawY());
                break;
            default:
                break;
        }
        return false;
    }

    private void dispatch(String name, float x, float y, float pageX, float pageY) {
        EventDispatcher holder = scope.getObjectManager().getHolder(view);
        // The holder is looked up for each event, so switching listening on or off in the middle
        // of a gesture takes effect at once. With no holder, nothing is sent.
        if (holder != null && holder.isListening(name)) {
            EventParams params = new EventParams();
            params.put("x", scope.toDp(x));
            params.put("y", scope.toDp(y));
            params.put("pageX", scope.toDp(pageX));
            params.put("pageY", scope.toDp(pageY));
            holder.dispatch(name, params);
        }
    }

    @Override
    public void perform() {
    }
}
