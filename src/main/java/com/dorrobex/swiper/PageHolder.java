/*
 * Pairs a page view with the data position it was created for, and orders holders by that position
 * in ascending order.
 */
package com.dorrobex.swiper;

class PageHolder implements Comparable {

    private final int position;
    private SwiperItemView view;

    PageHolder(int position, SwiperItemView view) {
        this.position = position;
        this.view = view;
    }

    public int comparePosition(final PageHolder item) {
        // Compares the ints directly rather than subtracting them, so extreme positions cannot
        // overflow the result.
        if (position < item.position) {
            return -1;
        } else if (position > item.position) {
            return 1;
        }
        return 0;
    }

    public SwiperItemView getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing against anything other than a PageHolder throws ClassCastException.
        return comparePosition((PageHolder) o);
    }
}
