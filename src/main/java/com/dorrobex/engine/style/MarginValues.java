package com.dorrobex.engine.style;

/**
 * The margin, marginTop, marginRight, marginBottom and marginLeft keys of one pass.
 */
public class MarginValues extends BoxValues {

    public MarginValues() {
        // Only keys that start with "margin" are read.
        super("margin");
    }
}
