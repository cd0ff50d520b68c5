/*
 * Pushes its content below the status bar when the view lies at the top of the window. After each
 * layout, until the padding has been applied once, it checks its window position and posts a task.
 * That task either sets the view's own height to the status bar height (when it has no children)
 * or adds that height as top padding.
 */
package com.dorrobex.core.view.widget.statusbar;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.zorder.BaseControl;

public class StatusBarPaddingView extends BaseControl {

    private boolean paddingApplied;
    private int[] location = new int[2];

    public StatusBarPaddingView(ComponentContext context) {
        super(context);
    }

    private boolean hasChildren() {
        return getChildCount() > 0;
    }

    private void applyStatusBarPadding() {
        if (paddingApplied) {
            return;
        }
        // Set before the work is done, so several tasks posted by repeated layouts still apply the
        // padding only once.
        paddingApplied = true;

        int paddingSize = StatusBarUtils.getStatusBarHeight(getContext());
        if (!hasChildren()) {
            getLayoutParams().height = paddingSize;
            requestLayout();
        } else {
            setPadding(0, paddingSize, 0, 0);
        }
    }

    Runnable paddingRunnable = new Runnable() {
        @Override
        public void run() {
            applyStatusBarPadding();
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!paddingApplied) {
            getLocationInWindow(location);
            if (location[1] <= 5) {
                post(paddingRunnable);
            }
        }
    }

}
