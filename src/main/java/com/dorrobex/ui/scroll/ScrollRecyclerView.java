package com.dorrobex.ui.scroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The RecyclerView that shows the rows of a ScrollContainer.
 */
class ScrollRecyclerView extends RecyclerView {

    ScrollRecyclerView(Context context) {
        super(context);
    }
}
