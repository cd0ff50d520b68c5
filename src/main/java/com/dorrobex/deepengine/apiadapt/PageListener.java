package com.dorrobex.deepengine.apiadapt;

/**
 * Told by the host's frame group when one of its frames becomes the selected page.
 */
public interface PageListener {

    /**
     * index and name describe the same selected frame.
     */
    void onPageSelected(int index, String name);
}
