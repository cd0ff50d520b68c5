/*
 * FrameLayout holding a full-size SwiperPager plus an optional dot indicator pinned to the bottom.
 * Most calls pass straight to the pager. Its addView override catches SwiperItemView children: a
 * reusable one becomes the template cloned for each data item, and any other becomes a fixed page,
 * with the first such page also used as the template when none exists. The adapter is built with
 * this layout, which it uses for cloning and for page-change listener registration.
 */
package com.dorrobex.swiper;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.ui.scroll.CellEventListener;
import com.dorrobex.core.module.widget.swiper.pager.DotIndicator;
import com.dorrobex.engine.util.DensityUtils;

import java.util.List;

public class SwiperLayout extends FrameLayout {

    /**
     * Package-visible context, also passed to the adapter.
     */
    final ComponentContext scope;
    private SwiperPager pager;

    private boolean dotsShown;
    /**
     * The last reusable child, or else the first non-reusable one; cloned once per data item.
     */
    private SwiperItemView templateView;
    private DotIndicator indicator;

    public SwiperLayout(ComponentContext scope) {
        super(scope.getContext());
        this.scope = scope;
        initPager();
    }

    private void initPager() {
        pager = new SwiperPager(getContext());
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(params);
        addView(pager);
        // The adapter registers its listener on this layout, which forwards to the pager, so the
        // pager must exist before the adapter is created.
        pager.setPagerAdapter(new SwiperAdapter(scope, this));
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        // The one-argument form always scrolls smoothly.
        setCurrentItem(position, true);
    }

    public void removeItems(int index, int count) {
        pager.removeItems(index, count);
    }

    public void addItems(int index, List components) {
        pager.addItems(index, components);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        // selectItem records the position in the adapter before moving, so that selection sends no
        // "change" event.
        pager.selectItem(position, smoothScroll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A current item given before its page was added is selected once the pages are there.
        SwiperAdapter adapter = (SwiperAdapter) pager.getAdapter();
        // Example: current set to 3 while there were only 2 pages; once attached with 4 or more
        // pages, 3 is below the count and differs from the pager, so it is selected without
        // animation.
        if (adapter.getCurrentPosition() != pager.getCurrentItem() && adapter.getCurrentPosition() < adapter.getCount()) {
            setCurrentItem(adapter.getCurrentPosition(), false);
        }
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setItemClickListener(CellEventListener listener) {
        pager.setItemClickListener(listener);
    }

    public void setItems(List data) {
        pager.setItems(data);
    }

    public final void setIndicatorDots(boolean indicatorDots) {
        if (indicatorDots != dotsShown) {
            dotsShown = indicatorDots;
            if (dotsShown) {
                // The indicator is created once; turning dots off later hides it.
                if (indicator == null) {
                    final DotIndicator layout = new DotIndicator(getContext());
                    indicator = layout;
                    // Dots are 5dp; normal dots are translucent black and the active dot opaque
                    // black, sitting 15dp above the bottom edge.
                    final int size = DensityUtils.dpToPx(5);
                    layout.setNormalColor(0x4D000000);
                    layout.setActiveColor(0xFF000000);
                    layout.setDotSize(size);
                    final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    params.bottomMargin = DensityUtils.dpToPx(15);
                    layout.setLayoutParams(params);
                    addView(layout);
                    // Attaching ties the indicator to the pager so it can follow page changes.
                    layout.attachTo(pager);
                }
            }
            // Runs for both on and off, so re-enabling shows the existing indicator again.
            if (indicator != null) {
                indicator.setVisibility(dotsShown ? VISIBLE : GONE);
            }
        }

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads end here, so the pager and indicator added by this
        // class also pass through and reach super as non-item views.
        if (child instanceof SwiperItemView) {
            SwiperItemView itemLayout = (SwiperItemView) child;
            if (itemLayout.isReusable()) {
                // A reusable child replaces any earlier template and is never shown as a page
                // itself.
                templateView = itemLayout;
            } else {
                if (templateView == null) {
                    templateView = itemLayout;
                }
                // A fixed page goes to the adapter, not into this FrameLayout.
                pager.addItem(itemLayout);
            }
        } else {
            super.addView(child, index, params);
        }
    }

    protected View cloneTemplateView() {
        // Null without a template; the adapter then creates blank pages.
        return templateView != null ? templateView.cloneView() : null;
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.removeOnPageChangeListener(listener);
    }


    public final void setAutoPlay(boolean autoPlay) {
        pager.setAutoPlay(autoPlay);
    }

    public void stopAutoPlay() {
        pager.stopAutoPlay();
    }

    public final void setIndicatorActiveColor(final int color) {
        if (indicator != null) {
            indicator.setActiveColor(color);
        }
    }

    public final void setCircular(boolean circular) {
        pager.setCircular(circular);
    }

    public final void setInterval(int interval) {
        pager.setInterval(interval);
    }

    public final void setVertical(boolean vertical) {
        pager.setVerticalMode(vertical);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params != null) {
            // Width is forced to match the parent whatever the caller asks for, while height is
            // kept.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.setLayoutParams(params);
    }

}
