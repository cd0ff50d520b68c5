/*
 * Applies scroll-view attributes to a ScrollComponent and reads back its vertical offset. set
 * walks every key of the attribute map through applyProperty, which maps each name, often under
 * both a hyphenated and a camel-case alias, to a helper that reads the value and calls the
 * component. Scroll targets given while the component is detached are stored on it and replayed
 * when it attaches. Once attached, they run at once, animated through a posted smooth scroll when
 * the component's bounces flag (set by scroll-with-animation) is on. The static scroll helpers are
 * shared with ScrollComponent's replay.
 */
package com.dorrobex.scroll;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.text.style.ColorParser;
import com.dorrobex.component.PropertyHandler;

import java.util.Iterator;

public class ScrollAttributeHandler extends PropertyHandler {

    public ScrollAttributeHandler(ComponentContext context) {
        super(context);
    }

    /**
     * Vertical targets scroll to the target's top edge, horizontal ones to its left edge; an
     * unknown id does nothing.
     */
    void scrollToView(ScrollComponent view, String id, boolean smooth) {
        View targetView = queryViewById(id);
        if (targetView == null) {
            return;
        }

        // The unused axis stays 0, so scrolling to a target also resets the other axis's offset.
        // Offsets come from the target's position within its own parent.
        int scrollLeft = 0;
        int scrollTop = 0;
        if (view.isHorizontal()) {
            scrollLeft = targetView.getLeft();
        } else {
            scrollTop = targetView.getTop();
        }

        if (smooth) {
            postSmoothScroll(view, scrollLeft, scrollTop);
        } else {
            view.scrollToOffset(scrollLeft, scrollTop);
        }
    }

    private void applyScrollX(ScrollComponent view, AttrObject attributes) {
        // The hyphenated key wins when both forms exist. A false or absent value leaves the
        // orientation alone, so this never switches back to vertical.
        Boolean enabled = attributes.has("scroll-x") ?
                attributes.optBoolean("scroll-x") : attributes.optBoolean("scrollX");

        if (enabled != null && enabled) {
            // 0 selects the horizontal layout. When both scrollX and scroll-x are present this
            // runs twice, and the second call returns early in setOrientation.
            view.setOrientation(0);
        }
    }

    private void applyScrollY(ScrollComponent view, AttrObject attributes) {
        Boolean enabled = attributes.has("scroll-y") ?
                attributes.optBoolean("scroll-y") : attributes.optBoolean("scrollY");

        if (enabled != null && enabled) {
            // 2 selects the vertical layout. When scroll-x and scroll-y are both true, the key
            // iterated last decides.
            view.setOrientation(2);
        }
    }

    private void applyScrollXBar(ScrollComponent view, AttrObject attributes) {
        Boolean horizontalScrollbarEnabled = attributes.optBoolean("scrollXBar");
        if (horizontalScrollbarEnabled != null) {
            view.setHorizontalScrollBarEnabled(horizontalScrollbarEnabled);
        }
    }

    private void applyScrollYBar(ScrollComponent view, AttrObject attributes) {
        Boolean verticalScrollbarEnabled = attributes.optBoolean("scrollYBar");
        if (verticalScrollbarEnabled != null) {
            view.setVerticalScrollBarEnabled(verticalScrollbarEnabled);
        }
    }

    private void applyShowScrollbar(ScrollComponent view, AttrObject attributes) {
        // Sets both bars at once, so the result it shares with scrollXBar or scrollYBar depends on
        // the order the keys come out of the map.
        Boolean scrollbarEnabled = attributes.optBoolean("show-scrollbar");
        if (scrollbarEnabled != null) {
            view.setVerticalScrollBarEnabled(scrollbarEnabled);
            view.setHorizontalScrollBarEnabled(scrollbarEnabled);
        }
    }

    private void applyBounces(ScrollComponent view, AttrObject attributes) {
        Boolean bounces = attributes.optBoolean("bounces");
        if (bounces != null) {
            // This is the component's applyBounces, which is separate from the bounces flag that
            // isBounces reads and scroll-with-animation sets.
            view.applyBounces(bounces);
        }
    }

    /**
     * Posting defers the smooth scroll to a later turn of the view's message queue, after the
     * current attribute pass has returned.
     */
    static void postSmoothScroll(final ScrollComponent view, final int scrollLeft, final int scrollTop) {
        view.post(new Runnable() {

            @Override
            public void run() {
                view.scrollSmoothlyTo(scrollLeft, scrollTop);
            }

        });
    }

