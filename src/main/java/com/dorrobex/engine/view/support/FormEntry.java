package com.dorrobex.engine.view.support;

/**
 * One name and value a form collects from a view.
 */
public class FormEntry {

    public final String name;

    public final Object value;

    /**
     * Any value is accepted, including null.
     */
    public FormEntry(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
