/*
 * Builds and shows a page in an Activity. show creates the page's ComponentContext and applies the
 * optional host bridge, the base URL and the style sheet. It then registers the component modules,
 * builds the view tree from the attribute tree, and sets the page as the Activity's content. After
 * the build, noteEvents walks the same tree and marks each node's listed events as listened on its
 * holder. The page keeps its named children so findChild can look them up by name.
 */
package com.dorrobex.engine;

import android.app.Activity;
import android.view.View;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.core.view.widget.group.ViewContainer;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.bridge.HostBridge;
import com.dorrobex.engine.module.ComponentRegistry;
import com.dorrobex.image.ImageModule;
import com.dorrobex.framegroup.FrameGroupComponent;
import com.dorrobex.scroll.ScrollViewComponent;
import com.dorrobex.swiper.SwiperComponent;
import com.dorrobex.swiper.SwiperItemModule;
import com.dorrobex.ui.scroll.ListItemModule;
import com.dorrobex.ui.scroll.ListViewModule;
import com.dorrobex.ui.slider.SliderComponent;
import com.dorrobex.view.body.BodyModule;
import com.dorrobex.view.video.VideoModule;
import com.dorrobex.ui.component.widget.text.TextComponent;
import com.dorrobex.ui.label.LabelComponent;
import com.dorrobex.ui.component.view.button.ButtonModule;
import com.dorrobex.compoundbutton.CompoundButtonModule;
import com.dorrobex.input.view.TextInputModule;
import com.dorrobex.ui.form.FormControlModule;
import com.dorrobex.richtext.RichTextModule;
import com.dorrobex.zorder.BaseControl;
import com.dorrobex.zorder.BaseControlModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: shows a page (a tree of {type, id, attributes, events, children} and its style
 * sheet) in an Activity, with events going to the host's sink. The page is the tree's
 * container; its children are found by name.
 */
public class Page extends BaseControl implements ViewContainer {

    /**
     * Maps names to views and is filled by addChild; views without a name are not recorded.
     */
    private final Map<String, View> children = new HashMap<>();

    /**
     * Private, so pages come only from show.
     */
    private Page(ComponentContext scope) {
        super(scope);
    }

    public static Page show(Activity activity, EventSink sink, AttrObject tree, String styleSheet) {
        // Same as the five-argument show, without a host bridge.
        return show(activity, sink, null, tree, styleSheet);
    }

    /**
     * With the host's bridge (null: the host builds nothing).
     */
    public static Page show(Activity activity, EventSink sink, HostBridge bridge, AttrObject tree,
                            String styleSheet) {
        ComponentContext scope = new ComponentContext(activity, sink);
        if (bridge != null) {
            scope.setBridge(bridge);
        }
        // relative URLs (images in attributes and text) resolve against the page's base
        scope.getUrlResolver().setBaseUrl(tree.getBaseUrl());
        // The base URL and the style sheet are both set up before any view of the tree is created.
        scope.getStyleSheet().parse(styleSheet);
        ComponentRegistry registry = scope.getComponentRegistry();
        // Every module is registered before createViewTree runs below.
        registry.register(new BaseControlModule(scope));
        registry.register(new BodyModule(scope));
        registry.register(new ImageModule(scope));
        registry.register(new FrameGroupComponent(scope));
        registry.register(new VideoModule(scope));
        registry.register(new ScrollViewComponent(scope));
        registry.register(new ListViewModule(scope));
        // One ListItemModule is registered for each part name.
        for (String part : new String[] {"cell", "list-header", "list-footer"}) {
            registry.register(new ListItemModule(scope, part));
        }
        registry.register(new SwiperComponent(scope));
        registry.register(new SwiperItemModule(scope));
        registry.register(new SliderComponent(scope));
        registry.register(new TextComponent(scope));
        registry.register(new LabelComponent(scope));
        registry.register(new ButtonModule(scope));
        registry.register(new CompoundButtonModule(scope));
        registry.register(new TextInputModule(scope));
        registry.register(new FormControlModule(scope));
        registry.register(new RichTextModule(scope));

        Page page = new Page(scope);
        View root = ModuleUtils.createViewTree(scope, page, tree);
        // With no root the page stays empty but is still shown.
        if (root != null) {
            page.addView(root);
            // Added to the layout and recorded by name, so findChild can reach the root.
            page.addChild(root);
        }
        // Runs only after the whole tree is built.
        noteEvents(scope, tree);
        activity.setContentView(page);
        return page;
    }

    /**
     * The tree's "events" were subscribed while it was built; their holders note them.
     */
    private static void noteEvents(ComponentContext scope, AttrObject node) {
        // The holder is found by the node's "id"; a node without a holder or without an "events"
        // list marks nothing.
        EventDispatcher holder = scope.getObjectManager().getHolderById(node.optString("id"));
        // Each event entry is converted to a string; null entries are dropped.
        List<String> events = node.optList("events", String.class);
        if (holder != null && events != null) {
            for (String event : events) {
                holder.setListening(event, true);
            }
        }
        // optList drops children that are not objects, so only object nodes are walked.
        List<AttrObject> nodes = node.optList("children", AttrObject.class);
        if (nodes != null) {
            for (AttrObject child : nodes) {
                noteEvents(scope, child);
            }
        }
    }

    @Override
    public void addChild(View child) {
        String name = ModuleUtils.getViewName(child);
        if (name != null) {
            // A later child with the same name replaces the earlier one.
            children.put(name, child);
        }
    }

    @Override
    public String getTemplateKey() {
        // The page has no template key.
        return null;
    }

    @Override
    public View findChild(String name) {
        // Null for any name that was never added.
        return children.get(name);
    }
}
