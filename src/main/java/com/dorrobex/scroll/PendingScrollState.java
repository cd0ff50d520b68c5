package com.dorrobex.scroll;

/**
 * Scroll values set before the view is attached, kept until ScrollComponent applies them after
 * attach. A null id or Integer.MAX_VALUE offset means nothing is pending.
 */
class PendingScrollState {

    String scrollIntoView;
    /**
     * MAX_VALUE means "not set", so a real offset of Integer.MAX_VALUE can never be held as
     * pending.
     */
    int scrollTop = Integer.MAX_VALUE;
    int scrollLeft = Integer.MAX_VALUE;

    public boolean hasScrollIntoView() {
        return scrollIntoView != null;
    }

    public boolean hasScrollTop() {
        return scrollTop != Integer.MAX_VALUE;
    }

    public boolean hasScrollLeft() {
        return scrollLeft != Integer.MAX_VALUE;
    }

    /**
     * True when ScrollComponent has nothing to apply after attach.
     */
    public boolean isEmpty() {
        return !hasScrollIntoView() && !hasScrollTop() && !hasScrollLeft();
    }

    public void setScrollIntoView(String scrollIntoView) {
        this.scrollIntoView = scrollIntoView;
    }

    public void setScrollTop(int scrollTop) {
        this.scrollTop = scrollTop;
    }

    public void setScrollLeft(int scrollLeft) {
        this.scrollLeft = scrollLeft;
    }
}
