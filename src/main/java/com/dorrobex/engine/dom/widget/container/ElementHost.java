package com.dorrobex.engine.dom.widget.container;

import com.dorrobex.engine.AttrObject;

/**
 * A view that takes the child element definitions of a move ("elements").
 */
public interface ElementHost {

    /**
     * Receives the whole "elements" object in one call.
     */
    void setChildren(AttrObject elements);
}
