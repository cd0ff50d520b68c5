/*
 * Builds pages from a JSON-like tree through TestPage and drives swipers under Robolectric. One is
 * a circular swiper of three child pages. The other takes its pages from loaded data through one
 * reusable template item. Attributes go in through the swiper module's set, and data operations
 * through its call. The tests then check the current page, the widths of the bound views and the
 * events TestPage records. After each input, the looper is idled and the page laid out so that
 * animations and page changes settle before asserting.
 */
package com.dorrobex.swiper;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.TestPage;
import com.dorrobex.engine.module.BaseModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job c: swipers from a page, pages from children (circular) and from data with a reusable item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
public class SwiperTest {

    /**
     * Set at the start of each test; touch dispatches its events to it.
     */
    private TestPage page;

    /**
     * Sends a down, four moves and an up at height y, ending dx pixels from x. With dx 0 there are
     * no moves, so it is a tap. Example: x 300 and dx -200 move to 250, 200, 150, 100 and lift at
     * 100, a leftward swipe.
     */
    private void touch(float x, float y, float dx) {
        long down = SystemClock.uptimeMillis();
        page.page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dx != 0 && i <= 4; i++) {
            // Advancing the clock 20 ms before each move makes event times grow, so the drag has a
            // velocity.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            page.page.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        page.page.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        // One second of idling lets the page-settle animation finish before layout reads
        // positions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.layout();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagesFromChildrenAndData() {
        // sw is circular, starts at page 1, autoplays every 1000 ms and listens for change. ds has
        // a single reusable child whose bar width binds to each data entry's w.
        page = new TestPage("{type:'body',id:'b',children:[{type:'view',id:'col',attributes:{style:'flex:1'},children:["
                + "{type:'swiper',id:'sw',events:['change'],attributes:{style:'height:100px',circular:true,current:1,"
                + "'indicator-dots':true,interval:1000},children:[{type:'swiper-item',id:'p0'},{type:'swiper-item',id:'p1'},"
                + "{type:'swiper-item',id:'p2'}]},"
                + "{type:'swiper',id:'ds',events:['itemclick'],attributes:{style:'height:100px'},children:["
                + "{type:'swiper-item',id:'tpl',attributes:{reusable:true},children:[{type:'view',id:'bar',"
                + "attributes:{style:'height:10px',width:'$bind.w'}}]}]}]}]}", "");
        SwiperLayout sw = page.view("sw");
        SwiperLayout ds = page.view("ds");
        // One module serves both swipers; set, call and destroy act on whichever view they are
        // given.
        BaseModule module = page.page.getScope().getComponentRegistry().getFactory("swiper");

        // given before its page existed; selected from code: silent; swiped past the last page: loops to the first
        assertEquals(1, sw.getCurrentItem());
        module.set(sw, AttrObject.from("{current:2}"));
        for (int i = 0; i < 20; i++) {
            // the scroll to it advances on each frame
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The pager's scroll only advances when computeScroll runs, so twenty 50 ms steps
            // drive one second of it by hand.
            sw.getChildAt(0).computeScroll();
        }
        page.layout();
        assertEquals(2, sw.getCurrentItem());
        // A 200 px leftward swipe from the last page wraps to page 0 because sw is circular, and
        // it fires change with current 0.
        touch(300, 50, -200);
        assertEquals(0, sw.getCurrentItem());

        // After 1100 ms, one 1000 ms autoplay interval has passed, so page 0 becomes 1 with a
        // change event.
        module.set(sw, AttrObject.from("{autoplay:true}"));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, sw.getCurrentItem());
        // The event list below holds no further change from sw after this.
        module.destroy(sw);

        // Two entries give two pages, each built from the template with the bar width bound to w.
        module.call(ds, "load", AttrObject.from("{data:[{w:'40px'},{w:'80px'}]}"), null);
        page.layout();
        // The pager is the swiper's first child, and its children are the page views.
        SwiperPager pager = (SwiperPager) ds.getChildAt(0);
        assertEquals(2, pager.getCount());
        View shown = pager.getChildAt(0);
        assertEquals(SwiperItemView.class, shown.getClass());
        // 40px at mdpi, where the density is 1, is 40 pixels.
        assertEquals(40, ((SwiperItemView) shown).getChildAt(0).getWidth());
        // sw is gone, ds moved up
        touch(100, 50, 0);
        assertEquals("[change@sw {current=0}, change@sw {current=1}, itemclick@ds {index=0}]", page.events.toString());
    }

    /**
     * Returns the bar widths of the pager's pages in adapter order, space-separated, such as "10
     * 20 10". Each page's first child is the bound bar.
     */
    private String widths(SwiperLayout swiper) {
        SwiperPager pager = (SwiperPager) swiper.getChildAt(0);
        StringBuilder widths = new StringBuilder();
        for (PageHolder item : pager.getPagerAdapter().getItems()) {
            widths.append(item.getView().getChildAt(0).getWidth()).append(' ');
        }
        return widths.toString().trim();
    }

    @Test
    public void dataPagesFollowInsertAndRemove() {
        page = new TestPage("{type:'body',id:'b',children:[{type:'swiper',id:'ds',attributes:{style:'height:100px'},children:["
                + "{type:'swiper-item',id:'tpl',attributes:{reusable:true},children:[{type:'view',id:'bar',"
                + "attributes:{style:'height:10px',width:'$bind'}}]}]}]}", "");
        SwiperLayout ds = page.view("ds");
        BaseModule module = page.page.getScope().getComponentRegistry().getFactory("swiper");
        // The entries are plain strings, bound whole through $bind.
        module.call(ds, "load", AttrObject.from("{data:['10px','20px','10px']}"), null);
        page.layout();
        assertEquals("10 20 10", widths(ds));

        // an inserted entry gets its page
        module.call(ds, "insert", AttrObject.from("{index:1,data:['30px']}"), null);
        page.layout();
        assertEquals("10 30 20 10", widths(ds));
        // the first entry goes, not the equal last one
        module.call(ds, "remove", AttrObject.from("{index:0,count:1}"), null);
        page.layout();
        assertEquals("30 20 10", widths(ds));
        // a range up to the last page takes the last page too
        module.call(ds, "remove", AttrObject.from("{index:1,count:2}"), null);
        page.layout();
        // Index 1 with count 2 takes 20 and 10 from "30 20 10", leaving 30.
        assertEquals("30", widths(ds));
    }

    @Test
    public void blankPagesReportTheirIndex() {
        // With no template item, each data entry makes a blank page.
        page = new TestPage("{type:'body',id:'b',children:[{type:'swiper',id:'ds',events:['change'],"
                + "attributes:{style:'height:100px'}}]}", "");
        SwiperLayout ds = page.view("ds");
        BaseModule module = page.page.getScope().getComponentRegistry().getFactory("swiper");
        module.call(ds, "load", AttrObject.from("{data:[{},{},{}]}"), null);
        page.layout();
        // A leftward swipe from page 0 reaches page 1, and change carries the index although the
        // page is empty.
        touch(300, 50, -200);
        assertEquals(1, ds.getCurrentItem());
        assertEquals("[change@ds {current=1}]", page.events.toString());
    }
}
