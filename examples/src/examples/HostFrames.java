/*
 * Gives the page engine host-side frame groups that are ordinary Android views and record what
 * they receive. callCreateFrameGroup makes one Group per frame-group id, or returns null for the
 * ids listed as hostless. A Group keeps a Frame for its own attributes and, after loadFrames, one
 * Frame per frame parameter. It shows only the frame picked by setIndex and tells its page
 * listener about the pick. Each attribute setter prints a line and appends the same name=value
 * text to the frame's visible text, so the console output and the screenshot show the same record.
 */
package examples;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.deepengine.apiadapt.APIParams;
import com.dorrobex.deepengine.apiadapt.PageListener;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.bridge.HostBridge;
import com.dorrobex.framegroup.FrameGroupView;
import com.dorrobex.framegroup.FrameView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page runner's host bridge: its frame groups are plain views that print and show what they
 * are given (the frame attributes, the frames, the selected index). It builds none for the ids
 * the page file lists as "hostless".
 */
final class HostFrames implements HostBridge {

    /**
     * The context every view this bridge makes is built with.
     */
    private final Context context;

    /**
     * Never null after the constructor: a null list is replaced by an empty one, so contains works
     * when no ids are listed.
     */
    private final List<String> hostless;

    HostFrames(Context context, List<String> hostless) {
        this.context = context;
        this.hostless = hostless != null ? hostless : new ArrayList<String>();
    }

    @Override
    public FrameGroupView callCreateFrameGroup(AttrObject attrs) {
        String id = attrs.optString("id");
        // Returns null for an id listed as hostless, so the engine gets no group view for it.
        if (hostless.contains(id)) {
            System.out.println("host frame-group " + id + ": none");
            return null;
        }
        return new Group(context, id);
    }

    /**
     * A frame: its text lists the attributes it was given.
     */
    static class Frame extends TextView implements FrameView {

        /**
         * The prefix of every printed line, for example "tabs" for a group's own attributes or
         * "tabs[1]" for its second frame.
         */
        final String label;

        Frame(Context context, String label) {
            super(context);
            this.label = label;
            setTextSize(11);
            setTextColor(Color.BLACK);
            setPadding(6, 4, 6, 4);
        }

        /**
         * Prints the value, then appends it to the text. The newline goes before every entry but
         * the first, so the text never starts with a blank line.
         */
        void record(String name, Object value) {
            System.out.println("host " + label + " " + name + "=" + value);
            append((length() > 0 ? "\n" : "") + name + "=" + value);
        }

        @Override
        public void setName(String name) {
            // Every setter below records its value under the attribute's name and does nothing
            // else.
            record("name", name);
        }

        @Override
        public void setUrl(String url) {
            record("url", url);
        }

        @Override
        public void setData(String data) {
            record("data", data);
        }

        @Override
        public void setHeaders(AttrObject headers) {
            record("headers", headers);
        }

        @Override
        public void setAvm(boolean avm) {
            record("avm", avm);
        }

        @Override
        public void setPageParam(AttrObject pageParam) {
            record("pageParam", pageParam);
        }

        @Override
        public void setHistoryGestureEnabled(boolean enabled) {
            record("historyGestureEnabled", enabled);
        }

        @Override
        public void setBounces(boolean bounces) {
            record("bounces", bounces);
        }

        @Override
        public void setVScrollBarEnabled(boolean enabled) {
            record("vScrollBarEnabled", enabled);
        }

        @Override
        public void setHScrollBarEnabled(boolean enabled) {
            record("hScrollBarEnabled", enabled);
        }

        @Override
        public void setScaleEnabled(boolean enabled) {
            record("scaleEnabled", enabled);
        }

        @Override
        public void setProgress(AttrObject progress) {
            record("progress", progress);
        }

        @Override
        public void setReload(boolean reload) {
            record("reload", reload);
        }

        @Override
        public void setAllowEdit(boolean allowEdit) {
            record("allowEdit", allowEdit);
        }

        @Override
        public void setOverScrollMode(String mode) {
            record("overScrollMode", mode);
        }

        @Override
        public void setCustomRefreshHeader(String header) {
            record("customRefreshHeader", header);
        }
    }

    /**
     * A frame group: its own attributes on the left, its frames on the right, of which only the
     * selected one is shown.
     */
    static class Group extends LinearLayout implements FrameGroupView {

        private final String id;

