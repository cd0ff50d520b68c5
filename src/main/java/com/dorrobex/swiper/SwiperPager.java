/*
 * ViewPager subclass that works with a SwiperAdapter set through setPagerAdapter and forwards item
 * and data calls to it. It creates an AutoScroller lazily on the first autoplay request. A
 * touch-down pauses scrolling and up or cancel resumes it when autoplay is still on. The interval
 * is stored here so a scroller created later starts with it.
 */
package com.dorrobex.swiper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;

import com.dorrobex.ui.scroll.CellEventListener;
import com.dorrobex.core.module.widget.swiper.pager.BaseViewPager;
import com.dorrobex.core.module.widget.swiper.pager.CountablePager;

import java.util.List;

public class SwiperPager extends BaseViewPager implements CountablePager {

    private AutoScroller autoScroller;

    private SwiperAdapter adapter;
    /**
     * Stays 0 until set; at zero or below, a new scroller keeps its own 5000 ms default.
     */
    private int interval;


    public SwiperPager(Context context) {
        super(context);

        setNestedScrollingEnabled(false);
    }


    private void stopAutoScroll() {
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    private void resumeAutoScroll() {
        if (autoScroller != null) {
            autoScroller.resume();
        }
    }

    private void ensureAutoScroller() {
        if (autoScroller == null) {
            autoScroller = new AutoScroller(this);
            if (interval > 0) {
                autoScroller.setInterval(interval);
            }
        }
    }

    @Override
    public int getCount() {
        // Needs setPagerAdapter to have run first, since the count comes from the adapter's
        // holders.
        return adapter.getCount();
    }


    public final void setInterval(int interval) {
        this.interval = interval;
        if (autoScroller != null) {
            autoScroller.setInterval(interval);
        }
    }

    public void removeItems(int index, int count) {
        adapter.removeItems(index, count);
    }

    public void addItems(int index, List components) {
        adapter.addItems(index, components);
    }

    public void selectItem(int position, boolean smoothScroll) {
        // Stored before scrolling, so onPageSelected treats this move as requested and skips the
        // "change" event.
        adapter.setCurrentPosition(position);
        setCurrentItem(position, smoothScroll);
    }

    public void setItemClickListener(CellEventListener listener) {
        adapter.setItemClickListener(listener);
    }


    public final void setPagerAdapter(SwiperAdapter adapter) {
        this.adapter = adapter;
        // Kept in a typed field and also given to the base pager, so getAdapter and
        // getPagerAdapter return the same object.
        super.setAdapter(adapter);
    }

    public void addItem(SwiperItemView view) {
        adapter.addItem(view);
    }

    public void setItems(List data) {
        adapter.setItems(data);
    }

    public final void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            // The scroller is only created when turning autoplay on; turning it off before then
            // does nothing.
            ensureAutoScroller();
        }
        if (autoScroller != null) {
            autoScroller.setRunning(autoPlay);
        }
    }

    public final SwiperAdapter getPagerAdapter() {
        return adapter;
    }

    @Override
    public final void setCircular(boolean circular) {
        super.setCircular(circular);
        // The adapter only records the flag.
        adapter.setCircular(circular);
    }

    public void stopAutoPlay() {
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    public final void setVerticalMode(boolean vertical) {
        setVertical(vertical);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Paused on touch-down; resume restarts with a full interval, and only if autoplay
                // is still running.
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resumeAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public PagerAdapter getAdapter() {
        return getPagerAdapter();
    }
}
