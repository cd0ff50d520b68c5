package com.dorrobex.ui.scroll;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.zorder.BaseControl;

/**
 * The list's fixed row after the cells.
 */
public class FooterView extends BaseControl {

    /**
     * Created for "list-footer". Its class alone tells it apart from a header.
     */
    public FooterView(ComponentContext scope) {
        super(scope);
    }
}
