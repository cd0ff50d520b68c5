package com.dorrobex.component;

/**
 * The script scope a view belongs to (set by a "scope..." attribute), sent with its events.
 */
public class ViewScope {

    private final String key;

    public ViewScope(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Gives the bare key, so the scope can be used wherever its key is expected.
        return key;
    }
}
