package com.dorrobex.engine.module;

import com.dorrobex.engine.AttrObject;

/**
 * A module as the tree builder sees it: create, then postCreate, set and listen on the object.
 */
public interface ComponentFactory<T> {

    T create(String objectId, AttrObject argument);

    /**
     * Receives the object create returned, before any set or listen.
     */
    void postCreate(String objectId, T target);

    void set(T target, AttrObject attributes);

    void listen(String objectId, T target, String eventName, boolean listened);
}
