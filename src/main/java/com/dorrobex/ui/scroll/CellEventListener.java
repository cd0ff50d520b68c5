package com.dorrobex.ui.scroll;

import android.view.View;

/**
 * Receives clicks on list cells and swiper pages with the index of the clicked item.
 */
public interface CellEventListener {

    /**
     * @param parent the clicked item view
     * @param child  the clicked view inside the item, or null when the item itself was clicked
     */
    void onItemClick(View parent, View child, int position);

    /**
     * No child view here; position is the index of the long-pressed item.
     */
    void onItemLongClick(View view, int position);
}
