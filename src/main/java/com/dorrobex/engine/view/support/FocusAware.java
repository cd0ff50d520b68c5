package com.dorrobex.engine.view.support;

/**
 * A view told of a focus change that is on its way, so that it can report the focus it is about
 * to have.
 */
public interface FocusAware {

    /**
     * Which way the pending focus change goes.
     */
    enum FocusState {
        GAINING,
        LOOSING
    }

    /**
     * Null when no change is on its way.
     */
    void setFocusState(FocusState state);
}
