package com.dorrobex.core.view.widget.statusbar;

import android.content.Context;
import android.content.res.Resources;

final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * The system's status bar height in pixels, or 0 when the platform defines none.
     */
    static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks the framework dimension up by name; an id of 0 means it is not defined.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
