/*
 * Keeps listeners in insertion order and hands each to dispatchAction when dispatch runs; lookup
 * and removal go by class rather than by instance.
 */
package com.dorrobex.ui.component.event;

import java.util.ArrayList;

/**
 * An ordered group of listeners; dispatch runs the subclass's action on each.
 */
public abstract class ListenerGroup<L> {

    private final ArrayList<L> listeners = new ArrayList<>();

    protected abstract void dispatchAction(L listener);

    public ArrayList<L> getListeners() {
        return listeners;
    }

    /**
     * Duplicates are kept, and each copy is dispatched.
     */
    public void addListener(L listener) {
        listeners.add(listener);
    }

    public boolean hasListener(Class<?> cls) {
        for (L listener : listeners) {
            if (cls.isInstance(listener)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every listener of the class.
     */
    public void removeListener(Class<?> cls) {
        // Walking backwards keeps the indexes of unvisited items valid as matches are removed.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (cls.isInstance(listeners.get(i))) {
                listeners.remove(i);
            }
        }
    }

    public void dispatch() {
        // Iterates over a copy, so a listener that adds or removes listeners during dispatch does
        // not break the loop; such changes take effect on the next dispatch.
        for (L listener : new ArrayList<>(listeners)) {
            dispatchAction(listener);
        }
    }
}
