/*
 * Base handler that property-setting modules extend: it holds the ComponentContext passed at
 * construction and gives subclasses shortcuts to its object manager, listener manager, context,
 * delayed posts and unit conversion. get and set do nothing here, and @CallSuper makes overriding
 * methods call them. queryViewById scans registered views by attribute name.
 */
package com.dorrobex.component;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.engine.module.ListenerManager;
import com.dorrobex.engine.module.ObjectManager;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.text.style.CssValueParser;

import java.util.Iterator;

public class PropertyHandler<T extends View> extends ProxyHandler<T> {
    private final ComponentContext mScope;

    public PropertyHandler(ComponentContext scope) {
        this.mScope = scope;
    }

    public View findView(String cid) {
        return getObjectManager().getObject(cid, View.class);
    }

    @Override
    @CallSuper
    public Object get(T view, String propertyName) {
        return null;
    }

    public final Context getContext() {
        return this.mScope.getContext();
    }

    /**
     * Reads key as a string and converts it through getValue, so an unparseable value gives 0.
     */
    public final int getDimension(AttrObject tree, String key) {
        return this.getValue(tree.optString(key));
    }

    public final EventDispatcher getJsHolder(String cid) {
        return this.getObjectManager().getHolderById(cid);
    }

    public final EventDispatcher getJsHolderOfObject(Object javaObj) {
        return this.getObjectManager().getHolder(javaObj);
    }

    public final ListenerManager getListenerManager() {
        return this.mScope.getListenerManager();
    }

    public final ObjectManager getObjectManager() {
        return this.mScope.getObjectManager();
    }

    public final ComponentContext getScope() {
        return this.mScope;
    }

    /**
     * Parses one CSS value, converts it with the scope's toPixels and rounds to the nearest int,
     * so 27.5 px becomes 28; unparseable input gives 0.
     */
    public final int getValue(String value) {
        CssValue cssValue = CssValueParser.parseSingle(value);
        return cssValue == null ? 0 : Math.round(this.mScope.toPixels(cssValue.floatValue()));
    }

    public void post(Runnable r) {
        this.mScope.postDelayed(r, 0L);
    }

    public void postDelay(Runnable r, long delayTime) {
        this.mScope.postDelayed(r, delayTime);
    }

    /**
     * Returns the first registered View whose ViewState has an attribute named id, in the object
     * manager's iteration order; an empty id or no match gives null. Each checked view without a
     * ViewState gets an empty one attached through getViewState.
     */
    public View queryViewById(String id) {
        if(!TextUtils.isEmpty(id)) {
            Iterator<View> iterator = this.getObjectManager().getObjects(View.class).iterator();

            View item;
            do {
                if(!iterator.hasNext()) {
                    return null;
                }

                item = iterator.next();
            } while(!ModuleUtils.hasAttribute(item, id));

            return item;
        } else {
            return null;
        }
    }

    @Override
    @CallSuper
    public void set(T view, AttrObject attrs) {
    }
}
