package com.dorrobex.core.module.widget.swiper.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that can loop (circular) and swipe vertically.
 * <p>
 * In circular mode the adapter is wrapped in one that repeats its pages LOOPS times, and the pager
 * sits in the middle copy. Callers only ever see real page indexes: getCurrentItem, setCurrentItem
 * and the page change listeners translate them, and setCurrentItem takes the shorter way round, so
 * going from the last page to the first moves forward.
 */
public class BaseViewPager extends ViewPager {

    /**
     * Example: 5 pages give 500 positions, and the middle copy starts at 250, which shows page 0.
     */
    private static final int LOOPS = 100;

    private PagerAdapter realAdapter;
    private LoopAdapter loopAdapter;
    private boolean circular;
    private boolean vertical;
    /**
     * Remembered so it can be clamped again after the adapter or the page count changes.
     */
    private int offscreenLimit = 1;
    /** Set while the pager moves to another copy of the same page, which listeners must not see. */
    private boolean silent;
    /**
     * Maps each caller's listener to its wrapper, so removeOnPageChangeListener can find the
     * wrapper.
     */
    private final Map<OnPageChangeListener, OnPageChangeListener> listeners = new HashMap<>();

    public BaseViewPager(Context context) {
        super(context);
        // Registered unwrapped, so it sees raw positions and is not muted by silent.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Back to the middle copy once a swipe has settled far from it, so the loop never
                // reaches the ends of the wrapped adapter.
                if (state == SCROLL_STATE_IDLE && isLooping()
                        && Math.abs(BaseViewPager.super.getCurrentItem() - middle()) > loopAdapter.count * LOOPS / 4) {
                    // getCurrentItem is the real page, so middle() plus it shows the same page.
                    moveSilently(middle() + getCurrentItem());
                }
            }
        });
    }

    public void setCircular(boolean circular) {
        if (this.circular != circular) {
            // Read before the mode flips, because toReal depends on the mode.
            int current = getCurrentItem();
            this.circular = circular;
            if (realAdapter != null) {
                // Rebuilds the adapter with or without the loop wrapper for the new mode.
                setAdapter(realAdapter);
                // Stays on the same real page across the switch.
                moveSilently(isLooping() ? middle() + current : current);
            }
        }
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        setPageTransformer(false, vertical ? new VerticalTransformer() : null);
        setOverScrollMode(vertical ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
        if (!vertical) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationX(0);
                getChildAt(i).setTranslationY(0);
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (loopAdapter != null) {
            // Stops the old wrapper from reacting to changes of the previous adapter.
            realAdapter.unregisterDataSetObserver(loopAdapter.observer);
            loopAdapter = null;
        }
        realAdapter = adapter;
        // A null adapter, or linear mode, is shown unwrapped.
        if (circular && adapter != null) {
            loopAdapter = new LoopAdapter(adapter);
            super.setAdapter(loopAdapter);
            if (isLooping()) {
                // Starts in the middle copy, on page 0.
                moveSilently(middle());
            }
        } else {
            super.setAdapter(adapter);
        }
        // Clamps the stored limit again for the new page count.
        setOffscreenPageLimit(offscreenLimit);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = limit;
        // A page view can be shown at one place only, so in a loop the pages kept on both sides of
        // the current one must be different pages.
        super.setOffscreenPageLimit(isLooping() ? Math.min(limit, Math.max(1, (loopAdapter.count - 1) / 2)) : limit);
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        // Takes the copy of the page nearest to the current position.
        super.setCurrentItem(toLooped(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toLooped(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // The wrapper turns positions into real pages and keeps quiet during silent moves.
        OnPageChangeListener real = new RealPositionListener(listener);
        listeners.put(listener, real);
        super.addOnPageChangeListener(real);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener real = listeners.remove(listener);
        // A listener that was never added is ignored.
        if (real != null) {
            super.removeOnPageChangeListener(real);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) {
            return super.onInterceptTouchEvent(ev);
        }
        // swapXY changes ev in place.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The children get the event as it came.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(vertical ? swapXY(ev) : ev);
    }

    /**
     * Turns a vertical move into the horizontal one ViewPager pages by; applied twice it gives the
     * event back.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Example: in a 1000x2000 view, (250, 1000) becomes (500, 500), and swapping again gives
        // back (250, 1000).
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    private boolean isLooping() {
        // Zero or one page never loops, even in circular mode.
        return loopAdapter != null && loopAdapter.count > 1;
    }

    private int middle() {
        return loopAdapter.count * (LOOPS / 2);
    }

    private int toReal(int position) {
        // Example: with 5 pages, position 253 is page 3.
        return isLooping() ? position % loopAdapter.count : position;
    }

    /**
     * The position of the copy of the given page nearest to the current position.
     */
    private int toLooped(int item) {
        if (!isLooping()) {
            return item;
        }
        int count = loopAdapter.count;
        int current = super.getCurrentItem();
        // Example: with 5 pages at 254 (page 4), item 0 gives delta 1, so it goes forward to 255.
        // Items outside 0..count-1 wrap round.
        int delta = ((item - current % count) % count + count) % count;
        // A move of more than half the count goes the other way. For an even count, a tie goes
        // forward.
        if (delta > count / 2) {
            delta -= count;
        }
        return current + delta;
    }

    private void moveSilently(int position) {
        silent = true;
        // false makes the jump instant, with no animation between the copies.
        super.setCurrentItem(position, false);
        silent = false;
    }

    private void onRealDataChanged() {
        // The real page is read before the count changes, since toReal uses the count.
        int current = getCurrentItem();
        // Wrapped listeners must not see the reload as a page change.
        silent = true;
        loopAdapter.count = realAdapter.getCount();
        loopAdapter.notifyDataSetChanged();
        silent = false;
        if (isLooping()) {
            // Clamps to the last page if the count shrank. Example: on page 4 when the pages drop
            // to 3, it lands on page 2.
            moveSilently(middle() + Math.min(current, loopAdapter.count - 1));
        }
        setOffscreenPageLimit(offscreenLimit);
    }

    /**
     * Repeats the pages of the real adapter. A page object is made once and shared by all
     * positions that show it, and destroyed when the last of them goes.
     */
    private final class LoopAdapter extends PagerAdapter {

        final PagerAdapter real;
        int count;
        /**
         * Both are keyed by real page. uses counts the positions currently showing that page.
         */
        private final SparseArray<Object> pages = new SparseArray<>();
        private final SparseIntArray uses = new SparseIntArray();
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                onRealDataChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            this.count = real.getCount();
            real.registerDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // An empty or single-page adapter is not repeated.
            return count > 1 ? count * LOOPS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int page = toReal(position);
            Object object = pages.get(page);
            if (object == null) {
                object = real.instantiateItem(container, page);
                pages.put(page, object);
            }
            // uses.get gives 0 for a page not yet counted.
            uses.put(page, uses.get(page) + 1);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int index = pages.indexOfValue(object);
            // An object this wrapper does not hold is ignored.
            if (index < 0) {
                return;
            }
            int page = pages.keyAt(index);
            int left = uses.get(page) - 1;
            if (left > 0) {
                uses.put(page, left);
            } else {
                pages.removeAt(index);
                uses.delete(page);
                // The real adapter destroys a page only when no position shows it any more.
                real.destroyItem(container, page, object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        /**
         * Positions move when the real pages change, so all pages are made anew.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The real adapter always gets real page indexes.
            real.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }
    }

    /**
     * Hands a listener real page indexes, and nothing while the pager moves silently.
     */
    private final class RealPositionListener implements OnPageChangeListener {

        private final OnPageChangeListener listener;

        RealPositionListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!silent) {
                // The offsets are passed unchanged. Only the position is translated.
                listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!silent) {
                listener.onPageSelected(toReal(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!silent) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Cancels the horizontal slide of each page and moves it vertically instead.
     */
    private static final class VerticalTransformer implements PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Example: at position 1, translationX of minus the width cancels the slide and
            // translationY of the height puts the page just below.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
