/*
 * Scroll-view module that creates ScrollComponent views, wires their event subscriptions and runs
 * the scrollTo, scrollToX and scrollToY bridge calls. The framework entry points listen, call,
 * createView and getProHandler cast the target to ScrollComponent and hand off to the
 * scroll-specific methods. A ScrollEventHelper and a RefresherController are made per view on the
 * first subscription that needs them and stored on the view, so later subscriptions reuse them.
 * Scroll targets arrive in dp and are converted to pixels; animated scrolls go through
 * ScrollAttributeHandler's post helpers.
 */
package com.dorrobex.scroll;

import android.support.annotation.CallSuper;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.engine.bridge.JsInvocation;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewModule;

public class ScrollViewComponent extends ViewModule {

    /**
     * A single handler is shared by every scroll view this module creates; getScrollHandler
     * returns it whatever target is passed.
     */
    private final ScrollAttributeHandler attributeHandler;

    public ScrollViewComponent(ComponentContext scope) {
        super(scope);
        attributeHandler = new ScrollAttributeHandler(scope);
    }

    /**
     * Method names published to script through getBridgeObject; invokeScrollMethod has a case for
     * each of them.
     */
    private static String[] BRIDGE_METHODS = new String[] {
        "scrollTo", "scrollToX", "scrollToY"
    };

    public ProxyHandler<ScrollComponent> getScrollHandler(ScrollComponent base) {
        return attributeHandler;
    }

    public ScrollComponent createScrollView(AttrObject attrs) {
        ScrollComponent scroller = new ScrollComponent(attributeHandler);
        Boolean horizontal = attrs.optBoolean("scroll-x");
        // A null or false "scroll-x" keeps the default orientation; only true sets orientation 0.
        if (horizontal != null && horizontal) {
            scroller.setOrientation(0);
        }
        return scroller;
    }

    private int parseEdge(String value) {
        // Any value other than "upper" falls back to FOCUS_DOWN, the same as "lower".
        int edge = View.FOCUS_DOWN;
        switch (value) {
            case "upper":
                edge = View.FOCUS_UP;
                break;
            case "lower":
                edge = View.FOCUS_DOWN;
                break;
        }
        return edge;
    }

    private ScrollEventHelper getScrollHelper(ScrollComponent base) {
        ScrollEventHelper helper = base.getScrollListener();
        if (helper == null) {
            // Created once per view and stored on it, so enabling or disabling several events
            // changes the flags of the same helper.
            helper = new ScrollEventHelper(getScope(), base);
            base.setScrollListener(helper);
        }
        return helper;
    }

    private void setLowerEdgeEnabled(ScrollComponent base, boolean enabled) {
        getScrollHelper(base).setLowerListenerEnabled(enabled);
    }

    private void setRefresherEnabled(ScrollComponent base, boolean enabled) {
        getRefresherHelper(base).setRefreshArmed(enabled);
    }

    private void setRefresherRestoreEnabled(ScrollComponent base, boolean enabled) {
        getRefresherHelper(base).setRestoreArmed(enabled);
    }

    private void setScrollEventEnabled(ScrollComponent base, boolean enabled) {
        getScrollHelper(base).setScrollListenerEnabled(enabled);
    }

    /**
     * Same lazy pattern as getScrollHelper: the controller is made on first use and stored on the
     * view.
     */
    private RefresherController getRefresherHelper(ScrollComponent base) {
        RefresherController helper = base.getRefresher();
        if (helper == null) {
            helper = new RefresherController(getScope(), base);
            base.setRefresher(helper);
        }
        return helper;
    }

    private void setUpperEdgeEnabled(ScrollComponent base, boolean enabled) {
        getScrollHelper(base).setUpperListenerEnabled(enabled);
    }

