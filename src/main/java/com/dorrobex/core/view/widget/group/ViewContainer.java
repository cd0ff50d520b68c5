package com.dorrobex.core.view.widget.group;

import android.view.View;

/**
 * The root ViewGroup of a built view tree: every descendant is registered with it.
 */
public interface ViewContainer {

    /**
     * Called for each descendant as the tree is built. An implementation may ignore it.
     */
    void addChild(View child);

    /**
     * The template this container renders for bound data, or null when it renders none.
     */
    String getTemplateKey();

    /**
     * A registered descendant by its name, or null.
     */
    View findChild(String name);
}
