/*
 * Keeps a page's objects in id-keyed maps plus an object-to-holder identity map, so a holder can
 * be found from either the id or the object. addObject replaces any earlier entry under the same
 * id and creates a fresh EventDispatcher that shares the one sink. removeObject clears every map
 * for the id together, so the maps stay in step.
 */
package com.dorrobex.engine.module;

import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.bridge.EventSink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The script-visible objects of a page: id to object, to its holder (EventDispatcher) and to the
 * type of the module that created it.
 */
public class ObjectManager {

    private final EventSink sink;

    private final Map<String, Object> objects = new LinkedHashMap<>();

    private final Map<String, EventDispatcher> holders = new LinkedHashMap<>();

    private final Map<String, String> bridgeIds = new LinkedHashMap<>();

    /**
     * Identity-keyed, so lookup is by reference: two equal but distinct objects get separate
     * holders.
     */
    private final Map<Object, EventDispatcher> holdersByObject = new IdentityHashMap<>();

    public ObjectManager(EventSink sink) {
        this.sink = sink;
    }

    /**
     * Registers the object under the id; a null id registers nothing.
     */
    public EventDispatcher addObject(String id, Object object, String bridgeId) {
        if (id == null || object == null) {
            return null;
        }
        // Clears the previous object's entries first; otherwise its reverse mapping would still
        // resolve to a holder that is no longer under this id.
        removeObject(id);
        EventDispatcher holder = new EventDispatcher(id, sink);
        objects.put(id, object);
        holders.put(id, holder);
        bridgeIds.put(id, bridgeId);
        holdersByObject.put(object, holder);
        return holder;
    }

    public <T> T getObject(String id, Class<T> cls) {
        Object object = id != null ? objects.get(id) : null;
        // isInstance is false for null, so an unknown id and an object of another class both give
        // null.
        return cls.isInstance(object) ? cls.cast(object) : null;
    }

    /**
     * The registered objects of the class, in registration order.
     */
    public <T> Collection<T> getObjects(Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (Object object : objects.values()) {
            if (cls.isInstance(object)) {
                list.add(cls.cast(object));
            }
        }
        return list;
    }

    public EventDispatcher getHolderById(String id) {
        return id != null ? holders.get(id) : null;
    }

    public EventDispatcher getHolder(Object object) {
        return object != null ? holdersByObject.get(object) : null;
    }

    public String getBridgeId(String id) {
        return bridgeIds.get(id);
    }

    public void removeObject(String id) {
        Object object = objects.remove(id);
        if (object != null) {
            holdersByObject.remove(object);
        }
        holders.remove(id);
        bridgeIds.remove(id);
    }
}
