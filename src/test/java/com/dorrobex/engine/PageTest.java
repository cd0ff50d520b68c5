/*
 * Drives whole pages through Page.show on a Robolectric activity, the way a host starts them, and
 * checks flex layout, style sheets with bindings, events sent to the host, touch handling in
 * z-ordered containers and the body's one-child rule. show builds the activity, passes an
 * EventSink that records each event as 'event@id', then measures and lays out the page at 360 by
 * 640 and runs the main looper; layout repeats that step after a change. Views are found through
 * the scope's object manager by the ids given in the tree.
 */
package com.dorrobex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.core.view.widget.statusbar.StatusBarPaddingView;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.ui.event.EventParams;
import com.dorrobex.view.body.BodyView;
import com.dorrobex.zorder.BaseControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The issue's jobs, each through Page.show the way a host starts a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTest {

    /**
     * Events from the host sink as 'event@id'; their parameters are not recorded here.
     */
    private final List<String> events = new ArrayList<>();

    private Page page;

    private Page show(String tree, String css) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup, so the activity is created with it.
        controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        Activity activity = controller.setup().get();
        page = Page.show(activity, new EventSink() {
            @Override
            public void onEvent(String targetId, String event, EventParams params) {
                events.add(event + "@" + targetId);
            }
        }, AttrObject.from(tree), css);
        // Laying out right after show gives the views their sizes and sends the first resize
        // events.
        layout();
        return page;
    }

    private void layout() {
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
        // Idling runs whatever the layout left queued on the main looper before the test reads
        // views or events.
        ShadowLooper.idleMainLooper();
    }

    private View view(String id) {
        return page.getScope().getObjectManager().getObject(id, View.class);
    }

    /**
     * Builds a view node with an inline style; children is a string of node descriptions already
     * joined with commas.
     */
    private static String node(String id, String style, String children) {
        return "{type:'view',id:'" + id + "',attributes:{style:'" + style + "'},children:[" + children + "]}";
    }

    @Test
    public void nestedFlexLayout() {
        show("{type:'body',id:'b',children:[" + node("row", "flex-direction:row;flex-wrap:wrap;"
                + "justify-content:space-between;align-items:center;height:200px;padding:10px", String.join(",",
                node("a", "width:50%;height:40px", ""),
                node("g", "flex-grow:1;height:20px;margin-left:10px;order:-1", ""),
                node("c", "width:200px;height:60px;align-self:flex-end", ""),
                node("abs", "position:absolute;right:5px;bottom:5px;width:20px;height:20px;z-index:3", ""),
                node("none", "width:10px;height:10px;display:none", ""),
                node("op", "width:10px;height:10px;opacity:0.25;visibility:hidden", ""))) + "]}", "");

        // line 1: g (order -1) grows beside a (50% of 340); c and op wrap to line 2
        assertEquals(170, view("a").getWidth());
        assertEquals(160, view("g").getWidth());
        // Order -1 puts g first: 10 padding plus 10 margin gives left 20.
        assertEquals(20, view("g").getLeft());
        // a follows g: 20 + 160 = 180.
        assertEquals(180, view("a").getLeft());
        assertEquals(View.GONE, view("none").getVisibility());
        // visibility hidden keeps op's box but makes it invisible, and opacity sets its alpha on
        // its own.
        assertEquals(View.INVISIBLE, view("op").getVisibility());
        assertEquals(0.25f, view("op").getAlpha(), 0.001f);
        View row = view("row");
        // abs is out of the flow, 5px from row's right and bottom edges with size 20, so 25 in
        // from each far edge.
        assertEquals(row.getWidth() - 25, view("abs").getLeft());
        assertEquals(row.getHeight() - 25, view("abs").getTop());
        // c, 200 wide, does not fit beside a and g and wraps to a second line below a.
        assertTrue(view("c").getTop() > view("a").getBottom());
    }

    @Test
    public void styleSheetRulesInlineStyleAndBindings() {
        show("{type:'body',id:'b',children:[{type:'view',id:'v',attributes:{class:'box wide',id:'main',"
                + "style:'height:30px',backgroundColor:'$bind.color',width:'$bind.size'}}]}",
                "view { height: 99px; background-color: #0000ff } .box { width: 40px } "
                        + "view.wide { width: 80px } #main { min-height: 10px; opacity: 0.5 }");
        View v = view("v");
        // view.wide, with a type and a class, beats .box, so width is 80; the bound width has no
        // data yet and does not apply.
        assertEquals(80, v.getWidth());
        // The inline style's 30 beats the type rule's 99.
        assertEquals(30, v.getHeight());
        assertEquals(0.5f, v.getAlpha(), 0.001f);
        // Blue comes from the type rule while backgroundColor still waits for its bound value.
        assertEquals(0xff0000ff, backgroundColor(v));

        // Binding from the body pushes color and size into v, and the bound 120 then overrides the
        // style sheet's 80.
        ModuleUtils.bindData(page.getScope(), view("b"), AttrObject.from("{color:'#ff0000',size:'120px'}"), 0);
        layout();
        assertEquals(120, v.getWidth());
        assertEquals(0xffff0000, backgroundColor(v));

        // from the page itself, the tree's container
        ModuleUtils.bindData(page.getScope(), page, AttrObject.from("{color:'#00ff00',size:'100px'}"), 0);
        layout();
        // Binding from the page reaches v as well, and the new values replace the ones bound
        // before.
        assertEquals(100, v.getWidth());
        assertEquals(0xff00ff00, backgroundColor(v));
    }

    private static int backgroundColor(View view) {
        // Draws the view into a bitmap of its own size and reads the centre pixel, so the colour
        // actually drawn is checked rather than a stored attribute.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void eventsReachTheHostUntilUnsubscribed() {
        show("{type:'body',id:'b',children:[{type:'view',id:'t',attributes:{style:'height:50px'},"
                + "events:['touchstart','touchmove','touchend','touchcancel','longpress','click','resize']}]}", "");
        // The first layout already sent resize.
        assertEquals("[resize@t]", events.toString());
        View t = view("t");
        long now = SystemClock.uptimeMillis();
        // Down, move and up in place give touchstart, touchmove and touchend, and the short tap
        // adds click.
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 6, 6, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 6, 6, 0));
        // Idling lets the click that follows the up run before the next gesture.
        ShadowLooper.idleMainLooper();
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper one second while held passes the long-press delay, so longpress
        // fires; the cancel then ends the gesture with touchcancel.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertEquals("[resize@t, touchstart@t, touchmove@t, touchend@t, click@t, touchstart@t, longpress@t,"
                + " touchcancel@t]", events.toString());

        events.clear();
        for (String event : new String[]{"touchstart", "touchmove", "touchend", "touchcancel", "longpress", "click", "resize"}) {
            // Passing false unsubscribes t from each event.
            page.getScope().listen("t", event, false);
        }
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // A height change through the view module plus layout would send resize, and the touches
        // would send touch events and click, but none reach the host now.
        page.getScope().getComponentRegistry().getFactory("view").set(t, AttrObject.of("height", "70px"));
        layout();
        assertEquals("[]", events.toString());
    }

    @Test
    public void zOrderedChildrenTakeTouchesAfterChildrenChangeBeforeTheNextMeasure() {
        show("{type:'body',id:'b',children:[" + node("s", "height:100px", String.join(",",
                node("top", "position:absolute;left:0px;top:0px;width:50px;height:50px;z-index:2", ""),
                node("low", "width:50px;height:50px", ""))) + "]}", "");
        BaseControl s = (BaseControl) view("s");
        long now = SystemClock.uptimeMillis();
        // Removing a child changes the touch order before any new measure, and the touches that
        // follow must go through the changed children without failing.
        s.removeViewAt(0);
        s.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // Adding two children likewise changes them again, and touches follow with no measure in
        // between.
        s.addView(new BaseControl(page.getScope()));
        s.addView(new BaseControl(page.getScope()));
        s.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // Two children, one removed and two added, leave 3.
        assertEquals(3, s.getChildCount());
    }

    @Test
    public void bodyHoldsOneChildAndStatusBarViewPadsItself() {
        show("{type:'body',id:'b',children:[{type:'view',id:'one'}]}", "");
        BodyView body = (BodyView) view("b");
        try {
            // BodyView refuses a second child with IllegalStateException and keeps its one child.
            body.addView(new BaseControl(page.getScope()));
            throw new AssertionError("second child accepted");
        } catch (IllegalStateException expected) {
            assertEquals(1, body.getChildCount());
        }

        StatusBarPaddingView bar = new StatusBarPaddingView(page.getScope());
        bar.addView(new BaseControl(page.getScope()));
        // Emptying the body first makes room for the bar as its only child.
        body.removeAllViews();
        body.addView(bar);
        layout();
        // The status bar height comes from the platform's status_bar_height dimension resource.
        int height = page.getResources().getDimensionPixelSize(
                page.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(height > 0);
        // Once laid out, the bar's top padding equals the status bar height.
        assertEquals(height, bar.getPaddingTop());
    }
}
