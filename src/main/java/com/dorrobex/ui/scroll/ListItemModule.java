/*
 * One module class serves three element types, chosen by the type string given at construction.
 * "list-header" and "list-footer" create header and footer views, and any other type creates a
 * ScrollItem that keeps the creation attributes as its template. Property sets go through one
 * shared handler that also copies a "type" attribute onto ScrollItem cells.
 */
package com.dorrobex.ui.scroll;

import android.view.View;

import com.dorrobex.component.PropertyHandler;
import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.module.ProxyHandler;

/**
 * The children of "list-view": "cell" (a template whose "type" attribute is the cellTypeKey value
 * it serves, "cell" by default), "list-header" and "list-footer".
 */
public class ListItemModule extends ViewModule<View> {

    private final String type;

    private final PropertyHandler<View> cellHandler;

    public ListItemModule(ComponentContext scope, String type) {
        super(scope);
        this.type = type;
        cellHandler = new PropertyHandler<View>(scope) {
            @Override
            public void set(View view, AttrObject attrs) {
                super.set(view, attrs);
                // Only a ScrollItem takes the type, and headers and footers ignore it. A null
                // value keeps the cell's current type.
                String cellType = attrs.optString("type");
                if (cellType != null && view instanceof ScrollItem) {
                    ((ScrollItem) view).setCellType(cellType);
                }
            }
        };
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public View createView(AttrObject argument) {
        if ("list-header".equals(type)) {
            return new HeaderView(getScope());
        }
        if ("list-footer".equals(type)) {
            return new FooterView(getScope());
        }
        ScrollItem item = new ScrollItem(getScope());
        item.setTemplate(argument);
        return item;
    }

    @Override
    public ProxyHandler<View> getProHandler(View target) {
        return cellHandler;
    }
}
