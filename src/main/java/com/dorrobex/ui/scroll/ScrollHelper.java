/*
 * Turns an absolute pixel target into the relative delta that smoothScrollBy needs, using the
 * list's current offsets.
 */
package com.dorrobex.ui.scroll;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolls the list to a pixel offset.
 */
final class ScrollHelper {

    private ScrollHelper() {
    }

    static void smoothScrollTo(ScrollContainer view, int x, int y) {
        RecyclerView list = view.getRecyclerView();
        list.smoothScrollBy(x - list.computeHorizontalScrollOffset(), y - list.computeVerticalScrollOffset());
    }
}