    /**
     * The five scroll and refresher events only toggle flags on the per-view helpers and never
     * reach super; any other event name goes to ViewModule.listen.
     */
    @CallSuper
    public void listenScrollEvent(String objectId, ScrollComponent base, String event, boolean enabled) {
        switch (event) {
            case "scroll": 
                setScrollEventEnabled(base, enabled);
                break;
            case "scrolltolower": 
                setLowerEdgeEnabled(base, enabled);
                break;
            case "scrolltoupper": 
                setUpperEdgeEnabled(base, enabled);
                break;
            case "refresherrefresh": 
                setRefresherEnabled(base, enabled);
                break;
            case "refresherrestore": 
                setRefresherRestoreEnabled(base, enabled);
                break;
            default:
                super.listen(objectId, base, event, enabled);
                break;
        }
    }

    private void scrollToY(ScrollComponent base, AttrObject attrs) {
        // Only Y is set, with X forced to 0; "animated" defaults to true, and the dp value is
        // converted to pixels first.
        int pixels = DensityUtils.dpToPx(attrs.getFloat("y"));
        base.setSmoothScrolling(attrs.getBoolean("animated", true));
        base.scrollToOffset(0, pixels);
    }

    private void scrollToX(ScrollComponent base, AttrObject attrs) {
        // Mirrors scrollToY with Y forced to 0.
        int pixels = DensityUtils.dpToPx(attrs.getFloat("x"));
        base.setSmoothScrolling(attrs.getBoolean("animated", true));
        base.scrollToOffset(pixels, 0);
    }

    /**
     * Target precedence is "position", then "view", then x/y; the first non-empty one is used and
     * the rest are ignored. Example: {y: 50} with no position or view scrolls to x 0 and
     * dpToPx(50) pixels.
     */
    private void scrollToPosition(ScrollComponent base, AttrObject attrs) {
        boolean animate = attrs.getBoolean("animated", true);
        base.setSmoothScrolling(animate);
        String pos = attrs.optString("position");
        if (!StringUtils.isEmpty(pos)) {
            if (animate) {
                // Animated edge scrolls are posted to run later, while the non-animated branch
                // scrolls to the edge during this call.
                ScrollAttributeHandler.postScrollToEdge(base, parseEdge(pos));
            } else {
                base.scrollToEdge(parseEdge(pos));
            }
        } else {
            String name = attrs.optString("view");
            if (!StringUtils.isEmpty(name)) {
                attributeHandler.scrollToView(base, name, animate);
            } else {
                // A missing x or y counts as 0 dp.
                int xPixels = DensityUtils.dpToPx(attrs.getFloat("x", 0.0F));
                int yPixels = DensityUtils.dpToPx(attrs.getFloat("y", 0.0F));
                if (animate) {
                    ScrollAttributeHandler.postSmoothScroll(base, xPixels, yPixels);
                } else {
                    base.scrollToOffset(xPixels, yPixels);
                }
            }
        }
    }

    @Override
    public ProxyHandler getProHandler(Object target) {
        return this.getScrollHandler((ScrollComponent) target);
    }

    @Override
    public String getType() {
        return "scroll-view";
    }

    @Override
    public void listen(String objectId, Object target, String event, boolean enabled) {
        this.listenScrollEvent(objectId, (ScrollComponent) target, event, enabled);
    }

    @Override
    public Object call(Object target, String method, AttrObject attrs, JsInvocation invocation) {
        return this.invokeScrollMethod((ScrollComponent) target, method, attrs, invocation);
    }

    @Override
    public View createView(AttrObject attr) {
        return this.createScrollView(attr);
    }

    @Override
    public Object getBridgeObject() {
        return ModuleUtils.buildJsObjectLiteral(BRIDGE_METHODS);
    }

    public Object invokeScrollMethod(ScrollComponent base, String method, AttrObject attrs, 
        JsInvocation invocation) {

        // Unknown method names match no case and do nothing; every path returns null.
        switch (method) {
            case "scrollTo":
                scrollToPosition(base, attrs);
                break;
            case "scrollToY":
                scrollToY(base, attrs);
                break;
            case "scrollToX":
                scrollToX(base, attrs);
                break;
        }
        return null;
    }

}
