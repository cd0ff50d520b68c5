package com.dorrobex.ui.scroll;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.component.PropertyHandler;
import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.text.style.ColorParser;
import com.dorrobex.engine.util.StringUtils;

/**
 * Maps scroll-view attributes onto ScrollContainer. Many keys have both a dashed and a camelCase
 * spelling.
 */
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

    public Object getPropertyValue(ScrollContainer view, String property) {
        switch (property) {
            case "firstVisibleIndex":
                return getFirstVisibleIndexValue(view);
            case "lastVisibleIndex":
                return getLastVisibleIndexValue(view);
            case "columnCount":
                return getColumnCountValue(view);
            case "offsetY":
                // offsetY is reported in dp, converted from the container's own scrollY in pixels.
                return DensityUtils.pxToDp(view.getScrollY());
        }
        return super.get(view, property);
    }

    private void applyScrollX(ScrollContainer view, AttrObject scroll) {
        // The dashed key takes precedence when it is present; otherwise the camelCase spelling is
        // read.
        Boolean scrollX = scroll.has("scroll-x") ? scroll.optBoolean("scroll-x") : scroll.optBoolean("scrollX");
        if (null == scrollX) {
            // 尚未设置
            return;
        }
    }

    private void applyScrollY(ScrollContainer view, AttrObject scroll) {
        Boolean scrollY = scroll.has("scroll-y") ? scroll.optBoolean("scroll-y") : scroll.optBoolean("scrollY");
        if (null == scrollY) {
            // 尚未设置
            return;
        }
    }

    private void applyHorizontalScrollBar(ScrollContainer view, AttrObject scroll) {
        Boolean showScrollBarX = scroll.optBoolean("scrollXBar");
        if (null != showScrollBarX) {
            if (showScrollBarX) {
                view.setHorizontalScrollBarEnabled(true);
            } else {
                view.setHorizontalScrollBarEnabled(false);
            }
        }
    }

    private void applyVerticalScrollBar(ScrollContainer view, AttrObject scroll) {
        Boolean showScrollBarY = scroll.optBoolean("scrollYBar");
        if (null != showScrollBarY) {
            if (showScrollBarY) {
                view.setVerticalScrollBarEnabled(true);
            } else {
                view.setVerticalScrollBarEnabled(false);
            }
        }
    }

    private void applyShowScrollbar(ScrollContainer view, AttrObject scroll) {
        // "show-scrollbar" sets both axes; because keys are applied in iteration order, it can
        // override or be overridden by scrollXBar and scrollYBar.
        Boolean showScrollBar = scroll.optBoolean("show-scrollbar");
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

    private void applyBounces(ScrollContainer view, AttrObject scroll) {
        Boolean bounces = scroll.optBoolean("bounces");
        if (null != bounces) {
            view.applyBounces(bounces);
        }
    }

    private void applyScrollTop(ScrollContainer view, AttrObject scroll) {
        Integer scrollTop = scroll.optInteger("scroll-top");
        if (null != scrollTop) {
            // The value is given in dp and scrolled in pixels. When scroll-with-animation is on,
            // the scroll is smooth, but only if that key was applied first.
            int topOffset = DensityUtils.dpToPx(scrollTop);
            if (view.isScrollWithAnimation()) {
                ScrollHelper.smoothScrollTo(view, 0, topOffset);
            } else {
                view.scrollTo(view.getScrollX(), topOffset);
            }
        }
    }

    private void applyScrollLeft(ScrollContainer view, AttrObject scroll) {
        Integer scrollLeft = scroll.optInteger("scroll-left");
        if (null != scrollLeft) {
            int offset = DensityUtils.dpToPx(scrollLeft);
            if (view.isScrollWithAnimation()) {
                ScrollHelper.smoothScrollTo(view, offset, view.getRecyclerView().computeVerticalScrollOffset());
            } else {
                view.scrollTo(offset, view.getScrollY());
            }
        }
    }

    private void applyScrollIntoView(ScrollContainer view, AttrObject scroll) {
        String id = scroll.optString("scroll-into-view");
        if (!StringUtils.isEmpty((CharSequence) id)) {
            // The view is looked up, but the result is not used.
            queryViewById(id);
        }
    }

    private void applyScrollWithAnimation(ScrollContainer view, AttrObject scroll) {
        Boolean withAnimation = scroll.optBoolean("scroll-with-animation");
        if (null != withAnimation) {
            view.setScrollWithAnimation(withAnimation);
        }
    }

    private void applyScrollEnabled(ScrollContainer view, AttrObject scroll) {
        Boolean scrollEnabled = scroll.has("scroll-enabled") ? scroll.optBoolean("scroll-enabled") : scroll.optBoolean("scrollEnabled");
        if (null == scrollEnabled) {
            // 尚未设置
            return;
        }
        if (null != scrollEnabled) {
            view.setScrollEnabled(scrollEnabled);
        }
    }

    private void applyEnableBackToTop(ScrollContainer view, AttrObject scroll) {
        scroll.optBoolean("enable-back-to-top");
    }

    private void applyRefresherEnabled(ScrollContainer view, AttrObject scroll) {
        Boolean refresherEnabled = scroll.optBoolean("refresher-enabled");
        if (null != refresherEnabled) {
            view.setRefreshEnabled(refresherEnabled);
        }
    }

    private void applyRefresherThreshold(ScrollContainer view, AttrObject scroll) {
        Integer refresherThreshold = scroll.optInteger("refresher-threshold");
        if (null != refresherThreshold) {
            int scrollOffset = DensityUtils.dpToPx(refresherThreshold);
            view.scrollToPosition(scrollOffset);
        }
    }

    private void applyRefresherBackground(ScrollContainer view, AttrObject scroll) {
        String refresherBackground = scroll.optString("refresher-background");
        if (null != refresherBackground) {
            // An unparseable colour falls back to white.
            view.setRefreshBackground(ColorParser.parseColor(refresherBackground, Color.WHITE));
        }
    }

    private void applyRefresherTriggered(ScrollContainer view, AttrObject scroll) {
        Boolean refreshing = scroll.optBoolean("refresher-triggered");
        if (null != refreshing) {
            view.setRefreshing(refreshing);
        }
    }

    private void applyUpperThreshold(ScrollContainer view, AttrObject scroll) {
        Integer upperThreshold = scroll.has("upper-threshold") ? scroll.optInteger("upper-threshold") : scroll.optInteger("upperThreshold");
        if (null != upperThreshold) {
            view.setUpperThreshold(upperThreshold);
        }
    }

    private void applyLowerThreshold(ScrollContainer view, AttrObject scroll) {
        Integer upperThreshold = scroll.has("lower-threshold") ? scroll.optInteger("lower-threshold") : scroll.optInteger("lowerThreshold");
        if (null != upperThreshold) {
            view.setLowerThreshold(upperThreshold);
        }
    }

    private void applyCellTypeKey(ScrollContainer view, AttrObject scroll) {
        if (scroll.has("cellTypeKey")) {
            view.setIdentifier(scroll.optString("cellTypeKey"));
        }
    }

    public void setProperties(ScrollContainer view, AttrObject scroll) {
        // Properties are applied one key at a time, in the order the keys are returned by
        // AttrObject; unknown keys are ignored.
        for (String key : scroll.keySet()) {
            setProperty(key, scroll, view);
        }
    }

    protected void setProperty(String propertyName, AttrObject scroll, ScrollContainer view) {
        switch (propertyName) {
            case "scroll-x":
            case "scrollX":
                applyScrollX(view, scroll);
                return;
            case "scroll-y":
            case "scrollY":
                applyScrollY(view, scroll);
                return;
            case "show-scrollbar":
                applyShowScrollbar(view, scroll);
                return;
            case "scrollXBar":
                applyHorizontalScrollBar(view, scroll);
                return;
            case "scrollYBar":
                applyVerticalScrollBar(view, scroll);
                return;
            case "bounces":
                applyBounces(view, scroll);
                return;
            case "scrollToTop":
            case "enable-back-to-top":
                applyEnableBackToTop(view, scroll);
                return;
            case "scroll-top":
                applyScrollTop(view, scroll);
                return;
            case "scroll-left":
                applyScrollLeft(view, scroll);
                return;
            case "scroll-into-view":
                applyScrollIntoView(view, scroll);
                return;
            case "scroll-with-animation":
                applyScrollWithAnimation(view, scroll);
                return;
            case "scrollEnabled":
            case "scroll-enabled":
                applyScrollEnabled(view, scroll);
                return;
            case "refresher-enabled":
                applyRefresherEnabled(view, scroll);
                return;
            case "refresher-threshold":
                applyRefresherThreshold(view, scroll);
                return;
            case "refresher-background":
                applyRefresherBackground(view, scroll);
                return;
            case "refresher-triggered":
                applyRefresherTriggered(view, scroll);
                return;
            case "upper-threshold":
            case "upperThreshold":
                applyUpperThreshold(view, scroll);
                return;
            case "lower-threshold":
            case "lowerThreshold":
                applyLowerThreshold(view, scroll);
                return;
            case "cellTypeKey":
                applyCellTypeKey(view, scroll);
                return;
        }
    }

    @Override
    public Object get(View component, String propertyName) {
        return getPropertyValue((ScrollContainer) component, propertyName);
    }

    @Override
    public void set(View component, AttrObject properties) {
        setProperties((ScrollContainer) component, properties);
    }
}