    /**
     * x is always 0 here, so a vertical move also puts the horizontal offset back to the start.
     */
    static void scrollToVertical(ScrollComponent view, int scrollTop) {
        if (view.isBounces()) {
            postSmoothScroll(view, 0, scrollTop);
        } else {
            view.scrollToOffset(0, scrollTop);
        }
    }

    /**
     * Defers scrollToEdge to a later message-queue turn, as postSmoothScroll does.
     */
    static void postScrollToEdge(final ScrollComponent view, final int direction) {
        view.post(new Runnable() {

            @Override
            public void run() {
                view.scrollToEdge(direction);
            }

        });
    }

    private void applyScrollTop(ScrollComponent view, AttrObject attributes) {
        Integer scrollTop = attributes.optInteger("scroll-top");
        if (scrollTop != null) {
            // Converted from dp to px; e.g. 100 at a density of 3 gives 300 px.
            int calculatedScrollPosition = DensityUtils.dpToPx(scrollTop);

            // A detached view only records the target; onAttachedToWindow replays it later.
            if (!view.isAttachedToWindow()) {
                view.setScrollTop(calculatedScrollPosition);
            } else {
                scrollToVertical(view, calculatedScrollPosition);
            }
        }
    }

    static void scrollToHorizontal(ScrollComponent view, int scrollLeft) {
        if (view.isBounces()) {
            postSmoothScroll(view, scrollLeft, 0);
        } else {
            // y is always 0, so a horizontal move resets the vertical offset.
            view.scrollToOffset(scrollLeft, 0);
        }
    }

    private void applyScrollLeft(ScrollComponent view, AttrObject attributes) {
        Integer scrollLeft = attributes.optInteger("scroll-left");
        if (scrollLeft != null) {
            int calculatedScrollPosition = DensityUtils.dpToPx(scrollLeft);

            if (!view.isAttachedToWindow()) {
                view.setScrollLeft(calculatedScrollPosition);
            } else {
                scrollToHorizontal(view, calculatedScrollPosition);
            }
        }
    }

    private void applyScrollIntoView(ScrollComponent view, AttrObject attributes) {
        String id = attributes.optString("scroll-into-view");
        if (!StringUtils.isEmpty(id)) {

            // When detached the id is stored as pending; when attached the view scrolls now,
            // animated only if isBounces is true.
            if (!view.isAttachedToWindow()) {
                view.scrollIntoView(id);
            } else {
                scrollToView(view, id, view.isBounces());
            }
        }
    }

    private void applyScrollWithAnimation(ScrollComponent view, AttrObject attributes) {
        Boolean enabled = attributes.optBoolean("scroll-with-animation");
        if (enabled != null) {
            // isBounces returns this flag, so it decides between animated and immediate moves for
            // later scroll-top, scroll-left and scroll-into-view values. It is also passed down as
            // the over-scroll setting.
            view.setBounces(enabled);
        }
    }

    private void applyScrollEnabled(ScrollComponent view, AttrObject attributes) {
        // Either spelling is accepted, hyphenated first. The value goes to the component's touch
        // switch, which the component copies onto whichever scroll view it holds.
        Boolean enabled = attributes.has("scroll-enabled") ?
                attributes.optBoolean("scroll-enabled") : attributes.optBoolean("scrollEnabled");
        if (enabled == null) {
            return;
        }

        if (enabled != null) {
            view.setTouchEnabled(enabled);
        }
    }

    private void applyEnableBackToTop(ScrollComponent view, AttrObject attributes) {
        Boolean enabled = attributes.optBoolean("enable-back-to-top");
        if (enabled == null) {
            return;
        }

        // not implement
    }

    private void applyRefresherEnabled(ScrollComponent view, AttrObject attributes) {
        Boolean enabled = attributes.optBoolean("refresher-enabled");
        if (enabled != null) {
            view.setRefresherEnabled(enabled);
        }
    }

    private void applyRefresherThreshold(ScrollComponent view, AttrObject attributes) {
        Integer refresherThreshold = attributes.optInteger("refresher-threshold");
        if (refresherThreshold != null) {
            // Converted from dp to px, unlike the upper and lower thresholds, which pass through
            // as given.
            view.setRefresherThreshold(DensityUtils.dpToPx(refresherThreshold));
        }
    }

