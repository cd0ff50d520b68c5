/*
 * Turns a ScrollComponent's raw scroll callbacks into "scroll", "scrolltoupper" and
 * "scrolltolower" events, sent through the EventDispatcher that the context's object manager holds
 * for that view. onScrollChanged converts positions to dp and sends a scroll event when that flag
 * is on. onOverScrolled picks the axis by orientation and decides whether the upper or the lower
 * edge was hit. Both edge events share one 200 ms throttle timestamp, and each kind is sent only
 * while its listener flag is on.
 */
package com.dorrobex.scroll;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ui.event.EventParams;

class ScrollEventHelper  {

    private final ScrollComponent view;
    private ComponentContext scope;
    private EventDispatcher eventEmitter;
    // Time of the last edge-event check, used to throttle edge events
    private long lastEventTime;
    /**
     * One instance is reused and overwritten for every scroll event rather than allocated per
     * call.
     */
    private final EventParams eventParams = new EventParams();

    private boolean lowerListenerEnabled;
    private boolean upperListenerEnabled;
    private boolean scrollListenerEnabled;

    private int lowerThreshold = 0;
    private int upperThreshold = 0;
    /**
     * Position seen by the previous onOverScrolled call that got as far as the lower-edge check;
     * used to tell whether the view is moving toward the end.
     */
    private int lastScrollPosition;

    public ScrollEventHelper(ComponentContext scope, ScrollComponent view) {
        this.scope = scope;
        this.view = view;
        this.eventEmitter = this.scope.getObjectManager().getHolder(view);
    }

    public void setLowerListenerEnabled(boolean enabled) {
        lowerListenerEnabled = enabled;
    }

    public void setUpperListenerEnabled(boolean enabled) {
        upperListenerEnabled = enabled;
    }

    public void setUpperThreshold(int threshold) {
        upperThreshold = threshold;
    }

    public void setLowerThreshold(int threshold) {
        lowerThreshold = threshold;
    }

    private boolean isThrottleElapsed() {
        long now = System.currentTimeMillis();
        // At most one edge event every 200ms
        boolean elapsed = now - lastEventTime > 200;
        // The timestamp is updated on every check, including suppressed ones, so checks arriving
        // less than 200 ms apart keep suppressing: with checks at t, t+150 and t+300, only the one
        // at t can fire.
        lastEventTime = now;
        return elapsed;
    }

    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        dispatchScroll(scrollX, scrollY);
    }

    private void fireLowerEdge() {
        if (this.lowerListenerEnabled && this.eventEmitter != null) {
            if ((this.isThrottleElapsed())) {
                eventEmitter.dispatch("scrolltolower", null);
            }
        }
    }

    private void fireUpperEdge() {
        if (this.upperListenerEnabled && this.eventEmitter !=  null) {
            if (this.isThrottleElapsed()) {
                eventEmitter.dispatch("scrolltoupper", null);
            }
        }
    }

    private void dispatchScroll(int x, int y) {
        if (this.scrollListenerEnabled && this.eventEmitter !=  null) {

            // Positions arrive in pixels and are converted to dp; scrollLeft/scrollTop and x/y
            // carry the same numbers.
            int xDp = this.scope.toDp(x);
            int yDp = this.scope.toDp(y);
            eventParams.put("scrollLeft", xDp);
            eventParams.put("scrollTop", yDp);
            // aliases
            eventParams.put("x", xDp);
            eventParams.put("y", yDp);
            // Delta values are always sent as zero.
            eventParams.put("deltaX", 0);
            eventParams.put("deltaY", 0);
            // divide by density to convert to device independent pixels
            int scrollHeightDP = this.scope.toDp(this.view.getScrollHeight());
            int scrollWidthDP = this.scope.toDp(this.view.getScrollWidth());
            eventParams.put("scrollHeight", scrollHeightDP);
            eventParams.put("scrollWidth", scrollWidthDP);

            this.eventEmitter.dispatch("scroll", this.eventParams);
        }
    }

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // A horizontal view uses the X position and clamp flag, a vertical one the Y values.
        int scrollPos = this.view.isHorizontal() ? scrollX : scrollY;
        boolean overscrolled = this.view.isHorizontal() ? clampedX : clampedY;
        // 滚动超出范围
        if (overscrolled && scrollPos > 0) {
            // A clamp at a positive position means the far end was hit, so the lower edge fires
            // and the threshold checks below are skipped.
            this.fireLowerEdge();
            return;
        }
        // With the default upperThreshold of 0, this fires only at position 0 or below.
        if (scrollPos <= this.upperThreshold) {
            this.fireUpperEdge();
            return;
        }
        int contentEnd = this.view.getContentEnd();
        int viewportEnd = scrollPos + this.view.getViewportLength();
        // Example: content ending at 2000 px, lowerThreshold 100 and a viewport of 800 put the
        // lower zone at scrollPos 1100 or more, since 1100 + 800 reaches 1900.
        int lowerEdgeStop = contentEnd - this.lowerThreshold;

        // 滚动向下 
        boolean scrollDown = scrollPos - lastScrollPosition > DensityUtils.DEFAULT_THRESHOLD;
        boolean reachedBottom = viewportEnd == contentEnd;
        // Inside the lower zone nothing fires unless the position grew by more than
        // DensityUtils.DEFAULT_THRESHOLD since the last check or the viewport ends exactly at the
        // content end.
        boolean userTriggered = scrollDown || reachedBottom;

        // Updated only on this path; the early returns above leave the previous position in place.
        lastScrollPosition = scrollPos;

        if (viewportEnd >= lowerEdgeStop && userTriggered) {
            this.fireLowerEdge();
            return;
        }
    }

    public void setScrollListenerEnabled(boolean enabled) {
        this.scrollListenerEnabled = enabled;
    }
    
}
