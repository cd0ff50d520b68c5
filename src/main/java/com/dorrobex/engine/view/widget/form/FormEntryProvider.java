package com.dorrobex.engine.view.widget.form;

import com.dorrobex.engine.view.support.FormEntry;

/**
 * A view that gives a form an entry.
 */
public interface FormEntryProvider {

    /**
     * The entry to submit, or null when the view gives none (e.g. it has no id).
     */
    FormEntry getEntry();

    /**
     * Back to the default value.
     */
    void clearValue();

    /**
     * The kind of entry: 1 a checkbox, 3 a text input, 7 a slider.
     */
    int getPaintStyle();
}