    private void applyRefresherBackground(ScrollComponent view, AttrObject attributes) {
        String refresherBackground = attributes.optString("refresher-background");
        // Only a missing value is skipped; any other string goes to ColorParser with white passed
        // as the default colour.
        if (refresherBackground != null) {
            view.setRefresherBackground(ColorParser.parseColor(refresherBackground, Color.WHITE));
        }
    }

    private void applyRefresherTriggered(ScrollComponent view, AttrObject attributes) {
        Boolean triggered = attributes.optBoolean("refresher-triggered");
        if (triggered != null) {
            view.setRefresherTriggered(triggered);
        }
    }

    private void applyUpperThreshold(ScrollComponent view, AttrObject attributes) {
        // The hyphenated key is read first, then camel case. The number is forwarded unconverted
        // and reaches the scroll listener through the component.
        Integer upperThreshold = attributes.has("upper-threshold") ?
                attributes.optInteger("upper-threshold") : attributes.optInteger("upperThreshold");
        if (upperThreshold != null) {
            view.setUpperThreshold(upperThreshold);
        }
    }

    private void applyLowerThreshold(ScrollComponent view, AttrObject attributes) {
        // Same lookup order and forwarding as the upper threshold.
        Integer lowerThreshold = attributes.has("lower-threshold") ?
                attributes.optInteger("lower-threshold") : attributes.optInteger("lowerThreshold");
        if (lowerThreshold != null) {
            view.setLowerThreshold(lowerThreshold);
        }
    }

    public Object getPropertyValue(ScrollComponent view, String name) {
        if (name.equals("offsetY")) {
            // Converts pixels back to dp; e.g. a scrollY of 300 px at a density of 3 reads as 100.
            return DensityUtils.pxToDp(view.getScrollOffsetY());
        } else {
            // super.get runs the base handler's version, not this class's override, so the call
            // does not loop back here.
            return super.get(view, name);
        }
    }

    public void applyAttributes(ScrollComponent view, AttrObject attributes) {
        Iterator<String> iterator = attributes.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each key triggers its handler once, so an attribute given under both spellings is
            // applied twice, with the same value each time.
            applyProperty(key, attributes, view);
        }
    }

    protected void applyProperty(String name, AttrObject attributes, ScrollComponent view) {

        switch (name) {
            case "scroll-top":
                applyScrollTop(view, attributes);
                break;

            case "scroll-left":
                applyScrollLeft(view, attributes);
                break;

            case "scrollX":
            case "scroll-x":
                applyScrollX(view, attributes);
                break;

            case "scrollY":
            case "scroll-y":
                applyScrollY(view, attributes);
                break;

            case "scrollXBar":
                applyScrollXBar(view, attributes);
                break;

            case "scrollYBar":
                applyScrollYBar(view, attributes);
                break;

            case "bounces":
                applyBounces(view, attributes);
                break;

            case "show-scrollbar":
                applyShowScrollbar(view, attributes);
                break;

            case "scrollToTop":
            case "enable-back-to-top":
                applyEnableBackToTop(view, attributes);
                break;

            case "scrollEnabled":
            case "scroll-enabled":
                applyScrollEnabled(view, attributes);
                break;

            case "refresher-enabled":
                applyRefresherEnabled(view, attributes);
                break;

            case "scroll-with-animation":
                applyScrollWithAnimation(view, attributes);
                break;

            case "scroll-into-view":
                applyScrollIntoView(view, attributes);
                break;

            case "upperThreshold":
            case "upper-threshold":
                applyUpperThreshold(view, attributes);
                break;

            case "lowerThreshold":
            case "lower-threshold":
                applyLowerThreshold(view, attributes);
                break;

            case "refresher-background":
                applyRefresherBackground(view, attributes);
                break;

            case "refresher-triggered":
                applyRefresherTriggered(view, attributes);
                break;

            case "refresher-threshold":
                applyRefresherThreshold(view, attributes);
                break;

            // Unknown keys are ignored.
            default:
                break;
        }

    }

    @Override
    public Object get(View view, String name) {
        // The view must be a ScrollComponent; any other view fails the cast.
        return getPropertyValue((ScrollComponent) view, name);
    }

    @Override
    public void set(View view, AttrObject attributes) {
        applyAttributes((ScrollComponent) view, attributes);
    }

}
