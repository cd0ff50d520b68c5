package com.dorrobex.engine.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Depth-first walk over a view and its descendants.
 */
public final class ViewTreeWalker {

    private ViewTreeWalker() {
    }

    /**
     * Visits the root and every descendant that is an instance of the visitor's class.
     */
    public static <T> void walk(View root, ViewVisitor<T> visitor) {
        if (root == null) {
            return;
        }
        // Pre-order: the root is visited before its children.
        if (visitor.type.isInstance(root)) {
            visitor.visit(visitor.type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are walked in index order. A child not of the visitor's class is still
            // descended into.
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), visitor);
            }
        }
    }

    public abstract static class ViewVisitor<T> {

        /**
         * Subclasses of this class are visited as well.
         */
        private final Class<T> type;

        public ViewVisitor(Class<T> type) {
            this.type = type;
        }

        public abstract void visit(T view);
    }
}
