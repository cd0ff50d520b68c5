package com.dorrobex.core.module.widget.swiper.pager;

/**
 * A pager that reports its real page count; in circular mode the adapter the pager shows has more
 * positions than there are pages.
 */
public interface CountablePager {

    /**
     * The real page count, not the adapter's positions. Example: 5 pages in circular mode give 5,
     * not 500.
     */
    int getCount();
}
