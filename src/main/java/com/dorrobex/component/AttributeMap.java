package com.dorrobex.component;

import java.util.LinkedHashMap;

/**
 * The "$bind" attributes of one view: attribute name to data path ("" binds the whole item),
 * plus the view's component type, whose module applies the bound values.
 */
public class AttributeMap extends LinkedHashMap<String, String> {

    /**
     * Fixed at construction. It picks the module that applies the bound values.
     */
    private final String type;

    public AttributeMap(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void addBinding(String attrName, String dataPath) {
        // Insertion order is kept. Adding a name again replaces its path but keeps its place.
        put(attrName, dataPath);
    }
}
