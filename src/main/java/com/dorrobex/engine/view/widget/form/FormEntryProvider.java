package com.dorrobex.engine.view.widget.form;

import com.dorrobex.engine.view.support.FormEntry;

/**
 * A view that takes part in a form: gives its entry, clears its value, tells its entry type.
 */
public interface FormEntryProvider {

    /**
     * The field's name and value, or null when it has no name.
     */
    FormEntry getEntry();

    void clearValue();

    int getEntryType();
}
