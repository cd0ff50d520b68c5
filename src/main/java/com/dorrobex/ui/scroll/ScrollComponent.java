/*
 * Maps script-side attributes onto a ScrollContainer and reads some of its state back. set walks
 * every key of the attribute object through setProperty, whose switch sends each known key, dashed
 * and camelCase aliases included, to an apply method. Each apply method rereads its own value from
 * the attributes and does nothing when that value comes back null, so only attributes present
 * change the view. get answers the visible indices, column count and vertical offset itself and
 * hands other names to PropertyHandler.
 */
package com.dorrobex.ui.scroll;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.component.PropertyHandler;
import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.text.style.ColorParser;
import com.dorrobex.engine.util.StringUtils;

public class ScrollComponent extends PropertyHandler {

    public ScrollComponent(ComponentContext componentContext) {
        super(componentContext);
    }

    private Object getLastVisibleIndexValue(ScrollContainer view) {
        return view.getLastVisibleIndex();
    }

    private Object getFirstVisibleIndexValue(ScrollContainer view) {
        return view.getFirstVisibleIndex();
    }

    private Object getColumnCountValue(ScrollContainer view) {
        return view.getColumnCount();
    }

    /**
     * firstVisibleIndex and lastVisibleIndex are RecyclerView adapter positions, so they count
     * header rows.
     */
    public Object getPropertyValue(ScrollContainer view, String property) {
        switch (property) {
            case "firstVisibleIndex":
                return getFirstVisibleIndexValue(view);
            case "lastVisibleIndex":
                return getLastVisibleIndexValue(view);
            case "columnCount":
                return getColumnCountValue(view);
            case "offsetY":
                // Read from the container's own scrollY and converted from pixels to dp, the unit
                // the scroll setters accept.
                return DensityUtils.pxToDp(view.getScrollY());
        }
        return super.get(view, property);
    }

    private void applyScrollX(ScrollContainer view, AttrObject attributes) {
        Boolean scrollX = attributes.has("scroll-x") ? attributes.optBoolean("scroll-x") : attributes.optBoolean("scrollX");
        if (null == scrollX) {
            // 尚未设置
            return;
        }
    }

    private void applyScrollY(ScrollContainer view, AttrObject attributes) {
        Boolean scrollY = attributes.has("scroll-y") ? attributes.optBoolean("scroll-y") : attributes.optBoolean("scrollY");
        if (null == scrollY) {
            // 尚未设置
            return;
        }
    }

    private void applyHorizontalScrollBar(ScrollContainer view, AttrObject attributes) {
        // scrollXBar touches only the horizontal bar, while show-scrollbar sets both; when both
        // keys arrive in one set call, the one applied later in key order wins.
        Boolean showScrollBarX = attributes.optBoolean("scrollXBar");
        if (null != showScrollBarX) {
            if (showScrollBarX) {
                view.setHorizontalScrollBarEnabled(true);
            } else {
                view.setHorizontalScrollBarEnabled(false);
            }
        }
    }

    private void applyVerticalScrollBar(ScrollContainer view, AttrObject attributes) {
        Boolean showScrollBarY = attributes.optBoolean("scrollYBar");
        if (null != showScrollBarY) {
            if (showScrollBarY) {
                view.setVerticalScrollBarEnabled(true);
            } else {
                view.setVerticalScrollBarEnabled(false);
            }
        }
    }

    private void applyShowScrollbar(ScrollContainer view, AttrObject attributes) {
        Boolean showScrollBar = attributes.optBoolean("show-scrollbar");
        if (null != showScrollBar) {
            if (showScrollBar) {
                view.setVerticalScrollBarEnabled(true);
                view.setHorizontalScrollBarEnabled(true);
            } else {
                view.setVerticalScrollBarEnabled(false);
                view.setHorizontalScrollBarEnabled(false);
            }
        }
    }

    private void applyBounces(ScrollContainer view, AttrObject attributes) {
        Boolean bounces = attributes.optBoolean("bounces");
        if (null != bounces) {
            view.applyBounces(bounces);
        }
    }

    private void applyScrollTop(ScrollContainer view, AttrObject attributes) {
        // The value is in dp and the view works in pixels, e.g. 100 becomes 200 at a density of 2.
        Integer scrollTop = attributes.optInteger("scroll-top");
        if (null != scrollTop) {
            int topOffset = DensityUtils.dpToPx(scrollTop);
            // The animation flag is read at call time, so a "scroll-with-animation" in the same
            // set call only counts if its key is applied first.
            if (view.isScrollWithAnimation()) {
                // The animated path also moves x to 0, while the plain path keeps the current x.
                ScrollHelper.smoothScrollTo(view, 0, topOffset);
            } else {
                view.scrollTo(view.getScrollX(), topOffset);
            }
        }
    }

    private void applyScrollLeft(ScrollContainer view, AttrObject attributes) {
        Integer scrollLeft = attributes.optInteger("scroll-left");
        if (null != scrollLeft) {
            int offset = DensityUtils.dpToPx(scrollLeft);
            if (view.isScrollWithAnimation()) {
                // The animated path takes y from the RecyclerView's vertical scroll offset, the
                // plain path from the container's scrollY.
                ScrollHelper.smoothScrollTo(view, offset, view.getRecyclerView().computeVerticalScrollOffset());
            } else {
                view.scrollTo(offset, view.getScrollY());
            }
        }
    }

    private void applyScrollIntoView(ScrollContainer view, AttrObject attributes) {
        String id = attributes.optString("scroll-into-view");
        if (!StringUtils.isEmpty(id)) {
            queryViewById(id);
        }
    }

