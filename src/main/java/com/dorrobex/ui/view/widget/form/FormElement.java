package com.dorrobex.ui.view.widget.form;

/**
 * A form: its entries are submitted or reset together.
 */
public interface FormElement {

    /**
     * Acts on all of the form's entries at once.
     */
    void submit();

    /**
     * Acts on all of the form's entries at once.
     */
    void reset();
}
