package com.dorrobex.engine.ui.event;

import com.dorrobex.component.ViewScope;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values sent with one event to the script host.
 */
public class EventParams {

    /**
     * Insertion order is kept, so values reach the host in the order they were put. Putting an
     * existing name again keeps its first position.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    private ViewScope scope;

    public EventParams put(String name, Object value) {
        // A null value is stored as it is, unlike with putOptional.
        values.put(name, value);
        return this;
    }

    public void clear() {
        // The scope is left as it is.
        values.clear();
    }

    /**
     * Puts the value only when it is not null.
     */
    public EventParams putOptional(String name, Object value) {
        if (value != null) {
            values.put(name, value);
        }
        return this;
    }

    /**
     * The script scope of the view the event comes from (e.g. its list cell), sent along.
     */
    public EventParams putScope(ViewScope scope) {
        this.scope = scope;
        return this;
    }

    public ViewScope getScope() {
        return scope;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Map<String, Object> getValues() {
        // The map itself, so changes made to it show in this object.
        return values;
    }

    @Override
    public String toString() {
        return scope != null ? values + " scope=" + scope : values.toString();
    }
}
