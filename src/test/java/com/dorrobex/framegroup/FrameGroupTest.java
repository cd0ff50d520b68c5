/*
 * Shows a page whose body holds one "frame-group" through Page.show, with a host bridge that
 * either builds a recording Group view or returns none. Every setter and call the module makes on
 * Group, and every event the page sends out, is appended to the shared log, so each test asserts
 * the whole ordered log. Module calls and sets go through the factory registered for
 * "frame-group", with the view looked up by its id "fg".
 */
package com.dorrobex.framegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dorrobex.deepengine.apiadapt.APIParams;
import com.dorrobex.deepengine.apiadapt.PageListener;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.Page;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.bridge.HostBridge;
import com.dorrobex.engine.module.BaseModule;
import com.dorrobex.engine.ui.event.EventParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "frame-group" through Page.show with a host bridge whose frame group records what it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameGroupTest {

    /**
     * Holds both the Group's setter calls and the sink's events, in the order they happen, so the
     * assertions check their interleaving too.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * Set by show; module() reads its registry, so show must run first.
     */
    private Page page;

    @SuppressWarnings("unchecked")
    private BaseModule<View> module() {
        // The cast is unchecked because the registry returns the factory for a type name, and the
        // test assumes it drives Views.
        return page.getScope().getComponentRegistry().getFactory("frame-group");
    }

    /**
     * Every call builds a new activity and page; hostBuilds chooses whether the bridge supplies a
     * Group or null, and the result is whatever view the page registered under "fg".
     */
    private View show(String attributes, final boolean hostBuilds) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The frame-group declares the "change" event, so page selections reach the sink without a
        // later listen call.
        AttrObject tree = AttrObject.from("{type:'body',id:'b',children:[{type:'frame-group',id:'fg',"
                + "events:['change'],attributes:" + attributes + "}]}");
        tree.setBaseUrl("http://app.test/pages/");
        EventSink sink = new EventSink() {
            @Override
            public void onEvent(String targetId, String event, EventParams params) {
                // An event is logged as its name, a space and the params' string form, such as
                // "change {index=1, name=b}".
                log.add(event + " " + params);
            }
        };
        HostBridge bridge = new HostBridge() {
            @Override
            public FrameGroupView callCreateFrameGroup(AttrObject attrs) {
                // Returning null makes the page fall back to an EmptyFrameView, as the last two
                // tests expect.
                return hostBuilds ? new Group(activity) : null;
            }
        };
        page = Page.show(activity, sink, bridge, tree, "");
        // Lookup by the id given in the tree, "fg".
        return page.getScope().getObjectManager().getObject("fg", View.class);
    }

    @Test
    public void hostFramesLoadSelectAndReportChange() {
        // The attributes reach the setters in the order written: name, then the resolved url, then
        // bounces.
        View group = show("{name:'news',url:'list.html',bounces:true}", true);
        module().call(group, "load", AttrObject.from("{frames:[{name:'a',url:'a.html'},{name:'b'}]}"), null);
        // scroll and reload are not given, so both reach setIndex as false; Group then reports the
        // page, which the sink logs as a change with index 1 and name "b".
        module().call(group, "setIndex", AttrObject.from("{index:1}"), null);
        module().call(group, "setIndex", AttrObject.from("{index:0,scroll:true,reload:true}"), null);
        // Without an index nothing is selected.
        module().call(group, "setIndex", AttrObject.from("{scroll:true}"), null);
        assertEquals(Arrays.asList("name=news", "url=http://app.test/pages/list.html", "bounces=true",
                "frames=[a, b]", "index=1 scroll=false reload=false", "change {index=1, name=b}",
                "index=0 scroll=true reload=true", "change {index=0, name=a}"), log);
    }

    @Test
    public void urlsResolveAgainstThePageAndEmptyValuesAreSkipped() {
        View group = show("{}", true);
        // Empty strings and empty objects for data, headers, pageParam, overScrollMode and
        // customRefreshHeader call no setter, while an empty progress object is still passed on;
        // "../img/x.html" climbs out of "pages/".
        module().set(group, AttrObject.from("{url:'../img/x.html',data:'',headers:{},pageParam:{},"
                + "overScrollMode:'',customRefreshHeader:'',progress:{}}"));
        // An absolute url is passed through unchanged, and non-empty data and headers reach their
        // setters.
        module().set(group, AttrObject.from("{url:'https://other.test/y.html',data:'<p/>',headers:{a:'1'}}"));
        // An empty url is still passed, but as null.
        module().set(group, AttrObject.from("{url:''}"));
        assertEquals(Arrays.asList("url=http://app.test/img/x.html", "progress={}",
                "url=https://other.test/y.html", "data=<p/>", "headers={\"a\":\"1\"}", "url=null"), log);
    }

    @Test
    public void hostGivingNoneLeavesAnEmptyFrame() {
        View view = show("{url:'list.html',name:'n'}", false);
        // With no host view none of the attributes is logged, since EmptyFrameView does not write
        // to the log.
        assertTrue(view instanceof EmptyFrameView);
        assertTrue(log.isEmpty());
    }

    @Test
    public void anEmptyFrameTakesLoadSetIndexAndChangeWithoutFrames() {
        View view = show("{}", false);
        // Both calls return null and log nothing, as there is no Group for them to reach.
        assertNull(module().call(view, "load", AttrObject.from("{frames:[{name:'a'}]}"), null));
        assertNull(module().call(view, "setIndex", AttrObject.from("{index:0}"), null));
        // Listening for "change" on the empty frame sends no event.
        page.getScope().listen("fg", "change", false);
        assertTrue(log.isEmpty());
    }

    /**
     * Host frame group that logs each setter call as "name=value" and keeps what it needs to
     * answer setIndex.
     */
    private class Group extends View implements FrameGroupView {

        /**
         * Set by the module through setPageListener; setIndex calls it, so it must be set before
         * any index is chosen.
         */
        private PageListener listener;

        /**
         * The list last passed to loadFrames; setIndex reads a frame's name from it.
         */
        private List<APIParams> frames;

        Group(Context context) {
            super(context);
        }

        @Override public void loadFrames(List<APIParams> frames) {
            this.frames = frames;
            List<String> names = new ArrayList<>();
            for (APIParams frame : frames) {
                names.add(frame.optString("name"));
            }
            log.add("frames=" + names);
        }
        @Override public PageListener getPageListener() { return listener; }
        @Override public void setPageListener(PageListener listener) { this.listener = listener; }
        @Override public void setIndex(int index, boolean scroll, boolean reload) {
            log.add("index=" + index + " scroll=" + scroll + " reload=" + reload);
            // Needs loadFrames to have run with a frame at this index; the listener call is what
            // makes the page send "change" with the index and that frame's name.
            listener.onPageSelected(index, frames.get(index).optString("name"));
        }
        @Override public void setName(String v) { log.add("name=" + v); }
        @Override public void setUrl(String v) { log.add("url=" + v); }
        @Override public void setData(String v) { log.add("data=" + v); }
        @Override public void setHeaders(AttrObject v) { log.add("headers=" + v); }
        @Override public void setAvm(boolean v) { log.add("avm=" + v); }
        @Override public void setPageParam(AttrObject v) { log.add("pageParam=" + v); }
        @Override public void setHistoryGestureEnabled(boolean v) { log.add("historyGestureEnabled=" + v); }
        @Override public void setBounces(boolean v) { log.add("bounces=" + v); }
        @Override public void setVScrollBarEnabled(boolean v) { log.add("vScrollBarEnabled=" + v); }
        @Override public void setHScrollBarEnabled(boolean v) { log.add("hScrollBarEnabled=" + v); }
        @Override public void setScaleEnabled(boolean v) { log.add("scaleEnabled=" + v); }
        @Override public void setProgress(AttrObject v) { log.add("progress=" + v); }
        @Override public void setReload(boolean v) { log.add("reload=" + v); }
        @Override public void setAllowEdit(boolean v) { log.add("allowEdit=" + v); }
        @Override public void setOverScrollMode(String v) { log.add("overScrollMode=" + v); }
        @Override public void setCustomRefreshHeader(String v) { log.add("customRefreshHeader=" + v); }
    }
}
