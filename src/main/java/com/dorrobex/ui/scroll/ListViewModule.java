/*
 * Connects the "list-view" element to ScrollContainer. Property sets go through one
 * ScrollComponent shared by every list of this module. Script calls named in METHODS go to the
 * container's CellAdapter or to its scroll methods. listen creates the item, refresher and scroll
 * listeners on the first event of their group, then arms or disarms single events on them, and
 * hands any other event to the base class.
 */
package com.dorrobex.ui.scroll;

import android.view.View;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.JsInvocation;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.scroll.RefresherController;

/**
 * The "list-view" element: rows from "cell" templates bound to data, "list-header" and
 * "list-footer" rows; the adapter's data operations as script methods.
 */
public class ListViewModule extends ViewModule<ScrollContainer> {

    /**
     * Each name has a case in call; a name added here without one is accepted but does nothing.
     */
    private static final String[] METHODS = {"setData", "insertData", "setDataAt", "removeByIndices",
            "removeRange", "moveItem", "scrollToStart", "scrollToEnd"};

    private final ScrollComponent handler;

    public ListViewModule(ComponentContext scope) {
        super(scope);
        handler = new ScrollComponent(scope);
    }

    @Override
    public String getType() {
        return "list-view";
    }

    @Override
    public ScrollContainer createView(AttrObject argument) {
        return new ScrollContainer(getScope());
    }

    @Override
    public ProxyHandler<ScrollContainer> getProHandler(ScrollContainer target) {
        return handler;
    }

    @Override
    public Object getBridgeObject() {
        return ModuleUtils.buildJsObjectLiteral(METHODS);
    }

    @Override
    public void listen(String objectId, ScrollContainer view, String event, boolean listened) {
        switch (event) {
            case "itemclick":
            case "itemlongclick":
                // Both item events share one listener. Turning either one off drops the listener
                // for both, and turning one on replaces any earlier listener.
                view.setCellListener(listened ? new ScrollItemListener(getScope(), view) : null);
                break;
            case "refresherrefresh":
            case "refresherrestore":
                // Created once and then kept, so arming one refresher event leaves the other
                // event's flag as it was.
                if (view.getRefresherController() == null) {
                    view.setRefresherController(new RefresherController(getScope(), view));
                }
                if (event.equals("refresherrefresh")) {
                    view.getRefresherController().setRefreshArmed(listened);
                } else {
                    view.getRefresherController().setRestoreArmed(listened);
                }
                break;
            case "scroll":
            case "scrolltoupper":
            case "scrolltolower":
                // Created once like the refresher controller. The listener keeps the three scroll
                // flags, and disarming never removes it.
                if (view.getScrollListener() == null) {
                    view.setScrollListener(new ScrollEventListener(getScope(), view));
                }
                if (event.equals("scroll")) {
                    view.getScrollListener().setScrollEnabled(listened);
                } else if (event.equals("scrolltoupper")) {
                    view.getScrollListener().setUpperEnabled(listened);
                } else {
                    view.getScrollListener().setLowerEnabled(listened);
                }
                break;
            default:
                super.listen(objectId, (View) view, event, listened);
                break;
        }
    }

    /**
     * "index" -1 (or none) appends on insertData; "animated" defaults to true.
     */
    @Override
    public Object call(ScrollContainer view, String method, AttrObject args, JsInvocation invocation) {
        // Fetched before the switch, but only the data cases use it.
        CellAdapter adapter = view.getAdapter();
        switch (method) {
            case "setData":
                adapter.setData(args.optList("data", Object.class));
                break;
            case "insertData":
                adapter.insertData(args.optInt("index", -1), args.optList("data", Object.class));
                break;
            case "setDataAt":
                // A missing index gives 0, so the first row is replaced; data is passed on as
                // given, of any type.
                adapter.setDataAt(args.optInt("index", 0), args.get("data"));
                break;
            case "removeByIndices":
                adapter.removeByIndices(args.optList("indices", Integer.class));
                break;
            case "removeRange":
                // With no count the adapter gets 0; for example {index: 3, count: 2} passes 3 and
                // 2.
                adapter.removeRange(args.optInt("index", 0), args.optInt("count", 0));
                break;
            case "moveItem":
                // A missing from or to defaults to 0, the first row.
                adapter.moveItem(args.optInt("from", 0), args.optInt("to", 0));
                break;
            case "scrollToStart":
                view.scrollToStart(args.getBoolean("animated", true));
                break;
            case "scrollToEnd":
                view.scrollToEnd(args.getBoolean("animated", true));
                break;
            default:
                break;
        }
        // Every method, known or not, returns null to the script.
        return null;
    }
}