        /**
         * Holds the group's own attributes; its layout weight is 3, against 2 for each frame.
         */
        private final Frame attributes;

        /**
         * frames and names are parallel lists: the entries at index i of each belong to the same
         * frame.
         */
        private final List<Frame> frames = new ArrayList<>();

        private final List<String> names = new ArrayList<>();

        /**
         * Null until the engine sets one; until then setIndex notifies nobody.
         */
        private PageListener pageListener;

        Group(Context context, String id) {
            super(context);
            this.id = id;
            attributes = new Frame(context, id);
            addView(attributes, new LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        }

        @Override
        public void loadFrames(List<APIParams> params) {
            // Old frame views are removed and both lists cleared, so a second loadFrames replaces
            // the frames instead of adding to them, and indexes restart at 0.
            for (Frame frame : frames) {
                removeView(frame);
            }
            frames.clear();
            names.clear();
            System.out.println("host " + id + " loadFrames " + params.size());
            for (int i = 0; i < params.size(); i++) {
                Frame frame = new Frame(getContext(), id + "[" + i + "]");
                // Even and odd frames get different background colours so that neighbouring frames
                // can be told apart in the screenshot.
                frame.setBackgroundColor(i % 2 == 0 ? 0xffc8e6c9 : 0xffbbdefb);
                frame.setName(params.get(i).optString("name"));
                frame.setUrl(params.get(i).optString("url"));
                // Only frame 0 starts visible. With three params, the group shows its attributes
                // and id[0], while id[1] and id[2] are GONE and take no space in the row.
                frame.setVisibility(i == 0 ? VISIBLE : GONE);
                frames.add(frame);
                names.add(params.get(i).optString("name"));
                addView(frame, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
            }
        }

        @Override
        public PageListener getPageListener() {
            return pageListener;
        }

        @Override
        public void setPageListener(PageListener listener) {
            pageListener = listener;
        }

        @Override
        public void setIndex(int index, boolean scroll, boolean reload) {
            System.out.println("host " + id + " setIndex " + index + " scroll=" + scroll + " reload=" + reload);
            // An index outside the loaded frames is logged and otherwise ignored: visibility stays
            // as it was and the listener is not called.
            if (index < 0 || index >= frames.size()) {
                return;
            }
            for (int i = 0; i < frames.size(); i++) {
                frames.get(i).setVisibility(i == index ? VISIBLE : GONE);
            }
            if (pageListener != null) {
                // The listener gets the index together with the name read from the frame's params
                // in loadFrames.
                pageListener.onPageSelected(index, names.get(index));
            }
        }

        /**
         * The group's own attribute setters all forward to the attributes frame, so their values
         * show up labelled with the group id.
         */
        @Override
        public void setName(String name) {
            attributes.setName(name);
        }

        @Override
        public void setUrl(String url) {
            attributes.setUrl(url);
        }

        @Override
        public void setData(String data) {
            attributes.setData(data);
        }

        @Override
        public void setHeaders(AttrObject headers) {
            attributes.setHeaders(headers);
        }

        @Override
        public void setAvm(boolean avm) {
            attributes.setAvm(avm);
        }

        @Override
        public void setPageParam(AttrObject pageParam) {
            attributes.setPageParam(pageParam);
        }

        @Override
        public void setHistoryGestureEnabled(boolean enabled) {
            attributes.setHistoryGestureEnabled(enabled);
        }

        @Override
        public void setBounces(boolean bounces) {
            attributes.setBounces(bounces);
        }

        @Override
        public void setVScrollBarEnabled(boolean enabled) {
            attributes.setVScrollBarEnabled(enabled);
        }

        @Override
        public void setHScrollBarEnabled(boolean enabled) {
            attributes.setHScrollBarEnabled(enabled);
        }

        @Override
        public void setScaleEnabled(boolean enabled) {
            attributes.setScaleEnabled(enabled);
        }

        @Override
        public void setProgress(AttrObject progress) {
            attributes.setProgress(progress);
        }

        @Override
        public void setReload(boolean reload) {
            attributes.setReload(reload);
        }

        @Override
        public void setAllowEdit(boolean allowEdit) {
            attributes.setAllowEdit(allowEdit);
        }

        @Override
        public void setOverScrollMode(String mode) {
            attributes.setOverScrollMode(mode);
        }

        @Override
        public void setCustomRefreshHeader(String header) {
            attributes.setCustomRefreshHeader(header);
        }
    }
}