    private void applyScrollWithAnimation(ScrollContainer view, AttrObject attributes) {
        Boolean withAnimation = attributes.optBoolean("scroll-with-animation");
        if (null != withAnimation) {
            view.setScrollWithAnimation(withAnimation);
        }
    }

    private void applyScrollEnabled(ScrollContainer view, AttrObject attributes) {
        Boolean scrollEnabled = attributes.has("scroll-enabled") ? attributes.optBoolean("scroll-enabled") : attributes.optBoolean("scrollEnabled");
        if (null == scrollEnabled) {
            // 尚未设置
            return;
        }
        if (null != scrollEnabled) {
            view.setScrollEnabled(scrollEnabled);
        }
    }

    private void applyEnableBackToTop(ScrollContainer view, AttrObject attributes) {
        attributes.optBoolean("enable-back-to-top");
    }

    private void applyRefresherEnabled(ScrollContainer view, AttrObject attributes) {
        Boolean refresherEnabled = attributes.optBoolean("refresher-enabled");
        if (null != refresherEnabled) {
            view.setRefreshEnabled(refresherEnabled);
        }
    }

    private void applyRefresherThreshold(ScrollContainer view, AttrObject attributes) {
        Integer refresherThreshold = attributes.optInteger("refresher-threshold");
        if (null != refresherThreshold) {
            // Converted from dp to pixels before reaching the view.
            int threshold = DensityUtils.dpToPx(refresherThreshold);
            view.setRefresherThreshold(threshold);
        }
    }

    private void applyRefresherBackground(ScrollContainer view, AttrObject attributes) {
        String refresherBackground = attributes.optString("refresher-background");
        if (null != refresherBackground) {
            // Color.WHITE is handed to ColorParser as the fallback color.
            view.setRefreshBackground(ColorParser.parseColor(refresherBackground, Color.WHITE));
        }
    }

    private void applyRefresherTriggered(ScrollContainer view, AttrObject attributes) {
        Boolean refreshing = attributes.optBoolean("refresher-triggered");
        if (null != refreshing) {
            view.setRefreshing(refreshing);
        }
    }

    private void applyUpperThreshold(ScrollContainer view, AttrObject attributes) {
        // When both spellings are present the dashed one is read; each spelling is its own key in
        // setProperties, so this method then runs twice with that same value.
        Integer upperThreshold = attributes.has("upper-threshold") ? attributes.optInteger("upper-threshold") : attributes.optInteger("upperThreshold");
        if (null != upperThreshold) {
            // Passed to the view as given, without the dp conversion used for the refresher
            // threshold.
            view.setUpperThreshold(upperThreshold);
        }
    }

    private void applyLowerThreshold(ScrollContainer view, AttrObject attributes) {
        Integer lowerThreshold = attributes.has("lower-threshold") ? attributes.optInteger("lower-threshold") : attributes.optInteger("lowerThreshold");
        if (null != lowerThreshold) {
            view.setLowerThreshold(lowerThreshold);
        }
    }

    private void applyCellTypeKey(ScrollContainer view, AttrObject attributes) {
        if (attributes.has("cellTypeKey")) {
            // CellAdapter reads this key each time it resolves a data row's view type.
            view.setCellTypeKey(attributes.optString("cellTypeKey"));
        }
    }

    public void setProperties(ScrollContainer view, AttrObject attributes) {
        for (String key : attributes.keySet()) {
            setProperty(key, attributes, view);
        }
    }

    protected void setProperty(String propertyName, AttrObject attributes, ScrollContainer view) {
        // Keys outside this switch are ignored and never reach PropertyHandler.
        switch (propertyName) {
            case "scroll-x":
            case "scrollX":
                applyScrollX(view, attributes);
                return;
            case "scroll-y":
            case "scrollY":
                applyScrollY(view, attributes);
                return;
            case "show-scrollbar":
                applyShowScrollbar(view, attributes);
                return;
            case "scrollXBar":
                applyHorizontalScrollBar(view, attributes);
                return;
            case "scrollYBar":
                applyVerticalScrollBar(view, attributes);
                return;
            case "bounces":
                applyBounces(view, attributes);
                return;
            case "scrollToTop":
            case "enable-back-to-top":
                applyEnableBackToTop(view, attributes);
                return;
            case "scroll-top":
                applyScrollTop(view, attributes);
                return;
            case "scroll-left":
                applyScrollLeft(view, attributes);
                return;
            case "scroll-into-view":
                applyScrollIntoView(view, attributes);
                return;
            case "scroll-with-animation":
                applyScrollWithAnimation(view, attributes);
                return;
            case "scrollEnabled":
            case "scroll-enabled":
                applyScrollEnabled(view, attributes);
                return;
            case "refresher-enabled":
                applyRefresherEnabled(view, attributes);
                return;
            case "refresher-threshold":
                applyRefresherThreshold(view, attributes);
                return;
            case "refresher-background":
                applyRefresherBackground(view, attributes);
                return;
            case "refresher-triggered":
                applyRefresherTriggered(view, attributes);
                return;
            case "upper-threshold":
            case "upperThreshold":
                applyUpperThreshold(view, attributes);
                return;
            case "lower-threshold":
            case "lowerThreshold":
                applyLowerThreshold(view, attributes);
                return;
            case "cellTypeKey":
                applyCellTypeKey(view, attributes);
                return;
        }
    }

    @Override
    public Object get(View view, String propertyName) {
        // The cast limits this handler to ScrollContainer views; any other view throws
        // ClassCastException.
        return getPropertyValue((ScrollContainer) view, propertyName);
    }

    @Override
    public void set(View view, AttrObject properties) {
        setProperties((ScrollContainer) view, properties);
    }
}
