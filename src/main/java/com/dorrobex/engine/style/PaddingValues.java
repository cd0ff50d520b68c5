package com.dorrobex.engine.style;

/**
 * The padding, paddingTop, paddingRight, paddingBottom and paddingLeft keys of one pass.
 */
public class PaddingValues extends BoxValues {

    public PaddingValues() {
        // Only keys that start with "padding" are read.
        super("padding");
    }
}
