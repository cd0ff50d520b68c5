/*
 * Module for the "swiper-item" component. It creates SwiperItemView instances, hands their
 * creation parameters to setTemplate, and sends attribute changes to one shared ItemAttrParser.
 * The item type has no script methods, so every call returns null.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.JsInvocation;
import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.module.ProxyHandler;

public class SwiperItemModule extends ViewModule {

    private final ItemAttrParser itemParser;

    public SwiperItemModule(ComponentContext scope) {
        super(scope);
        itemParser = new ItemAttrParser(scope);
    }

    @Override
    public String getType() {
        return "swiper-item";
    }

    public ProxyHandler<SwiperItemView> getItemParser(SwiperItemView view) {
        // One parser instance is shared by all item views.
        return itemParser;
    }

    @Override
    public Object call(Object target, String method, AttrObject params, JsInvocation invocation) {
        return callItem((SwiperItemView) target, method, params, invocation);
    }

    public Object callItem(SwiperItemView target, String method, AttrObject params, JsInvocation invocation) {
        return null;
    }

    @Override
    public ProxyHandler getProHandler(Object target) {
        return getItemParser((SwiperItemView) target);
    }

    public SwiperItemView createItemView(AttrObject params) {
        SwiperItemView view = new SwiperItemView(getScope());
        // The creation parameters go to the view, which the layout later clones per data item when
        // the view is its template.
        view.setTemplate(params);
        return view;
    }

    @Override
    public View createView(AttrObject params) {
        return createItemView(params);
    }
}
