package com.dorrobex.engine.module;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.bridge.JsInvocation;

/**
 * A component type the engine can create, registered under getType() (the tag name).
 */
public abstract class BaseModule<T> implements ComponentFactory<T> {

    /**
     * ComponentRegistry stores the module under this key, so two modules with the same type cannot
     * both be registered.
     */
    public abstract String getType();

    @Override
    public abstract T create(String objectId, AttrObject argument);

    @Override
    public void postCreate(String objectId, T target) {
    }

    /**
     * Called when the object goes away; does nothing by default.
     */
    public void destroy(T target) {
    }

    /**
     * Null by default, the same as an unknown property.
     */
    public Object get(T target, String name) {
        return null;
    }

    @Override
    public void set(T target, AttrObject attributes) {
    }

    /**
     * The host's entry for event subscriptions. A view goes to listen(String, View, ...);
     * modules that handle their own events override this one.
     */
    @Override
    public void listen(String objectId, T target, String eventName, boolean listened) {
        if (target instanceof View) {
            // The cast selects the View overload. A target that is not a View is ignored unless a
            // subclass overrides this method.
            listen(objectId, (View) target, eventName, listened);
        }
    }

    public void listen(String objectId, View view, String eventName, boolean listened) {
    }

    /**
     * A method called from script on the object; null when the module has no such method.
     */
    public Object call(T target, String method, AttrObject args, JsInvocation invocation) {
        return null;
    }

    /**
     * The script object literal that routes calls to call(); none by default.
     */
    public Object getBridgeObject() {
        return null;
    }

    /**
     * Null when the target has no property handler.
     */
    public ProxyHandler<T> getProHandler(T target) {
        return null;
    }
}
