package com.dorrobex.engine.module;

import com.dorrobex.engine.AttrObject;

/**
 * Reads and writes a component's script-visible properties.
 */
public abstract class ProxyHandler<T> {

    public abstract Object get(T target, String name);

    /**
     * attrs holds the properties to write, by name.
     */
    public abstract void set(T target, AttrObject attrs);
}
