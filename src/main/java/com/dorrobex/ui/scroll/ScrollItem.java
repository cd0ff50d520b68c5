package com.dorrobex.ui.scroll;

import android.view.View;

import com.dorrobex.core.module.widget.view.ComponentView;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.text.util.FontWeightUtil;

/**
 * A cell template of the list: each row gets its own copy, chosen by the cell type.
 */
public class ScrollItem extends ComponentView {

    /**
     * The default matches a template that has no "type" attribute.
     */
    private String cellType = "cell";

    public ScrollItem(ComponentContext scope) {
        super(scope);
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public View getCellView() {
        // Each call returns a new copy, so rows never share a view.
        return cloneView();
    }

    public boolean matchesViewType(int viewType) {
        // The view type is the id of the cell type text. Equal texts map to the same type for the
        // life of the process.
        return FontWeightUtil.idOf((Object) cellType) == viewType;
    }
}
