/*
 * Module for the "swiper" component. It creates SwiperLayout views and sends attribute changes to
 * a single SwiperAttrParser. It exposes three script methods, load, insert and remove, both
 * through the bridge object and in callSwiper, and turns their parameters into data calls on the
 * layout. For events, "itemclick" is handled here by installing an ItemClickListener, and every
 * other event goes to the base class. Destroying a view stops autoplay before the base teardown
 * runs.
 */
package com.dorrobex.swiper;

import android.support.annotation.CallSuper;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.JsInvocation;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.module.ProxyHandler;

import java.util.List;

public class SwiperComponent extends ViewModule {

    /**
     * These names must match the cases in callSwiper, or a method visible to scripts does nothing.
     */
    private static String[] BRIDGE_METHODS = new String[]{"load", "insert", "remove"};
    private final ProxyHandler attrParser;


    public SwiperComponent(ComponentContext scope) {
        super(scope);
        attrParser = new SwiperAttrParser(scope);
    }

    @Override
    public String getType() {
        return "swiper";
    }


    private void parseLoad(SwiperLayout swiper, AttrObject attrObject) {
        // load replaces all data; without a "data" list the current pages stay.
        List data = attrObject.optList("data", Object.class);
        if (data != null) {
            swiper.setItems(data);
        }
    }

    private void parseInsert(SwiperLayout swiper, AttrObject attrObject) {
        int index = attrObject.optInteger("index");
        // insert adds the list before the given index, or becomes the whole data set when none
        // exists yet.
        List data = attrObject.optList("data", Object.class);
        if (data != null) {
            swiper.addItems(index, data);

        }
    }

    private void parseRemove(SwiperLayout swiper, AttrObject attrObject) {
        int index = attrObject.optInteger("index");
        // remove with a count of zero or less removes only the item at index.
        int count = attrObject.optInteger("count");
        swiper.removeItems(index, count);
    }

    public ProxyHandler<SwiperLayout> getSwiperHandler(SwiperLayout view) {
        // The same parser instance serves every swiper view, whatever view is passed.
        return attrParser;
    }

    public SwiperLayout createSwiperView(AttrObject params) {
        return new SwiperLayout(getScope());
    }

    @Override
    public Object call(Object target, String method, AttrObject params, JsInvocation invocation) {
        return callSwiper((SwiperLayout) target, method, params, invocation);
    }

    public Object callSwiper(SwiperLayout target, String method, AttrObject params, JsInvocation invocation) {
        // Unknown method names are ignored, and every call returns null.
        switch (method) {
            case "load":
                parseLoad(target, params);
                break;
            case "remove":
                parseRemove(target, params);
                break;
            case "insert":
                parseInsert(target, params);
                break;
        }
        return null;
    }

    public void onPostCreate(String objectId, SwiperLayout view) {
        super.postCreate(objectId, view);
    }

    public void setListener(String objectId, SwiperLayout view, String event, boolean listened) {
        // Each subscribe installs a new listener; unsubscribing sets null, so the click handlers
        // already on page views see no listener and do nothing.
        if (event.equals("itemclick")) {
            if (listened) {
                view.setItemClickListener(new ItemClickListener(getScope(), view));
            } else {
                view.setItemClickListener(null);
            }
        } else {
            super.listen(objectId, view, event, listened);
        }
    }

    @CallSuper
    public void destroyView(SwiperLayout view) {
        // Removes the pending auto-scroll callback first, so no page change is posted for a view
        // being torn down.
        view.stopAutoPlay();
        super.destroy(view);
    }

    @Override
    public ProxyHandler getProHandler(Object target) {
        return getSwiperHandler((SwiperLayout) target);
    }


    @Override
    public Object getBridgeObject() {
        return ModuleUtils.buildJsObjectLiteral(BRIDGE_METHODS);
    }

    @Override
    public View createView(AttrObject attrs) {
        return createSwiperView(attrs);
    }

    @Override
    public void destroy(View view) {
        destroyView((SwiperLayout) view);
    }

    @Override
    public void listen(String objectId, Object view, String event, boolean listened) {
        setListener(objectId, (SwiperLayout) view, event, listened);
    }

    @Override
    public void postCreate(String objectId, View view) {
        onPostCreate(objectId, (SwiperLayout) view);
    }
}
