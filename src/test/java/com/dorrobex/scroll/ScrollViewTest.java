/*
 * Shows a page with a 100px-high scroll-view over six 60px boxes, giving 360px of content. The
 * fourth box carries data-target. Scrolling is driven through the scroll-view module's call and
 * set, through simulated touches, and through the scroll helper's onOverScrolled. The sink records
 * event names in order, and the tests compare them. The last test also builds a horizontal
 * scroll-view on a TestPage.
 */
package com.dorrobex.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.Page;
import com.dorrobex.engine.TestPage;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.module.BaseModule;
import com.dorrobex.engine.ui.event.EventParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job a: "scroll-view" from a page (pending scroll-top, bridge scrolls, pull-to-refresh), and
 * the upper/lower edge rule with its throttle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
public class ScrollViewTest {

    /**
     * Event names only, filled by the page's sink in the order they are sent.
     */
    private final List<String> events = new ArrayList<>();

    private Page page;

    private ScrollComponent sv;

    private BaseModule module;

    @Before
    public void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder boxes = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            boxes.append(i > 0 ? "," : "").append("{type:'view',id:'v").append(i).append("',attributes:{style:'height:60px'")
                    .append(i == 3 ? ",'data-target':true" : "").append("}}");
        }
        page = Page.show(activity, new EventSink() {
            @Override
            public void onEvent(String targetId, String event, EventParams params) {
                events.add(event);
            }
        }, AttrObject.from("{type:'body',id:'b',children:[{type:'scroll-view',id:'sv',events:['scroll','scrolltoupper',"
                + "'scrolltolower','refresherrefresh','refresherrestore'],attributes:{style:'height:100px','scroll-top':30,"
                + "'refresher-enabled':true,'refresher-threshold':20,'upper-threshold':20,'lower-threshold':20},"
                + "children:[" + boxes + "]}]}"), "");
        layout();
        sv = page.getScope().getObjectManager().getObject("sv", ScrollComponent.class);
        // The factory registered for scroll-view. Every call, get and set in these tests goes
        // through it.
        module = page.getScope().getComponentRegistry().getFactory("scroll-view");
    }

    private void layout() {
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Simulates a drag: a finger goes down at y 20, makes four even moves down to 20 + dy, then
     * lifts. The one-second drain lets any animation that follows finish.
     */
    private void pullDown(int dy) {
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int i = 1; i <= 4; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 50, 20 + dy * i / 4f, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 20 + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * One move past the touch slop, let go after the finger has rested, so nothing flings.
     */
    private static void swipe(View root, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scrollsAndRefreshes() {
        View inner = sv.getChildAt(0);
        assertEquals(30, inner.getScrollY());
        module.call(sv, "scrollToY", AttrObject.from("{y:50,animated:false}"), null);
        assertEquals(50, inner.getScrollY());
        assertEquals(50, module.get(sv, "offsetY"));
        module.call(sv, "scrollTo", AttrObject.from("{position:'lower',animated:false}"), null);
        // The lowest offset is 360 of content minus the 100px viewport, which is 260.
        assertEquals(260, inner.getScrollY());
        // into view: the target's top edge
        module.set(sv, AttrObject.from("{'scroll-into-view':'target'}"));
        // The target is box v3, whose top is 3 × 60 = 180.
        assertEquals(180, inner.getScrollY());
        module.call(sv, "scrollTo", AttrObject.from("{x:0,y:0,animated:false}"), null);
        assertEquals(0, inner.getScrollY());

        events.clear();
        // A 30px pull sends only a restore. The 120px pull after it starts a refresh, and the
        // offset is held at the threshold of 20.
        pullDown(30);
        assertEquals("[refresherrestore]", events.toString());
        pullDown(120);
        assertTrue(sv.isRefreshing());
        assertEquals(20, sv.getPullOffset());
        // Setting refresher-triggered to false ends the refresh, sends a second restore and
        // returns the offset to 0.
        module.set(sv, AttrObject.from("{'refresher-triggered':false}"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[refresherrestore, refresherrefresh, refresherrestore]", events.toString());
        assertEquals(0, sv.getPullOffset());
    }

    @Test
    public void edgeEventsWithinThresholdsAtMostOncePer200ms() throws InterruptedException {
        ScrollEventHelper helper = sv.getScrollListener();
        events.clear();
        // Offset 10 is within the upper threshold of 20, so scrolltoupper is sent. Offset 5
        // follows within 200 ms and sends nothing.
        helper.onOverScrolled(0, 10, false, false);
        helper.onOverScrolled(0, 5, false, false);
        assertEquals("[scrolltoupper]", events.toString());

        // the throttle reads the wall clock
        Thread.sleep(250);
        // 100 + 100 viewport is short of 360 - 20
        helper.onOverScrolled(0, 100, false, false);
        // 250 + 100 = 350 reaches 360 - 20 = 340, so scrolltolower is sent.
        helper.onOverScrolled(0, 250, false, false);
        assertEquals("[scrolltoupper, scrolltolower]", events.toString());

        // This call comes straight after the last lower event and sends nothing.
        helper.onOverScrolled(0, 260, false, true);
        Thread.sleep(250);
        // over-scrolled past a positive offset counts as the lower edge
        helper.onOverScrolled(0, 260, false, true);
        assertEquals("[scrolltoupper, scrolltolower, scrolltolower]", events.toString());
    }

    @Test
    public void upperEdgeReachedWithThresholdZero() {
        // With the threshold at 0, only offset 0 counts as the upper edge.
        module.set(sv, AttrObject.from("{'upper-threshold':0}"));
        module.call(sv, "scrollToY", AttrObject.from("{y:50,animated:false}"), null);
        events.clear();
        pullDown(80);
        assertEquals(0, sv.getChildAt(0).getScrollY());
        assertTrue(events.toString(), events.contains("scrolltoupper"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dragAfterScrollFromCodeIsReported() {
        // the second time already at the edge: the view does not move
        module.call(sv, "scrollTo", AttrObject.from("{position:'upper',animated:false}"), null);
        module.call(sv, "scrollTo", AttrObject.from("{position:'upper',animated:false}"), null);
        events.clear();
        // The 30px upward drag scrolls the view by 14. That lands inside the upper threshold of
        // 20, so scrolltoupper follows the scroll event.
        swipe(page, 50, 60, 0, -30);
        assertEquals(14, sv.getChildAt(0).getScrollY());
        assertEquals("[scroll, scrolltoupper]", events.toString());

        StringBuilder chips = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            chips.append(i > 0 ? "," : "").append("{type:'view',id:'c").append(i).append("',attributes:{style:'width:80px;height:40px'}}");
        }
        TestPage h = new TestPage("{type:'body',id:'b',children:[{type:'scroll-view',id:'hsv',events:['scroll'],"
                + "attributes:{style:'height:50px','scroll-x':true},children:[" + chips + "]}]}", "");
        ScrollComponent hsv = h.view("hsv");
        module.call(hsv, "scrollTo", AttrObject.from("{position:'upper',animated:false}"), null);
        // The horizontal drag likewise scrolls by 14. scrollWidth 480 is six chips of 80, and
        // scrollHeight 50 is the view's own height.
        swipe(h.page, 200, 20, -30, 0);
        assertEquals(14, hsv.getChildAt(0).getScrollX());
        assertEquals("[scroll@hsv {scrollLeft=14, scrollTop=0, x=14, y=0, deltaX=0, deltaY=0, scrollHeight=50, scrollWidth=480}]",
                h.events.toString());
    }
}
