package com.dorrobex.ui.scroll;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.zorder.BaseControl;

/**
 * The list's fixed row before the cells.
 */
public class HeaderView extends BaseControl {

    /**
     * Created for "list-header". Its class alone tells it apart from a footer.
     */
    public HeaderView(ComponentContext scope) {
        super(scope);
    }
}
