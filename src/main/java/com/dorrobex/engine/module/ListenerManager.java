package com.dorrobex.engine.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener objects kept per object id, found by class and dropped together when the object goes.
 */
public class ListenerManager {

    /**
     * Per id, the listeners in the order they were added. The same object can be added twice.
     */
    private final Map<String, List<Object>> listeners = new HashMap<>();

    public void addListener(String id, Object listener) {
        List<Object> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        list.add(listener);
    }

    /**
     * The last listener of the class added under the id, or null.
     */
    public <T> T getListener(String id, Class<T> cls) {
        List<Object> list = listeners.get(id);
        if (list != null) {
            // The list is walked from the end, so the most recently added match wins.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (cls.isInstance(list.get(i))) {
                    return cls.cast(list.get(i));
                }
            }
        }
        return null;
    }

    /**
     * The listener of the class under the id, created with its no-argument constructor and added
     * when there is none.
     */
    public <T> T getOrCreate(String id, Class<T> cls) {
        T listener = getListener(id, cls);
        if (listener == null) {
            try {
                // A class without a callable no-argument constructor ends in
                // IllegalStateException. Nothing is added in that case.
                listener = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + cls.getName(), e);
            }
            addListener(id, listener);
        }
        return listener;
    }

    /**
     * Removes and returns the last listener of the class under the id.
     */
    public <T> T remove(String id, Class<T> cls) {
        T listener = getListener(id, cls);
        if (listener != null) {
            // Removes the first equal entry from the list. The list stays in the map even when it
            // becomes empty.
            listeners.get(id).remove(listener);
        }
        return listener;
    }

    public void removeListeners(String id) {
        // Drops every listener of the id at once. An unknown id does nothing.
        listeners.remove(id);
    }
}
