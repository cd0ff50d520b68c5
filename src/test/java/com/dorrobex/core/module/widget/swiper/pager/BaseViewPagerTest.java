/*
 * Tests BaseViewPager in circular mode on a Robolectric activity, with a plain PagerAdapter over
 * the pages list and a listener that records each selected position. setUp builds the pager with
 * three pages, turns looping on and lays it out by idling the main looper; tests then move pages
 * with setCurrentItem or fake drags and check the current item, scroll offsets, child views and
 * the recorded selections.
 */
package com.dorrobex.core.module.widget.swiper.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseViewPagerTest {

    private Activity activity;
    private BaseViewPager pager;
    private final List<View> pages = new ArrayList<>();
    /**
     * Positions passed to onPageSelected, in order; the tests expect real page indexes, not looped
     * ones.
     */
    private final List<Integer> selected = new ArrayList<>();

    /** Shows one view per page and adds it to the pager, as SwiperAdapter does. */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = pages.indexOf(object);
            // A page no longer in the list reports POSITION_NONE so the pager drops it; kept pages
            // report their current index.
            return index < 0 ? POSITION_NONE : index;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new BaseViewPager(activity);
        addPages(3);
        pager.setAdapter(adapter);
        pager.setCircular(true);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        activity.setContentView(pager);
        // Running the main looper attaches and lays out the pager, so its width and pages exist
        // before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addPages(int count) {
        for (int i = 0; i < count; i++) {
            pages.add(new View(activity));
        }
    }

    @Test
    public void circularPagingLoopsAndReportsRealIndexes() {
        // One page width, the distance a single page step scrolls.
        int width = pager.getWidth();
        pager.setCurrentItem(2, false);
        // The scroll offset while the last page is shown.
        int scrollX = pager.getScrollX();

        // From the last page the first one is the next page forward, as autoplay goes.
        pager.setCurrentItem(0, false);
        assertEquals(0, pager.getCurrentItem());
        // Going from page 2 to page 0 scrolls one width further forward instead of two pages back,
        // while getCurrentItem still reports the real index 0.
        assertEquals(scrollX + width, pager.getScrollX());

        // Dragging back from the first page reaches the last one.
        pager.beginFakeDrag();
        // A drag of 80% of a page width to the right goes back one page.
        pager.fakeDragBy(width * 0.8f);
        pager.endFakeDrag();
        // Idling lets the settling scroll finish before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // Selections were 2 from setCurrentItem, 0 from the loop, then 2 from the drag, all real
        // indexes.
        assertEquals(List.of(2, 0, 2), selected);
    }

    @Test
    public void changedPagesKeepTheRealCurrentPageAndEachPageShowsOnce() {
        pager.setCurrentItem(1, false);
        addPages(2);
        // Two more pages are added while page 1 is current, making five.
        adapter.notifyDataSetChanged();
        // SwiperAdapter asks to keep every page alive; a loop keeps each page at one place only.
        pager.setOffscreenPageLimit(4);
        shadowOf(Looper.getMainLooper()).idle();

        // Page 1 stays current after the data change.
        assertEquals(1, pager.getCurrentItem());
        // Each of the five pages is a child exactly once.
        assertEquals(5, pager.getChildCount());
        for (View page : pages) {
            assertSame(pager, page.getParent());
        }
        // Neither the data change nor the new limit fired another selection.
        assertEquals(List.of(1), selected);
    }
}
