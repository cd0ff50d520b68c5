package com.dorrobex.ui.scroll;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Lays the rows out in one vertical column; ScrollContainer reports its span count as the column
 * count.
 */
public class LinearScrollLayoutManager extends GridLayoutManager {

    public LinearScrollLayoutManager(Context context) {
        // A span count of 1 gives one column while keeping the grid's span-count API.
        super(context, 1);
    }
}
