package com.dorrobex.component;

import com.dorrobex.engine.AttrObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-view state kept as a view tag: component id, type, name, script scope, the "data-"
 * attributes and the child element definitions.
 */
public class ViewState {

    private String id;

    private String type;

    private String name;

    private ViewScope scope;

    private AttrObject elements;

    /**
     * Empty until set. Only "data-" values and explicit setAttribute calls land here.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    public String getComponentId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ViewScope getScope() {
        return scope;
    }

    public void setScope(ViewScope scope) {
        this.scope = scope;
    }

    public AttrObject getElements() {
        return elements;
    }

    public void setElements(AttrObject elements) {
        this.elements = elements;
    }

    public void setAttributes(AttrObject attrs) {
        // Entries are merged in, and a later key overwrites an earlier one of the same name. attrs
        // must not be null.
        for (String key : attrs.keySet()) {
            attributes.put(key, attrs.get(key));
        }
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * Also true for the view's id: queryViewById finds a view by its id attribute this way.
     */
    public boolean hasAttribute(String name) {
        // With no id set, only real attributes match.
        return attributes.containsKey(name) || (id != null && id.equals(name));
    }

    public Object getAttribute(String name) {
        // null both when the attribute is absent and when it holds null. Use hasAttribute to tell
        // the two apart.
        return attributes.get(name);
    }
}
