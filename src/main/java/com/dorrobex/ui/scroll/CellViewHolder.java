package com.dorrobex.ui.scroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one list row: a cell built from a ScrollItem template, a header or a footer.
 */
class CellViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds no state; the row's view is kept as itemView.
     */
    CellViewHolder(View itemView) {
        super(itemView);
    }
}
